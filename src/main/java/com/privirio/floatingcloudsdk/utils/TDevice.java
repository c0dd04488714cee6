package com.privirio.floatingcloudsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.privirio.floatingcloudsdk.base.BaseApplication;

import java.util.UUID;

/**
 * Device and app facts that the requests carry.
 */
public class TDevice {

	private static Context context() {
		return BaseApplication.context();
	}

	private static PackageInfo getPackageInfo() {
		try {
			return context().getPackageManager().getPackageInfo(context().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return new PackageInfo();
		}
	}

	public static int getVersionCode() {
		return getPackageInfo().versionCode;
	}

	public static String getVersionName() {
		String name = getPackageInfo().versionName;
		return name == null ? "" : name;
	}

	public static String getBuildVersionName() {
		return String.valueOf(getVersionCode());
	}

	public static String getAppName() {
		CharSequence label = context().getApplicationInfo().loadLabel(context().getPackageManager());
		return label == null ? "" : label.toString();
	}

	/** The device's id: Android's id, or an id made once and kept for this install. */
	public static String getIMEI() {
		String id = Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
		if (!TextUtils.isEmpty(id)) {
			return id;
		}
		SharedPreferences preferences = context().getSharedPreferences("cloud_sdk_device", Context.MODE_PRIVATE);
		id = preferences.getString("guid", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			preferences.edit().putString("guid", id).apply();
		}
		return id;
	}

	public static String getIMEIEncode() {
		return Base64.encodeToString(getIMEI().getBytes(), Base64.NO_WRAP);
	}

	public static String getNetType() {
		ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "none";
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}

	public static String getOperatorType() {
		TelephonyManager manager = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
		String name = manager == null ? null : manager.getNetworkOperatorName();
		return name == null ? "" : name;
	}

	public static String getSystemInfo() {
		return "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
	}

	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getMachineInfo() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	public static String getMachineSort() {
		return Build.MODEL;
	}

	public static String getResolution() {
		DisplayMetrics metrics = context().getResources().getDisplayMetrics();
		return metrics.widthPixels + "x" + metrics.heightPixels;
	}
}
