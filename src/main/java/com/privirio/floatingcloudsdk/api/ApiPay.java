package com.privirio.floatingcloudsdk.api;

import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The game server's functions, each at POST /{function}: a DES body (createCommit) or a form
 * (postData).
 */
public interface ApiPay {

	@POST("{function}")
	Call<String> createCommit(@Path("function") String function, @Body RequestBody body);

	@FormUrlEncoded
	@POST("{function}")
	Call<String> postData(@Path("function") String function, @FieldMap Map<String, String> fields);
}
