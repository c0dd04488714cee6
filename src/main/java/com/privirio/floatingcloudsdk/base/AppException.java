package com.privirio.floatingcloudsdk.base;

import android.content.Context;
import android.util.Log;

/**
 * Default handler for uncaught exceptions: logs the crash and hands it on to the handler that
 * was installed before, so the process still ends the usual way.
 */
public class AppException extends Exception implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "AppException";

	private final Thread.UncaughtExceptionHandler mDefaultHandler;

	private AppException() {
		this.mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	public static AppException getAppExceptionHandler(Context context) {
		return new AppException();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "uncaught exception in thread " + thread.getName(), ex);
		if (mDefaultHandler != null && mDefaultHandler != this) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
