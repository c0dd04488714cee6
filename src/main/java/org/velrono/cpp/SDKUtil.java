/*
 * Sends strings from Java to a Unity game object through UnityPlayer.UnitySendMessage. SendMessage
 * and SendMessageU8 share one target object name but use different method names, and the two
 * setters change these names at runtime.
 */
package org.velrono.cpp;

import com.unity3d.player.UnityPlayer;

public class SDKUtil {

	public class ResultType {
		/**
		 * 成功
		 */
		public static final String Suc = "success";
		/**
		 * 失败
		 */
		public static final String Fail = "fail";
		/**
		 * 没权限
		 */
		public static final String NoPermission = "nopermission";
		/**
		 * 取消
		 */
		public static final String Cancel = "cancel";
		/**
		 * 不确定(一般不用)
		 */
		public static final String NoSure = "nosure";
	}
	
	
	final static String TAG = "--SDKUtil-> ";
	
	public static int GetWeChatShareType(int iType) {
		return 1;
	}

	public static void SendMessage(String msg) 
	{
        UnityPlayer.UnitySendMessage(s_sSDKCallBackObjName, s_sSDKCallBackMethodName, msg);
	}
	
	
	public static void SendMessageU8(String msg) 
	{
        UnityPlayer.UnitySendMessage(s_sSDKCallBackObjName, s_sSDKCallBackMethodNameU8, msg);
	}
	
	

	/**
	 * Shared by both send methods, so setting it through either setter redirects both.
	 */
	static String s_sSDKCallBackObjName = "SDKMgr";
	static String s_sSDKCallBackMethodName = "SDKCallBack";
	static String s_sSDKCallBackMethodNameU8 = "AndroidCallBack";
	
	public static void SetSDKCallBackName(String sdkCallBackObjName,String sdkCallBackMethodName) {
		// An empty argument keeps the current name; a null argument throws a NullPointerException
		// at equals.
		if (!sdkCallBackObjName.equals("")) {
			s_sSDKCallBackObjName = sdkCallBackObjName;
		}
		if (!sdkCallBackMethodName.equals("")) {
			s_sSDKCallBackMethodName = sdkCallBackMethodName;
		}
	}
	
	
	public static void SetSDKCallBackNameu8(String sdkCallBackObjName,String sdkCallBackMethodName) {
		// Same rules as SetSDKCallBackName, but the method name it sets is the one SendMessageU8
		// uses.
		if (!sdkCallBackObjName.equals("")) {
			s_sSDKCallBackObjName = sdkCallBackObjName;
		}
		if (!sdkCallBackMethodName.equals("")) {
			s_sSDKCallBackMethodNameU8 = sdkCallBackMethodName;
		}
	}
}
