/*
 * Keeps a map from domain key to host, filled through setApiServerDomain before any service is
 * requested. getApiServer turns a key's host into an https base URL, builds one Retrofit per
 * distinct URL, caches it and creates the service interface from it. callEnqueue runs a call and
 * turns its outcome into onSuccess or onFailure on a CloudSDKHttpHandler, posted to the main
 * thread by the builder's callback executor.
 */
package com.privirio.floatingcloudsdk.net;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Makes the Retrofit services for a domain key (host[:port][/path], without scheme) and delivers
 * each call's result to a CloudSDKHttpHandler on the main thread.
 */
public class BaseApiHelper {

	private static final BaseApiHelper instance = new BaseApiHelper();

	/**
	 * Both maps are touched only inside synchronized methods.
	 */
	private final Map<String, String> domains = new HashMap<String, String>();
	private final Map<String, Retrofit> retrofits = new HashMap<String, Retrofit>();

	public static BaseApiHelper getInstance() {
		return instance;
	}

	public synchronized void setApiServerDomain(String key, String domain) {
		domains.put(key, domain);
	}

	public synchronized String getApiServerDomain(String key) {
		return domains.get(key);
	}

	public synchronized <T> T getApiServer(String key, Class<T> service) {
		String baseUrl = "https://" + getApiServerDomain(key) + "/";
		// Cached by URL, so keys pointing at the same host share one Retrofit.
		Retrofit retrofit = retrofits.get(baseUrl);
		if (retrofit == null) {
			retrofit = newRetrofit(baseUrl).build();
			retrofits.put(baseUrl, retrofit);
		}
		return retrofit.create(service);
	}

	protected Retrofit.Builder newRetrofit(String baseUrl) {
		final Handler main = new Handler(Looper.getMainLooper());
		// The scalars converter hands the body over as a plain String.
		return new Retrofit.Builder().baseUrl(baseUrl)
				.addConverterFactory(ScalarsConverterFactory.create())
				.callbackExecutor(new Executor() {
					@Override
					public void execute(Runnable command) {
						// Retrofit callbacks run here, on the main looper.
						main.post(command);
					}
				});
	}

	@SuppressWarnings("unchecked")
	public void callEnqueue(Call<?> call, final CloudSDKHttpHandler handler) {
		((Call<Object>) call).enqueue(new Callback<Object>() {
			@Override
			public void onResponse(Call<Object> call, Response<Object> response) {
				// A 2xx reply with a body is a success; a non-2xx reply or an empty body is a
				// failure carrying the HTTP code and message, with no Throwable.
				if (response.isSuccessful() && response.body() != null) {
					handler.onSuccess(response.code(), response.body().toString());
				} else {
					handler.onFailure(response.code(), response.message(), null);
				}
			}

			@Override
			public void onFailure(Call<Object> call, Throwable t) {
				// Transport errors have no HTTP code, so 0 is passed; a null message arrives as
				// "null".
				handler.onFailure(0, String.valueOf(t.getMessage()), t);
			}
		});
	}
}
