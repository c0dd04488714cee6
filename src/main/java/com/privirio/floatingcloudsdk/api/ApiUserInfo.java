package com.privirio.floatingcloudsdk.api;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The user centre's data: POST /userinfo with a DES body.
 */
public interface ApiUserInfo {

	@POST("userinfo")
	Call<String> postJson(@Body RequestBody body);
}
