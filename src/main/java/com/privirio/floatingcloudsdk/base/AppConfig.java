package com.privirio.floatingcloudsdk.base;

/**
 * Runtime flags of the SDK, kept in memory for the life of the process (not persisted).
 * The channel string "union-site" fills union and site id; platform 1 is the Yz platform.
 */
public class AppConfig {

	private static String sUnionID = "";
	private static String sSiteID = "";
	private static int sPlatform = 0;
	//审核模式：隐藏充值中心
	private static boolean isCheck = false;
	//保险箱入口是否显示
	private static boolean isVisible = true;
	private static String payNotice = "";
	//微信支付金额，数字字符串
	private static String wxPayPar = "0";
	private static int screenOrientation;

	public static String getsUnionID() {
		return sUnionID;
	}

	public static void setsUnionID(String unionID) {
		sUnionID = unionID;
	}

	public static String getsSiteID() {
		return sSiteID;
	}

	public static void setsSiteID(String siteID) {
		sSiteID = siteID;
	}

	public static int getsPlatform() {
		return sPlatform;
	}

	public static void setsPlatform(int platform) {
		sPlatform = platform;
	}

	public static boolean isCheck() {
		return isCheck;
	}

	public static void setIsCheck(boolean check) {
		isCheck = check;
	}

	public static boolean isVisible() {
		return isVisible;
	}

	public static void setIsVisible(boolean visible) {
		isVisible = visible;
	}

	public static String getPayNotice() {
		return payNotice;
	}

	public static void setPayNotice(String notice) {
		payNotice = notice;
	}

	public static String getWxPayPar() {
		return wxPayPar;
	}

	public static void setScreenOrientation(int orientation) {
		screenOrientation = orientation;
	}
}
