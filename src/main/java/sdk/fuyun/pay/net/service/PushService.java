/*
 * Retrofit service for push requests. Each method POSTs a JSON string body and returns an
 * ICloudSDKCall<String> holding the raw answer text.
 */
package sdk.fuyun.pay.net.service;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import sdk.fuyun.pay.net.ICloudSDKCall;

/**
 * Push endpoints: the registration bind, and "{module}/{action}" ones such as "message/report".
 */
public interface PushService {

    /**
     * The fixed registration endpoint, which takes no path parameters.
     */
    @Headers("Content-Type: application/json")
    @POST("push/bind")
    ICloudSDKCall<String> postData(@Body String body);

    /**
     * Module and action are percent-encoded here, so each must be a single path segment.
     */
    @Headers("Content-Type: application/json")
    @POST("{module}/{action}")
    ICloudSDKCall<String> postData(@Path("module") String module, @Path("action") String action, @Body String body);
}
