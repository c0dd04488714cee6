/*
 * Retrofit service for balance and order requests: one POST sends a JSON string body to
 * "yunbi/{function}".
 */
package sdk.fuyun.pay.net.service;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import sdk.fuyun.pay.net.ICloudSDKCall;

/**
 * Balance and order endpoints.
 */
public interface YunBiService {

    /**
     * With encoded = true the function name is not escaped, so a "/" in it adds path segments.
     */
    @Headers("Content-Type: application/json")
    @POST("yunbi/{function}")
    ICloudSDKCall<String> postData(@Path(value = "function", encoded = true) String function, @Body String body);
}
