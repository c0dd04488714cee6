package com.privirio.floatingcloudsdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.privirio.floatingcloudsdk.base.BaseApplication;

/**
 * Short toasts from any thread, shown on the main thread.
 */
public class ToastUtils {

	public static void showShortToast(int resId) {
		showShortToast(BaseApplication.context().getString(resId));
	}

	public static void showShortToast(final String message) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(BaseApplication.context(), message, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
