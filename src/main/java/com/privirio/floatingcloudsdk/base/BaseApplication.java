package com.privirio.floatingcloudsdk.base;

import android.app.Application;
import android.content.Context;

/**
 * Application base that keeps the application context reachable for the static helpers.
 */
public class BaseApplication extends Application {

	private static Context _context;

	@Override
	public void onCreate() {
		super.onCreate();
		_context = getApplicationContext();
	}

	public static synchronized Context context() {
		return _context;
	}
}
