package com.privirio.floatingcloudsdk.net;

/**
 * Hands a request's result on to the caller's ICloudSDKHttpHandler.
 */
public class CloudSDKHttpHandler {

	private final ICloudSDKHttpHandler handler;

	public CloudSDKHttpHandler(ICloudSDKHttpHandler handler) {
		this.handler = handler;
	}

	public void onSuccess(int statusCode, String content) {
		handler.onSuccess(statusCode, content);
	}

	public void onFailure(int statusCode, String content, Throwable error) {
		handler.onFailure(statusCode, content, error);
	}

	/** The body of a request sent outside Retrofit (the multipart upload), already on the main thread. */
	public void onPostResponse(String content) {
		onSuccess(200, content);
	}
}
