/*
 * Retrofit service for the account endpoints. Each method POSTs a JSON string body and returns an
 * ICloudSDKCall<String> holding the answer text.
 */
package sdk.fuyun.pay.net.service;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import sdk.fuyun.pay.net.ICloudSDKCall;

/**
 * Account endpoints. Function names may hold "/" (e.g. "external/authorize"), so they go into the
 * path unescaped.
 */
public interface UserService {

    /**
     * A function such as "external/authorize" gives the URL "user/external/authorize".
     */
    @Headers("Content-Type: application/json")
    @POST("user/{function}")
    ICloudSDKCall<String> postData(@Path(value = "function", encoded = true) String function, @Body String body);

    /**
     * Works like postData, but under "user/tag/", with the function left unescaped in the same
     * way.
     */
    @Headers("Content-Type: application/json")
    @POST("user/tag/{function}")
    ICloudSDKCall<String> postDataTag(@Path(value = "function", encoded = true) String function, @Body String body);

    /**
     * Module and action are percent-encoded here, so a "/" inside either of them stays within one
     * segment instead of splitting the path.
     */
    @Headers("Content-Type: application/json")
    @POST("{module}/{action}")
    ICloudSDKCall<String> postDataAction(@Path("module") String module, @Path("action") String action, @Body String body);
}
