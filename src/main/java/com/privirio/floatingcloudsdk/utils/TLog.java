package com.privirio.floatingcloudsdk.utils;

import android.util.Log;

/**
 * Debug log of the SDK under one tag.
 */
public class TLog {

	public static final String LOG_TAG = "CloudGameSDK";

	public static void d(String msg) {
		Log.d(LOG_TAG, String.valueOf(msg));
	}
}
