/*
 * Holds app-wide session state. onCreate publishes the Application as a static singleton, then
 * picks the API mode, prepares shared preferences, installs a crash handler and stores a channel
 * file on first run. The account, login type, user, game and score getters fill their fields
 * lazily from SharedPreferencesManager. The save methods set the field and write the same value
 * back, so later reads come from memory. When the app goes to the background,
 * CloudGameSDK.doHideDialog is called.
 */
package com.privirio.floatingcloudsdk.base;

import android.text.TextUtils;

import com.privirio.floatingcloudsdk.CloudGameSDK;
import com.privirio.floatingcloudsdk.base.manager.SharedPreferencesManager;
import com.privirio.floatingcloudsdk.bean.GameInfo;
import com.privirio.floatingcloudsdk.bean.NoticeItem;
import com.privirio.floatingcloudsdk.bean.UserInfo;
import com.privirio.floatingcloudsdk.inter.ForegroundCallbacks;
import com.privirio.floatingcloudsdk.net.ApiServiceItem;
import com.u8.sdk.log.Log;

import java.util.List;

import org.velrono.cpp.LocalDataSave;
import org.velrono.cpp.Main;

public class AppContext extends BaseApplication {

	/**
	 * -1 marks "not loaded yet" here and in loginType, mGameScore and mBankScore. A stored value
	 * of -1 is therefore read from storage again on every call.
	 */
	private int mSubGameID=-1;//选择的子游戏ID
	private String account;
	private String password;
	private int loginType=-1;
	//私有静态一个对象
	private static AppContext instance;
	//静态的工厂方法
	public static AppContext getInstance() {
		// Null until onCreate has run.
		return instance;
	}

	private List<NoticeItem> notices;//公告信息
	private GameInfo gameInfo;//游戏信息
	private String userID;
	private UserInfo userInfo;
	private String channel;

	private int mGameScore=-1;
	private int mBankScore=-1;

	@Override
	public void onCreate() {
		super.onCreate();
		// instance is set before init, because getLocalChannel inside init reads it.
		instance = this;
		init();
		registerForegroundListener();
	}

	private void registerForegroundListener() {
		ForegroundCallbacks.init(this);
		ForegroundCallbacks.get().addListener(new ForegroundCallbacks.Listener() {
			@Override
			public void onBecameForeground() {
			}

			@Override
			public void onBecameBackground() {
				//App退到后台去时隐藏dialog
				CloudGameSDK.getInstance().doHideDialog();
			}
		});
	}

	private void init() {
		onInit();
		// "debug" gives currentType 1 and "test" gives 2. Any other or missing value gives 3.
		String developModel = CloudGameSDK.getInstance().doGetStringMetaData(this, "developmentmodel");
		if(TextUtils.equals(developModel,"debug")){
			//调试模式
			ApiServiceItem.getInstance().currentType= 1;
		}else if(TextUtils.equals(developModel,"test")){
			//测试模式
			ApiServiceItem.getInstance().currentType= 2;
		}else{
			//正式模式
			ApiServiceItem.getInstance().currentType= 3;
		}

		// The preferences manager is set up here, so every lazy getter below needs onCreate to
		// have run first.
		SharedPreferencesManager.getInstance().init(context());
		Thread.setDefaultUncaughtExceptionHandler(AppException.getAppExceptionHandler(this));

		String localChannel=getLocalChannel();
		// An empty channel file is filled once from the UMENG_CHANNEL meta-data. Later launches
		// only log the stored value.
		if(localChannel==null || localChannel.equals("")){
			String UMENG_CHANNEL=CloudGameSDK.getInstance().doGetStringMetaData(this,"UMENG_CHANNEL");
			LocalDataSave.Save(this, UMENG_CHANNEL, "sdkchannel.dat");//将本地渠道写入本地私有文件
			Log.i("Unity","未找到本地渠道号，写入本地文件:"+UMENG_CHANNEL);
		}else{
			Log.i("Unity","本地渠道号:"+localChannel);
		}
	}

	public void onInit()
	{
		// Runs first in init, before the API mode and the preferences are set up.
		Main.velrono_setPlatform(0);
	}

	public String getAccount() {
		if (TextUtils.isEmpty(this.account)) {
			this.account = SharedPreferencesManager.getInstance().getStringValue("account", true);
		}
		return this.account;
	}

	public int getBankScore()
	{
		if(mBankScore==-1)
			mBankScore=SharedPreferencesManager.getInstance().getInt("bankScore",0);

		return mBankScore;
	}

	/**
	 * Unlike the other getters, a stored channel is not cached in the field. Only saveChannel sets
	 * it.
	 */
	public String getChannel() {
		if (!TextUtils.isEmpty(this.channel)) {
			return this.channel;
		}
		return SharedPreferencesManager.getInstance().getStringValue("channel", true);
	}

	/**
	 * Synchronized, so two threads cannot both load the game info from storage at once.
	 */
	public synchronized GameInfo getGameInfo() {
		if (this.gameInfo == null) {
			this.gameInfo = SharedPreferencesManager.getInstance().getGameInfo(true);
		}
		return this.gameInfo;
	}

	public int getGameScore()
	{
		if(mGameScore==-1)
			mGameScore=SharedPreferencesManager.getInstance().getInt("gameScore",0);

		return mGameScore;
	}

	public String getLocalChannel()
	{
		// Reads through the static instance, so onCreate must have run. A null read comes back as
		// an empty string.
		String channel=LocalDataSave.Read(instance, "sdkchannel.dat");
		if(channel==null || channel.equals(""))
			channel="";

		return channel;
	}

	public int getLoginType() {
		if(loginType==-1)
			loginType=SharedPreferencesManager.getInstance().getIntValue("loginType",true);
		return loginType;
	}

	public String getPassword() {
		if (TextUtils.isEmpty(this.password))
			this.password =SharedPreferencesManager.getInstance().getStringValue("password",true);
		return password;
	}

	public int getSubGameID()
	{
		if(mSubGameID==-1){
			// The fallback is the field itself, -1. With nothing stored, the method returns -1 and
			// reads storage again next time.
			mSubGameID=SharedPreferencesManager.getInstance().getInt("subGameID", mSubGameID);
		}
		return mSubGameID;
	}

	public String getUserID() {
		if (TextUtils.isEmpty(this.userID)) {
			this.userID = SharedPreferencesManager.getInstance().getStringValue("userID", true);
		}
		return this.userID;
	}

	public synchronized  UserInfo getUserInfo() {
	  if(userInfo==null){
		userInfo=SharedPreferencesManager.getInstance().getUserInfo(true);
	  }
	  return this.userInfo;
	}


	public void saveChannel(String channel) {
		this.channel = channel;
		SharedPreferencesManager.getInstance().saveValue("channel", channel, true);
	}

	public void saveGameInfo(GameInfo item)
	{
		this.gameInfo=item;
		SharedPreferencesManager.getInstance().saveGameInfo(item, true);
	}

	public void saveSafeboxInfo(int gamescore,int bankScore)
	{
		this.mGameScore=gamescore;
		this.mBankScore=bankScore;
		// The fields are set first, so the getters return the new scores without going back to
		// storage.
		SharedPreferencesManager.getInstance().saveValue("gameScore", gamescore);
		SharedPreferencesManager.getInstance().saveValue("bankScore", bankScore);
	}

	public void saveSubGameID(int subGameID) {
		this.mSubGameID = subGameID;
		SharedPreferencesManager.getInstance().saveValue("subGameID", this.mSubGameID);
	}

	public void saveUserID(int userID) {
		this.userID = String.valueOf(userID);
		// If no UserInfo is loaded yet, a new one is made to carry the id. Only the id string is
		// written to storage, not the UserInfo.
		if(this.userInfo==null)
			this.userInfo=new UserInfo();
		this.userInfo.setUserid(this.userID);
		SharedPreferencesManager.getInstance().saveValue("userID", String.valueOf(userID));
	}

	public synchronized void saveUserInfo(UserInfo userInfo) {
		this.userInfo=userInfo;
    	SharedPreferencesManager.getInstance().saveUserInfo(userInfo, true);
	}

	/**
	 * Account and password are cached. Their getters go back to storage only while the field is
	 * empty. A given account is also the one that getUserInfo() hands the requests.
	 */
	public void saveUserInfo(String username, String pw, int type) {
		// An empty username leaves the UserInfo account as it is, but the cached account, password
		// and login type are still replaced.
		if(!TextUtils.isEmpty(username))
			getUserInfo().setAccount(username);
		this.account = username;
		this.password = pw;
		this.loginType = type;
		SharedPreferencesManager.getInstance().saveUserInfo(username, pw, this.loginType, true);
    }



}
