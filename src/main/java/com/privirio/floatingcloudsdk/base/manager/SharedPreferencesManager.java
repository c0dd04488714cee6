package com.privirio.floatingcloudsdk.base.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.privirio.floatingcloudsdk.bean.GameInfo;
import com.privirio.floatingcloudsdk.bean.UserInfo;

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

	/** Game id, site id and union id as saved by saveGameInfo; "" for a value never saved. */
	public GameInfo getGameInfo(boolean flag) {
		GameInfo info = new GameInfo();
		info.setGameID(getString("gameID", ""));
		info.setSiteID(getString("siteID", ""));
		info.setUnionID(getString("unionID", ""));
		return info;
	}

	public void saveGameInfo(GameInfo info, boolean flag) {
		preferences.edit().putString("gameID", info.getGameID()).putString("siteID", info.getSiteID())
				.putString("unionID", info.getUnionID()).apply();
	}

	/** The credentials kept under the flat keys "userID", "account", "password" and "loginType". */
	public UserInfo getUserInfo(boolean flag) {
		UserInfo info = new UserInfo();
		info.setUserid(getStringValue("userID", flag));
		info.setAccount(getStringValue("account", flag));
		info.setPassword(getStringValue("password", flag));
		info.setLoginType(getIntValue("loginType", flag));
		return info;
	}

	public void saveUserInfo(UserInfo info, boolean flag) {
		preferences.edit().putString("userID", info.getUserid()).apply();
		saveUserInfo(info.getAccount(), info.getPassword(), info.getLoginType(), flag);
	}

	/** A null account or password removes the stored one. */
	public void saveUserInfo(String account, String password, int loginType, boolean flag) {
		preferences.edit().putString("account", account).putString("password", password)
				.putInt("loginType", loginType).apply();
	}
}
