package com.privirio.floatingcloudsdk.base.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's key/value store. The trailing flag of the three-argument forms is accepted and kept in
 * the same file, so a value saved through one form is read back through the other.
 */
public class SharedPreferencesManager {

	private static final String FILE_NAME = "cloud_sdk_preferences";
	private static final SharedPreferencesManager instance = new SharedPreferencesManager();

	private SharedPreferences preferences;

	public static SharedPreferencesManager getInstance() {
		return instance;
	}

	public void init(Context context) {
		preferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public String getString(String key, String defValue, boolean flag) {
		return getString(key, defValue);
	}

	public String getStringValue(String key, boolean flag) {
		return getString(key, "");
	}

	public int getInt(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	public int getIntValue(String key, boolean flag) {
		return getInt(key, -1);
	}

	public long getLong(String key, long defValue, boolean flag) {
		return preferences.getLong(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public void saveValue(String key, String value) {
		preferences.edit().putString(key, value).apply();
	}

	public void saveValue(String key, String value, boolean flag) {
		saveValue(key, value);
	}

	public void saveValue(String key, int value) {
		preferences.edit().putInt(key, value).apply();
	}

	public void saveValue(String key, long value) {
		preferences.edit().putLong(key, value).apply();
	}

	public void saveValue(String key, long value, boolean flag) {
		saveValue(key, value);
	}

	public void saveValue(String key, boolean value) {
		preferences.edit().putBoolean(key, value).apply();
	}

	public void removeObject(String key, boolean flag) {
		preferences.edit().remove(key).apply();
	}
}
