/*
 * Static bridge from the game to the cloud SDK. init must run first: it stores the activity and
 * context that later calls rely on, namely the clipboard copy, the meta-data readers,
 * velrono_initWithSiteid and the image share. It also inflates the SDK container. Most velrono_
 * methods forward to the CloudGameSDK singleton; others set flags in AppConfig, ApiServiceItem or
 * U8SDK, and the U8 pay call goes to ThirdSdk. Debug mode is one shared field:
 * velrono_setEnableDebugMode writes what velrono_getIsDebug reads.
 */
package org.velrono.cpp;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.privirio.floatingcloudsdk.CloudGameSDK;
import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.base.AppConfig;
import com.privirio.floatingcloudsdk.base.AppContext;
import com.privirio.floatingcloudsdk.fragmentation.SupportActivity;
import com.privirio.floatingcloudsdk.inter.OnCloudSDKCallback;
import com.privirio.floatingcloudsdk.net.ApiServiceItem;
import com.privirio.floatingcloudsdk.utils.TDevice;
import com.privirio.floatingcloudsdk.utils.ToastUtils;
import com.u8.sdk.U8SDK;

public class Main 
{
	/**
	 * Set by init. velrono_onClickCopy posts to this activity's UI thread, so calling it before
	 * init throws a NullPointerException.
	 */
	public static SupportActivity      mSDKActivity;
	/**
	 * Inflated by init without a parent, so it is not attached to any view yet.
	 */
	public static FrameLayout 	mSDKContainer;
	/**
	 * Built by init to fill the parent in both directions.
	 */
	public static RelativeLayout.LayoutParams mLayoutParams;
	/**
	 * Holds the last listener given to setOnCloudSDKCallback.
	 */
	public static OnCloudSDKCallback onCloudSDKCallback;
	/**
	 * Context from init, used for the SDK init, the clipboard, the meta-data reads and the image
	 * text drawing.
	 */
	public static Context context;
	/**
	 * Written together with serverUrl by velrono_serverSet, and empty until then.
	 */
	public static String serverName = "";
	public static String serverUrl = "";
	public static void init(SupportActivity activity, Context context)
	{
		// Calling init again replaces the activity, context and container for every later call.
		mSDKActivity = activity;
		Main.context= context;
		mSDKContainer = (FrameLayout) View.inflate(mSDKActivity, R.layout.activity_home, null);
		mLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
	}
	
	public static void velrono_initWithSiteid(int iSiteID, String channel)
	{
		// Uses the context from init, so init must come first.
		CloudGameSDK.getInstance().init(context, iSiteID, channel);
	}
	
	public static void velrono_serverSet(String server, String testServer)
	{
		// Both names are stored before ApiServiceItem is initialised and the game check runs, and
		// that happens again on every call.
		serverName = server;
		serverUrl = testServer;
		ApiServiceItem.getInstance().init();
		CloudGameSDK.getInstance().isGameCheck();
	}
	
	public static boolean velrono_isPackageSetup(String packageName)
	{
		return CloudGameSDK.getInstance().isPackageSetup(packageName);
	}
	public static void velrono_showPlutus()
	{
		CloudGameSDK.getInstance().doShowCat();
	}
	public static void velrono_deleteWXOauth()
	{
		
	}
	
	public static void velrono_showSet()
	{
		CloudGameSDK.getInstance().doShowSetting();
	}
	
	public static void velrono_showShare()
	{
		CloudGameSDK.getInstance().doShowShare();
	}
	// 自定义显示分享界面
	public static void velrono_showShareWebLinkNew(int iPlatForm, String sText,
			String sImageOrURL, String sImageName, int isChineseType, String shareEntry) {

	}
	
	public static void velrono_ShareText(int iPlatForm, String sText)
	{
		
	}

	public static void velrono_ShareImageAndText(int iPlatForm, String sText,
			String sImageName, String sFilePath) {

	}

	public static boolean velrono_isWxInstall()
	{
		return CloudGameSDK.getInstance().doGetWXInstall();
	}

	public static void velrono_showShareWebLinkNew(int iPlatForm, String sText,
			String sImageOrURL, int sImageName, int isChineseType,
			String shareEntry) {
		
	}

	public static void velrono_onClickCopy(final String sText)
	{
		// The clipboard write and the toast run on the activity's UI thread, whatever thread calls
		// this.
		mSDKActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				ClipboardManager myClip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);  
				myClip.setText(sText);
				ToastUtils.showShortToast("复制成功!");
			}
		});
	}
	
	public static void velrono_showService()
	{
		CloudGameSDK.getInstance().doShowServersCenter();
	}

	public static void velrono_setWeChatKey(String sAPPID, String sAPPKEY)
	{
		CloudGameSDK.getInstance().doSetWeChatKey(sAPPID, sAPPKEY);
	}
	
	public static void velrono_loginWithWeixin(String iPlatFormType, String iScope)
	{
		
	}
	
	//提供外接接口回调android
	public static native void onresult(String result);
	
	public static String velrono_getUUID()
	{
		return CloudGameSDK.getInstance().doGetIMEI();
	}
	
	public static int velrono_getUnionID()
	{
		return CloudGameSDK.getInstance().doGetUnionId();
	}
	
	public static int velrono_getSiteID()
	{
		// 获取当前站点ID
		return CloudGameSDK.getInstance().doGetSiteId();
	}
	
	public static int velrono_getIsDebug()
	{
		// Reads the same field that velrono_setEnableDebugMode writes.
		return ApiServiceItem.getInstance().currentType;
	}

	public static String velrono_getSystemInfo()
	{
		// 获取手机系统信息
		return CloudGameSDK.getInstance().doGetSystemInfo();
	}
	
	public static String velrono_getNetType()
	{
		// 获取手机网络
		return CloudGameSDK.getInstance().doGetNetType();
	}

	public static String velrono_phoneModel()
	{
		// Only plain spaces are removed, so a model string "Model X 2" becomes "ModelX2".
		String str = TDevice.getMachineSort();
		return str.replaceAll(" ", "");
	}

	public static String velrono_getOSVersion()
	{
		// 获取手机系统信息
		return CloudGameSDK.getInstance().doGetSystemVersion();
	}
	public static String velrono_getOperatorType()
	{
		return CloudGameSDK.getInstance().doGetOperatorType();
	}
	public static int velrono_getUserInfo()
	{		
		return 0;
	}
	
	//自定义登录接口
	public static void velrono_setLoginInfo(String SwitchL,String sUserName,int sLoginID)
	{
		CloudGameSDK.getInstance().setLoginInfo(SwitchL, sUserName, sLoginID);
	}
	
	public static void finishSDK()
	{
	}
	
	public static int velrono_getGameID()
	{
		return CloudGameSDK.getInstance().doGetGameId();
	}
	
	public static int velrono_getGameVersionCode()
	{
		return CloudGameSDK.getInstance().doGetGameVersionCode();
	}
	
	public static String velrono_getGameVersionName()
	{
		return CloudGameSDK.getInstance().doGetVersionName();
	}
	
	public static String velrono_getHeadPath(int width, int height)
	{
		return CloudGameSDK.getInstance().doGetHeaderImage(width, height);
	}
	
	public static void velrono_setSubGameID(int subGameID)
	{
		CloudGameSDK.getInstance().setSubGameID(subGameID);
	}
	
	public static void velrono_setSafeboxVisible(boolean show)
    {
        AppConfig.setIsVisible(show);
    }

	@SuppressLint("ShowToast")
	public static void velrono_setSafeboxResult(final int phoneCode, final int resultCode, final int deviceResult, final String value)
	{
		CloudGameSDK.getInstance().velrono_setSafeboxResult(phoneCode, resultCode, deviceResult, value);
	}

	public static void velrono_showSafebox()
	{
		CloudGameSDK.getInstance().doShowSafeBox();
	}
	
	public static void velrono_showMyInfo()
	{
		CloudGameSDK.getInstance().doShowUserCenter();
	}
	
	public static void velrono_setPlatform(int pf)
	{
		AppConfig.setsPlatform(pf);
	}
	
	public static void velrono_showPayWithPriceAndPayType(int sPrice,int sPayType,int price)
	{
		CloudGameSDK.getInstance().doPayWithPriceAndPayType(sPrice, sPayType, price);
	}
	
	public static void velrono_showPayWithPriceAndPayType(int sPrice,int sPayType,int price,
			int NewPay,String stradd)
	{
		// The SDK receives the first four arguments; stradd is not passed on.
		CloudGameSDK.getInstance().doPayWithPriceAndPayType(sPrice, sPayType, price, NewPay);
	}
	
	public static void velrono_showPayWithPriceAndPayType(int sPrice,int sPayType,int price,
			int NewPay,String stradd,String strUUID)
	{
		// Like the shorter overload but also passes strUUID; stradd is still not forwarded.
		CloudGameSDK.getInstance().doPayWithPriceAndPayType(sPrice, sPayType, price, NewPay, strUUID);
	}
	
	public static void velrono_startGame(String gameID)
	{
		CloudGameSDK.getInstance().doStartGame(gameID);
	}
	
	public static void velrono_showActivity()
	{
		CloudGameSDK.getInstance().doShowPromotion();
	}
	
	public static void velrono_showMenu(int show)
	{
		CloudGameSDK.getInstance().doShowMenu();
	}
	
	public static void velrono_hideMenu()
	{
		CloudGameSDK.getInstance().doHideMenu();
		
		// After hiding, the SDK callback receives the message {"type":"hideMenu"}.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("type", "hideMenu");
		CloudGameSDK.getInstance().onCallback(jsonObject.toJSONString());
	}
	
	public static boolean velrono_getSoundState()
	{
		return CloudGameSDK.getInstance().doGetSoundState();
	}
	
	public static boolean velrono_getSoundEffectState()
	{
		return CloudGameSDK.getInstance().doGetSoundEffectState();
	}
	
	public static void velrono_showForgetPassword()
	{
		CloudGameSDK.getInstance().doShowForgetPassword();
	}

	public static void	velrono_showPayCenter()
	{
		CloudGameSDK.getInstance().doShowRechargeCenter();
	}

	public static boolean velrono_showDebug()
	{
		// Reads the boolean "showlog" entry of the app's meta-data through the context from init.
		return CloudGameSDK.getInstance().doGetBooleanMetaData(context, "showlog");
	}
	
	public static int velrono_getAppIntMetaData(String key)
	{
		// Looks up key in the app's meta-data using the context from init.
		return CloudGameSDK.getInstance().doGetIntMetaData(context, key);
	}
	
	public static String velrono_getAppStringMetaData(String key)
	{
		return CloudGameSDK.getInstance().doGetStringMetaData(context, key);
	}
	
	public static boolean velrono_getisGameChek()
	{
		return AppConfig.isCheck();
	}

	public static void velrono_showPayWithPriceAndPayTypeU8(int sPrice,int subGameID,int sPayType,
			int NewPay,String stradd, int payid, String nagorderID, String prodectname)
	{
		// Forwards sPayType, the order id, subGameID, payid, the stored user id and the product
		// name. The second argument is fixed at 0.
		ThirdSdk.getInstence().paySdk(sPayType,0, nagorderID, subGameID,payid,AppContext.getInstance().getUserID(),prodectname);
	}

	public static void velrono_InstallApk(String apk) {
		CloudGameSDK.getInstance().doInstallApk(apk);

	}

	public static void velrono_setEnableDebugMode(int enable) {
		// Stored in the field that velrono_getIsDebug returns: after
		// velrono_setEnableDebugMode(1), velrono_getIsDebug() gives 1.
		ApiServiceItem.getInstance().currentType = enable;

	}

	public static void velrono_setUserInfo(int uid) {
		// The flag is raised and logged before the user id reaches the SDK.
		U8SDK.DOWN_LINE_YYB = true;
		Log.i("u8sdk", "yyb屏蔽断网重连参数设置："+ U8SDK.DOWN_LINE_YYB);
		CloudGameSDK.getInstance().doSetUserID(uid);
	}
	
	public static void setOnCloudSDKCallback(OnCloudSDKCallback callback) {
		// Only one listener is kept; a later call replaces the earlier one, and null clears it.
		onCloudSDKCallback = callback;
	}
	
	 public static void velrono_ShareImage(int iPlatForm,String sText, String sImageName)
	    {
	 		System.out.println("------unity platform = " + iPlatForm + " thumbImagePath = " + sText + " imagePath = " + sImageName);
	    }
	 
	 public static void velrono_ShareImage(int iPlatForm,String sText, String sImageName, int width, int height, int fontSize, byte[] bytes)
	    {
		 // Hands the image bytes with fixed text and numbers to AddTextToImgUtil, using the
		 // context from init, then logs the arguments.
		 AddTextToImgUtil.drawTextToRightBottom(context, bytes, "XML78A", 45, 195, 68);
	 		System.out.println("------unity platform = " + iPlatForm + " thumbImagePath = " + sText + " imagePath = " + bytes);
	    }	 

	 public static void velrono_ShareImage(int iPlatForm,String sText, int isChineseType)
     {
  
     }

     public static void velrono_ShareWebLink(int iPlatForm,String sText,String sImageName,
                                            String sFriendText,String sFriendImageName)
     {
     }
}
