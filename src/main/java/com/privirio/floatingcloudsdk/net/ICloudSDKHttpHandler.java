package com.privirio.floatingcloudsdk.net;

/**
 * Result of a request, delivered on the main thread.
 */
public interface ICloudSDKHttpHandler {

	void onSuccess(int statusCode, String content);

	void onFailure(int statusCode, String content, Throwable error);
}
