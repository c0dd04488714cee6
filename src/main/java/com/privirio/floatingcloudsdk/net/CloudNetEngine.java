/*
 * Builds and sends the SDK's server requests: account, password, safe-box, task, message, share
 * and payment calls, plus one multipart feedback upload. Most methods follow one pattern. They
 * gather ids from AppContext, GameInfo, UserInfo and TDevice, then make an MD5 sign over the
 * values concatenated without separators and ending in SIGN_KEY. They then either DES-encrypt a
 * query-style string into a body for createCommit, or post a LinkedHashMap through postData.
 * AppConfig.getsPlatform() equal to 1 switches several calls from ApiPay to YzApiPay on the same
 * "pay_domain_key" domain. doCommitSuggestion instead calls formUpload on a new thread and returns
 * the response to the UI thread.
 */
package com.privirio.floatingcloudsdk.net;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.privirio.floatingcloudsdk.CloudGameSDK;
import com.privirio.floatingcloudsdk.api.ApiPay;
import com.privirio.floatingcloudsdk.api.ApiUserInfo;
import com.privirio.floatingcloudsdk.api.YzApiPay;
import com.privirio.floatingcloudsdk.base.AppConfig;
import com.privirio.floatingcloudsdk.base.AppContext;
import com.privirio.floatingcloudsdk.bean.GameInfo;
import com.privirio.floatingcloudsdk.bean.UserInfo;
import com.privirio.floatingcloudsdk.utils.DesUtil;
import com.privirio.floatingcloudsdk.utils.MD5Util;
import com.privirio.floatingcloudsdk.utils.SignUtils;
import com.privirio.floatingcloudsdk.utils.StringUtil;
import com.privirio.floatingcloudsdk.utils.TDevice;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class CloudNetEngine {
    /**
     * Appended as the last piece of every sign string built here with String.format, and passed
     * last to SignUtils.doSign in the two phone-card calls; changing it changes every sign the
     * server checks.
     */
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";
    /**
     * Key given to DesUtil.encryptDES for every encrypted request body in this class, so all
     * createCommit and postJson calls depend on it.
     */
    private static final String DES_KEY = "YOUR_DES_KEY";
    /**
     * Fixed multipart boundary used both in the Content-Type header and between the parts
     * formUpload writes; the two uses must stay identical or the server cannot split the form.
     */
    private static final String BOUNDARY = "---------------------------" + 123821742118716L;
    /**
     * Multipart marker written before the boundary on each part, and both before and after it on
     * the closing line.
     */
    private static final String PREFIX = "--";
    private static final String LINE_END = "\r\n";
    /**
     * Completed by appending BOUNDARY when formUpload sets the request header.
     */
    private static final String CONTENT_TYPE = "multipart/form-data; boundary=";

    // 获取用户中心信息
    public static void doGetUserInfo(CloudSDKHttpHandler handler) {
        // Reads UserInfo from AppContext twice; the sign below covers guid, password and userid in
        // alphabetical order of those field names, the ordering rule every hand-built sign in this
        // class follows.
        String userID = AppContext.getInstance().getUserInfo().getUserid();
        String userPassword = AppContext.getInstance().getUserInfo().getPassword();
        String imei = TDevice.getIMEI();
        // Values are joined with no separator, so with guid "g1", password "p2" and userid "7" the
        // hashed text is "g1p27" followed by SIGN_KEY.
        String sign = MD5Util.MD5(String.format("%s%s%s%s", imei, userPassword, userID, SIGN_KEY));
        String content = String.format("userid=%s&password=%s&guid=%s&sign=%s", userID,
                userPassword, imei, sign);
        // Stays null if encryption throws, because the exception is only printed and execution
        // continues to build the body.
        String raw = null;
        try {
            raw = DesUtil.encryptDES(content, DES_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The body content is the DES output string even though the media type is labeled JSON.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), raw);
        // Unlike the other calls here, this one uses the "user_info_domain_key" domain and
        // ApiUserInfo.postJson, with no action name.
        BaseApiHelper.getInstance().callEnqueue(BaseApiHelper.getInstance().getApiServer(
                "user_info_domain_key", ApiUserInfo.class).postJson(body), handler);
    }

    // 获取充值记录
    public static void doGetChargeRecordInfo(String page, CloudSDKHttpHandler handler) {
        UserInfo userInfo = AppContext.getInstance().getUserInfo();
        String userPassword = userInfo.getPassword();
        String userID = userInfo.getUserid();
        String imei = TDevice.getIMEI();
        // The page string sits between guid and password in the sign, matching alphabetical key
        // order, while the content puts it after guid.
        String sign = MD5Util.MD5(String.format("%s%s%s%s%s", imei, page, userPassword, userID, SIGN_KEY));
        String content = String.format("userid=%s&password=%s&guid=%s&page=%s&sign=%s", userID,
                userPassword, imei, page, sign);
        String raw = null;
        try {
            raw = DesUtil.encryptDES(content, DES_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
                raw);
        // Sent as the "getpaylog" action through createCommit, which takes the action name and the
        // encrypted body.
        BaseApiHelper.getInstance().callEnqueue(BaseApiHelper.getInstance().getApiServer(
                "pay_domain_key", ApiPay.class).createCommit("getpaylog", body), handler);
    }

    // 微信获取登录信息 gameid、unionid、siteid
    public static void doGetLoginInfo(String code, String openid, CloudSDKHttpHandler handler) {
        GameInfo gameInfo = AppContext.getInstance().getGameInfo();
        // Sign order code, gameid, openid, siteid, unionid follows alphabetical key order; gameid,
        // siteid and unionid come from the GameInfo held by AppContext.
        String sign = MD5Util.MD5(String.format("%s%s%s%s%s%s", code, gameInfo.getGameID
                (), openid, gameInfo.getSiteID(), gameInfo.getUnionID(), SIGN_KEY));
        // LinkedHashMap keeps insertion order, so the fields iterate as code, gameid, openid,
        // siteid, unionid, sign.
        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("code", code);
        map.put("gameid", gameInfo.getGameID());
        map.put("openid", openid);
        map.put("siteid", gameInfo.getSiteID());
        map.put("unionid", gameInfo.getUnionID());
        map.put("sign", sign);
        // Platform 1 routes the same action and map through YzApiPay; every other platform value
        // uses ApiPay.
        if (AppConfig.getsPlatform() == 1) {
            BaseApiHelper.getInstance().callEnqueue(BaseApiHelper.getInstance().getApiServer(
                    "pay_domain_key", YzApiPay.class).postData("wxloginex", map), handler);
        } else {
            BaseApiHelper.getInstance().callEnqueue(BaseApiHelper.getInstance().getApiServer(
                    "pay_domain_key", ApiPay.class).postData("wxloginex", map), handler);
        }
    }

    // 游戏启动
    public static void doGetGameInfo(String gamebuildversion,
                                     String gameid,
                                     String gamename,
                                     String gameversion,
                                     String machineid,
                                     String machineinfo,
                                     String machinesort,
                                     String netstyle,
                                     String networkoperator,
                                     String resolvpower,
                                     String siteid,
                                     String systeminfo,
                                     String systemversion,
                                     String unionid,
                                     CloudSDKHttpHandler handler) {
        try {
            // Encoding happens before signing, so the sign covers encoded text; for example a game
            // name "My Game" becomes "My+Game" in both the sign and the map.
            networkoperator = URLEncoder.encode(networkoperator, "UTF-8");
            gamename = URLEncoder.encode(gamename, "UTF-8");
            // Spaces are removed before encoding, so "Model X 5" is sent and signed as "ModelX5"
            // rather than "Model+X+5".
            machinesort = URLEncoder.encode(machinesort.replaceAll(" ",""),"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Fifteen %s slots: the fourteen parameters in alphabetical order of their keys, then
        // SIGN_KEY.
        String sign = MD5Util.MD5(String.format("%s%s%s%s%s%s%s%s%s%s%s%s%s%s%s",
                gamebuildversion,
                gameid,
                gamename,
                gameversion,
                machineid,
                machineinfo,
                machinesort,
                netstyle,
                networkoperator,
                resolvpower,
                siteid,
                systeminfo,
                systemversion,
                unionid,
                SIGN_KEY));
        // The map carries the same fourteen values as the sign plus the sign itself, in the same
        // order.
        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("gamebuildversion", gamebuildversion);
        map.put("gameid", gameid);
        map.put("gamename", gamename);
        map.put("gameversion", gameversion);
        map.put("machineid", machineid);
        map.put("machineinfo", machineinfo);
        map.put("machinesort", machinesort);
        map.put("netstyle", netstyle);
        map.put("networkoperator", networkoperator);
        map.put("resolvpower", resolvpower);
        map.put("siteid", siteid);
        map.put("systeminfo", systeminfo);
        // The key is written with a capital S here, while the sign position treats it like the
        // other lowercase keys.
        map.put("Systemversion", systemversion);
        map.put("unionid", unionid);
        map.put("sign", sign);
        if (AppConfig.getsPlatform() == 1) {
            BaseApiHelper.getInstance().callEnqueue(BaseApiHelper.getInstance().getApiServer(
                    "pay_domain_key", YzApiPay.class).postData("gamestart", map), handler);
        } else {
            BaseApiHelper.getInstance().callEnqueue(BaseApiHelper.getInstance().getApiServer(
                    "pay_domain_key", ApiPay.class).postData("gamestart", map), handler);
        }
    }

    // 分享任务信息
    public static void doGetShareInfo(String taskId, CloudSDKHttpHandler handler) {
        String imei = TDevice.getIMEI();
        UserInfo userInfo = AppContext.getInstance().getUserInfo();
        // Integer.parseInt normalises the id, so "007" is signed and sent as "7"; a non-numeric
        // taskId throws NumberFormatException here, before any request is built.
        String sign = MD5Util.MD5(String.format("%s%s%s%s%s", imei, userInfo.getPassword(), Integer
                .parseInt(taskId), userInfo.getUserid(), SIGN_KEY));
        // Parsing twice gives the same number, keeping content and sign consistent.
        String content = String.format("userid=%s&password=%s&guid=%s&taskid=%s&sign=%s", userInfo
                .getUserid(), userInfo.getPassword(), imei, Integer.parseInt(taskId), sign);
        String raw = null;
        try {
            raw = DesUtil.encryptDES(content, DES_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), raw);
        // Task sharing is the only encrypted createCommit call in this stretch that switches to
        // YzApiPay on platform 1.
        if (AppConfig.getsPlatform() == 1) {
            BaseApiHelper.getInstance().callEnqueue(BaseApiHelper.getInstance().getApiServer(
                    "pay_domain_key", YzApiPay.class).createCommit("sharetask",
                    body), handler);
        } else {
            BaseApiHelper.getInstance().callEnqueue(BaseApiHelper.getInstance().getApiServer(
                    "pay_domain_key", ApiPay.class).createCommit("sharetask",
                    body), handler);
        }
    }

    /**
     * 获取任务中心列表
     *
     * @param handler
     */
    public static void doGetGameTaskList(CloudSDKHttpHandler handler) {
        GameInfo gameInfo = AppContext.getInstance().getGameInfo();
        String gameID = gameInfo.getGameID();
        String guid = TDevice.getIMEI();
        // Password and user id come from AppContext.getPassword and getUserID rather than from the
        // UserInfo object that other methods read.
        String password = AppContext.getInstance().getPassword();
        String siteID = gameInfo.getSiteID();
        String unionID = gameInfo.getUnionID();
        String userID = AppContext.getInstance().getUserID();
        String version = TDevice.getVersionName();
        // Eight slots: gameID, guid, password, siteID, unionID, userID, version in
        // case-insensitive alphabetical order, then SIGN_KEY.
        String sign = MD5Util.MD5(String.format("%s%s%s%s%s%s%s%s", gameID, guid, password,
                siteID, unionID, userID, version, SIGN_KEY));
        // Content keys use mixed case (gameID, unionID, siteID), while the sign order depends only
        // on the key names, not on content order.
        String content = String.format("userid=%s&password=%s&guid=%s&gameID=%s&version=" +
                        "%s&unionID=%s&siteID=%s&sign=%s", userID, password, guid, gameID, version,
                unionID, siteID, sign);

        String raw = null;
        try {
            raw = DesUtil.encryptDES(content, DES_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), raw);
        if (AppConfig.getsPlatform() == 1) {
            BaseApiHelper.getInstance().callEnqueue(BaseApiHelper.getInstance().getApiServer(
                    "pay_domain_key", YzApiPay.class).createCommit("gettasklist",
                    body), handler);
        } else {
            BaseApiHelper.getInstance().callEnqueue(BaseApiHelper.getInstance().getApiServer(
                    "pay_domain_key", ApiPay.class).createCommit("gettasklist",
                    body), handler);
        }
    }

    /**
     * 接受任务
     *
     * @param taskId   任务ID
     * @param handler
     */
    public static void doAcceptTask(String taskId, CloudSDKHttpHandler handler) {
        String guid = TDevice.getIMEI();
        UserInfo userInfo = AppContext.getInstance().getUserInfo();
        // The taskId is signed as given, with no numeric parsing, unlike doGetShareInfo.
        String sign = MD5Util.MD5(String.format("%s%s%s%s%s", guid, userInfo.getPassword(), taskId, userInfo.getUserid(), SIGN_KEY));
        // Field layout matches doAwardTask except for the key name of the task id.
        String content = String.format("userid=%s&password=%s&guid=%s&taskid=%s&sign=%s", userInfo.getUserid(), userInfo.getPassword(), guid, taskId, sign);
        String raw = null;
        try {
            raw = DesUtil.encryptDES(content, DES_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), raw);
        // Accepting a task always goes through ApiPay, with no platform switch.
        BaseApiHelper.getInstance().callEnqueue(BaseApiHelper.getInstance().getApiServer(
                "pay_domain_key", ApiPay.class).createCommit("accepttask",
                body), handler);

    }

    /**
     * 领取任务奖励
     *
     * @param taskId
     * @param handler
     */
    public static void doAwardTask(String taskId, CloudSDKHttpHandler handler) {
        String guid = TDevice.getIMEI();
        UserInfo userInfo = AppContext.getInstance().getUserInfo();
        // The sign string equals the one doAcceptTask makes for the same taskId, since only the
        // content key differs.
        String sign = MD5Util.MD5(String.format("%s%s%s%s%s", guid, userInfo.getPassword(), taskId, userInfo.getUserid(), SIGN_KEY));
        // The task id travels under the key "sysid"; the sign still places it between password and
        // userid, which also fits that key alphabetically.
        String content = String.format("userid=%s&password=%s&guid=%s&sysid=%s&sign=%s", userInfo.getUserid(), userInfo.getPassword(), guid, taskId, sign);
        String raw = null;
        try {
            raw = DesUtil.encryptDES(content, DES_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), raw);
        BaseApiHelper.getInstance().callEnqueue(BaseApiHelper.getInstance().getApiServer(
                "pay_domain_key", ApiPay.class).createCommit("receiveaward",
                body), handler);
    }

    /**
     * 是否校验游戏版本
     *
     * @param channel
     * @param handler
     */
    public static void doGetIsGameCheck(String channel, CloudSDKHttpHandler handler) {

        // Needs no user login data; the check uses only game ids and the app version name.
        GameInfo gameInfo = AppContext.getInstance().getGameInfo();
        String gID = gameInfo.getGameID();
        String versionName = TDevice.getVersionName();
        String siteID = gameInfo.getSiteID();
        String unionID = gameInfo.getUnionID();

        // Sign order gameid, gameversion, siteid, unionid, then SIGN_KEY; "gameid" sorts before
        // "gameversion" because i precedes v.
        String sign = String.format("%s%s%s%s%s", gID, versionName, siteID, unionID, SIGN_KEY);
        sign = MD5Util.MD5(sign);
        Map<String, String> map = new LinkedHashMap<String, String>();
        // The map puts unionid before siteid, so map order differs from sign order; the sign
        // depends only on the values, not on map order.
        map.put("gameid", gID);
        map.put("gameversion", versionName);
        map.put("unionid", unionID);
        map.put("siteid", siteID);
        map.put("sign", sign);
        if (AppConfig.getsPlatform() == 1) {
            BaseApiHelper.getInstance().callEnqueue(BaseApiHelper.getInstance().getApiServer(
                    "pay_domain_key", YzApiPay.class).postData("Gameischecknew", map), handler);
        } else {

            BaseApiHelper.getInstance().callEnqueue(BaseApiHelper.getInstance().getApiServer(
                    "pay_domain_key", ApiPay.class).postData("Gameischecknew", map), handler);
        }

    }

    /**
     * 获取微信支付订单
     *
     * @param gameid
     * @param ordernum
     * @param rmb
     * @param userid
     * @param handler
     */
    public static void doGetWxPayOrder(String gameid, String ordernum, String rmb, String userid, CloudSDKHttpHandler handler) {
        // The raw sign text comes from SignUtils.doSign over the four arguments, with no SIGN_KEY
        // passed here, and is then hashed with MD5.
        String sign = MD5Util.MD5(SignUtils.doSign(gameid, ordernum, rmb, userid));
        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("gameid", gameid);
        map.put("ordernum", ordernum);
        map.put("rmb", rmb);
        map.put("userid", userid);
        map.put("sign", sign);
        // WeChat order requests have no platform switch and always use ApiPay.
        BaseApiHelper.getInstance().callEnqueue(BaseApiHelper.getInstance().getApiServer(
                "pay_domain_key", ApiPay.class).postData("wxpayrequestnew", map), handler);
    }

    /**
     * 查询手机卡支付结果
     *
     * @param userid
     * @param orderid
     * @param handler
     */
    public static void doGetPhonePayResult(String userid, String orderid, CloudSDKHttpHandler handler) {
        // Here SIGN_KEY is handed to SignUtils.doSign as the last argument, and the result is then
        // hashed.
        String sign = MD5Util.MD5(SignUtils.doSign(orderid, userid, SIGN_KEY));
        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("orderid", orderid);
        map.put("userid", userid);
        map.put("sign", sign);
        BaseApiHelper.getInstance().callEnqueue(BaseApiHelper.getInstance().getApiServer(
                "pay_domain_key", ApiPay.class).postData("phonecardcheck", map), handler);
    }

    /**
     * 获取聚宝盒信息
     *
     * @param handler
     */
    public static void doGetLuckyCatGold(CloudSDKHttpHandler handler) {
        String userid = AppContext.getInstance().getUserID();
        // The smallest signed request here: only the user id and SIGN_KEY are hashed.
        String sign = MD5Util.MD5(String.format("%s%s", userid, SIGN_KEY));
        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("userid", userid);
        map.put("sign", sign);
        BaseApiHelper.getInstance().callEnqueue(BaseApiHelper.getInstance().getApiServer(
                "pay_domain_key", ApiPay.class).postData("jubaoheinfo", map), handler);
    }

    /**
     * 从聚宝盒取出金币
     *
     * @param handler
     */
    public static void doTakeoutGold(String boxpassword, CloudSDKHttpHandler handler) {
        // The box password is hashed before anything else, so the map and the sign both carry the
        // MD5 value and never the typed text.
        boxpassword = MD5Util.MD5(boxpassword);
        String userid = AppContext.getInstance().getUserID();
        // Sign order boxpassword, userid, SIGN_KEY; the hashed password is therefore hashed a
        // second time inside the sign.
        String sign = MD5Util.MD5(String.format("%s%s%s", boxpassword, userid, SIGN_KEY));
        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("boxpassword", boxpassword);
        map.put("userid", userid);
        map.put("sign", sign);
        BaseApiHelper.getInstance().callEnqueue(BaseApiHelper.getInstance().getApiServer(
                "pay_domain_key", ApiPay.class).postData("jubaohetakeout", map), handler);
    }

    /**
     * 领取金币
     *
     * @param handler
     */
    public static void doGetGold(CloudSDKHttpHandler handler) {
        UserInfo userInfo = AppContext.getInstance().getUserInfo();
        String userPassword = userInfo.getPassword();
        String userid = userInfo.getUserid();
        String imei = TDevice.getIMEI();
        // Same guid, password and userid sign as doGetUserInfo; only the action name sent to the
        // server differs.
        String sign = MD5Util.MD5(String.format("%s%s%s%s", imei,
                userPassword, userid, SIGN_KEY));
        String content = String.format("userid=%s&password=%s&guid=%s&sign=%s",
                userid, userPassword, imei, sign);
        String raw = null;
        try {
            raw = DesUtil.encryptDES(content, DES_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
                raw);
        BaseApiHelper.getInstance().callEnqueue(BaseApiHelper.getInstance().getApiServer(
                "pay_domain_key", ApiPay.class).createCommit("userreceivejb", body), handler);
    }

    // 获取实名认证信息
    public static void doGetUserAuthInfo(CloudSDKHttpHandler handler) {
        UserInfo userInfo = AppContext.getInstance().getUserInfo();
        String userPassword = userInfo.getPassword();
        String userid = userInfo.getUserid();
        String imei = TDevice.getIMEI();
        // Identical fields and sign to doGetGold; the two calls differ only in the action
        // "iscertification".
        String sign = MD5Util.MD5(String.format("%s%s%s%s", imei,
                userPassword, userid, SIGN_KEY));
        String content = String.format("userid=%s&password=%s&guid=%s&sign=%s",
                userid, userPassword, imei, sign);
        String raw = null;
        try {
            raw = DesUtil.encryptDES(content, DES_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
                raw);
        BaseApiHelper.getInstance().callEnqueue(BaseApiHelper.getInstance().getApiServer(
                "pay_domain_key", ApiPay.class).createCommit("iscertification", body), handler);
    }

    // 授权实名
    public static void doOAuthUser(String realname, String idcard, CloudSDKHttpHandler handler) {
        try {
            // The real name is URL-encoded before signing, so the sign and the content both carry
            // the encoded form; idcard is passed unencoded.
            realname = URLEncoder.encode(realname, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        UserInfo userInfo = AppContext.getInstance().getUserInfo();
        // TDevice.getIMEI is read separately for the sign and for the content instead of once into
        // a local.
        String sign = MD5Util.MD5(String.format("%s%s%s%s%s%s", TDevice.getIMEI(), idcard, userInfo
                .getPassword(), realname, userInfo.getUserid(), SIGN_KEY));
        String content = String.format("userid=%s&password=%s&guid=%s&realname=%s&idcard=%s&sign=%s", userInfo.getUserid(), userInfo
                .getPassword(), TDevice.getIMEI(), realname, idcard, sign);
        String raw = null;
        try {
            raw = DesUtil.encryptDES(content, DES_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), raw);
        BaseApiHelper.getInstance().callEnqueue(BaseApiHelper.getInstance().getApiServer(
                "pay_domain_key", ApiPay.class).createCommit("certification", body), handler);
    }

    /**
     * 获取分享信息
     *
     * @param plat
     * @param type
     * @param handler
     */
    public static void doGetShareInfoNew(int plat, int type, String custom, CloudSDKHttpHandler handler) {

        // Starts as the raw text so that, if encoding throws, the unencoded custom string is
        // signed and sent.
        String urlEncoded = custom;
        try {
            urlEncoded = StringUtil.encodeStringByUTF(custom);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // 平台为1时分享平台编号减一
        if (AppConfig.getsPlatform() == 1) {
            if (plat == 2) {
                plat = 1;
            } else if (plat == 3) {
                plat = 2;
            }
        }
        GameInfo gameInfo = AppContext.getInstance().getGameInfo();
        UserInfo userInfo = AppContext.getInstance().getUserInfo();
        String systemVersion = TDevice.getSystemVersion();

        String gameID = gameInfo.getGameID();
        String guid = TDevice.getIMEI();
        String userPw = userInfo.getPassword();
        String siteID = gameInfo.getSiteID();
        String unionID = gameInfo.getUnionID();
        String userid = userInfo.getUserid();
        String gameVersion = TDevice.getVersionName();


        // plat and type are formatted with %d; the twelve values follow alphabetical key order
        // from custom through version, then SIGN_KEY.
        String sign = MD5Util.MD5(String.format("%s%s%s%s%s%d%s%d%s%s%s%s", urlEncoded, gameID, guid, systemVersion, userPw, plat, siteID, type, unionID, userid, gameVersion,
                SIGN_KEY));
        // The content carries osversion from TDevice.getSystemVersion and version from
        // TDevice.getVersionName, matching their sign positions.
        String content = String.format("userid=%s&password=%s&guid=%s&gameid=%s&unionid=%s&siteid=%s" +
                        "&version=%s&osversion=%s&type=%d&custom=%s&plat=%d&sign=%s", userid, userPw, guid,
                gameID, unionID, siteID,
                gameVersion, systemVersion, type, urlEncoded, plat, sign);

        String raw = null;
        try {
            raw = DesUtil.encryptDES(content, DES_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), raw);
        // Platform 1 uses YzApiPay for the same "wxsharegame" action.
        if (AppConfig.getsPlatform() == 1) {
            BaseApiHelper.getInstance().callEnqueue(BaseApiHelper.getInstance().getApiServer(
                    "pay_domain_key", YzApiPay.class).createCommit("wxsharegame",
                    body), handler);
        } else {
            BaseApiHelper.getInstance().callEnqueue(BaseApiHelper.getInstance().getApiServer(
                    "pay_domain_key", ApiPay.class).createCommit("wxsharegame",
                    body), handler);
        }
    }

    //　发送分享链接
    public static void doSendLinkShareInfo(String sid, String guid, CloudSDKHttpHandler handler) {
        // guid here is the caller's argument, not TDevice.getIMEI, and no user credentials are
        // included.
        String sign = MD5Util.MD5(String.format("%s%s%s", guid, sid, SIGN_KEY));
        String content = String.format("guid=%s&sid=%s&sign=%s", guid, sid, sign);
        String raw = null;
        try {
            raw = DesUtil.encryptDES(content, DES_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
                raw);
        BaseApiHelper.getInstance().callEnqueue(BaseApiHelper.getInstance().getApiServer(
                "pay_domain_key", ApiPay.class).createCommit("startcount", body), handler);
    }


    // 获取支付状态
    public static void doGetPayStatus(String gameid, String siteid, String unionid, String version, final CloudSDKHttpHandler handler) {
        // No sign and no encryption: four plain values are posted under mixed-case keys.
        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("gameID", gameid);
        map.put("siteID", siteid);
        map.put("unionID", unionid);
        map.put("version", version);

        // Platform 1 sends "Paystatenew" through YzApiPay; otherwise ApiPay.
        if (AppConfig.getsPlatform() == 1) {
            BaseApiHelper.getInstance().callEnqueue(BaseApiHelper.getInstance().getApiServer(
                    "pay_domain_key", YzApiPay.class).postData("Paystatenew",
                    map), handler);
        } else {
            BaseApiHelper.getInstance().callEnqueue(BaseApiHelper.getInstance().getApiServer(
                    "pay_domain_key", ApiPay.class).postData("Paystatenew",
                    map), handler);
        }
    }

    // 创建支付订单
    public static void doCreateOrder(String UserID, String PayType, String rmb, String ProID,
                                     String version, int itemtype, String machineid, String payinfo, CloudSDKHttpHandler handler) {
        // The sign covers only UserID, PayType, rmb and ProID via SignUtils.doSign; version,
        // itemtype, machineid, payinfo, unionid and siteid are sent but not signed.
        String sign = SignUtils.doSign(UserID, PayType, rmb, ProID);
        // Union and site ids come from CloudGameSDK rather than from GameInfo, and String.valueOf
        // turns them into text for the map.
        String unionIDString = String.valueOf(CloudGameSDK.getInstance().doGetUnionId());
        String siteIDString = String.valueOf(CloudGameSDK.getInstance().doGetSiteId());
        String signMD5 = MD5Util.MD5(sign);
        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("UserID", UserID);
        map.put("PayType", PayType);
        // The amount goes under the key "Rmb" with a capital R while the parameter is lowercase.
        map.put("Rmb", rmb);
        map.put("ProID", ProID);
        map.put("version", version);
        String itemtypeString = String.valueOf(itemtype);
        // 平台为1时 itemtype 固定为 8
        if (AppConfig.getsPlatform() == 1) {
            itemtypeString = "8";
        }
        map.put("itemtype", itemtypeString);
        map.put("machineid", machineid);
        // String.valueOf turns a null payinfo into the text "null" instead of leaving a null value
        // in the map.
        map.put("payinfo", String.valueOf(payinfo));
        map.put("sign", signMD5);
        map.put("unionid", unionIDString);
        map.put("siteid", siteIDString);

        // Writes union id, site id and the final itemtype to standard output, joined by dashes.
        System.out.println("unity-------" + unionIDString + "-" + siteIDString + "--" + itemtypeString);
        if (AppConfig.getsPlatform() == 1) {
            BaseApiHelper.getInstance().callEnqueue(BaseApiHelper.getInstance().getApiServer(
                    "pay_domain_key", YzApiPay.class).postData("payrequestnew",
                    map), handler);
        } else {
            BaseApiHelper.getInstance().callEnqueue(BaseApiHelper.getInstance().getApiServer(
                    "pay_domain_key", ApiPay.class).postData("payrequestnew", map), handler);
        }
    }

    // 支付宝下单
    public static void doSendPayRequest(String gameid,
                                        String OrderID,
                                        String subject,
                                        String body,
                                        String total_fee,
                                        CloudSDKHttpHandler handler) {

        // Both start as the originals so a failed encoding falls back to the unencoded subject and
        // body.
        String subjectut8 = subject;
        String bodyut8 = body;
        try {
            subjectut8 = StringUtil.encodeStringByUTF(subject);
            bodyut8 = StringUtil.encodeStringByUTF(body);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Map<String, String> map = new LinkedHashMap<String, String>();
        // gameid is added only when it is non-empty and the platform is 1; TextUtils.isEmpty also
        // treats null as empty.
        if (!TextUtils.isEmpty(gameid)) {
            if (AppConfig.getsPlatform() == 1) {
                map.put("gameid", gameid);
            }
        }
        // No sign is computed for this order request; the map carries only order id, subject, body
        // and amount.
        map.put("OrderID", OrderID);
        map.put("subject", subjectut8);
        map.put("body", bodyut8);
        map.put("total_fee", total_fee);

        if (AppConfig.getsPlatform() == 1) {
            BaseApiHelper.getInstance().callEnqueue(BaseApiHelper.getInstance().getApiServer(
                    "pay_domain_key", YzApiPay.class).postData("alipaymaketrade", map), handler);
        } else {
            BaseApiHelper.getInstance().callEnqueue(BaseApiHelper.getInstance().getApiServer(
                    "pay_domain_key", ApiPay.class).postData("alipaymaketrade", map), handler);
        }

    }

    // 提交意见和建议
    public static void doCommitSuggestion(String context, String type, String phone, String
            qq, String filePath, CloudSDKHttpHandler handler, Activity activity) {
        // A plain HashMap is enough here because it holds a single "des" entry.
        Map<String, String> params = new HashMap<String, String>();
        String contextut8 = "";
        String typeut8 = "";
        // Both start as empty strings, so if encoding failed the sign and content would carry
        // empty type and remark.
        try {
            typeut8 = URLEncoder.encode(type, "UTF-8");
            contextut8 = URLEncoder.encode(context, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        UserInfo info = AppContext.getInstance().getUserInfo();
        // Sign order guid, optiontype, password, phone, qq, remark, userid, then SIGN_KEY; phone
        // and qq are signed without encoding.
        String sign = MD5Util.MD5(String.format("%s%s%s%s%s%s%s%s",
                TDevice.getIMEI(),
                typeut8,
                info.getPassword(),
                phone,
                qq,
                contextut8,
                info.getUserid(),
                SIGN_KEY));
        // The feedback type is sent as optiontype and the text as remark.
        String content = String.format("userid=%s&password=%s&guid=%s" +
                        "&optiontype=%s&remark=%s&phone=%s&qq=%s&sign=%s",
                info.getUserid(),
                info.getPassword(),
                TDevice.getIMEI(),
                typeut8,
                contextut8,
                phone,
                qq,
                sign
        );
        String raw = null;
        try {
            raw = DesUtil.encryptDES(content, DES_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The encrypted string goes out as the multipart text field "des"; the file path goes out
        // as the file field "file".
        params.put("des", raw);
        Map<String, String> file = new HashMap<String, String>();
        file.put("file", filePath);
        // The URL is built from the domain looked up under "question_feed_key" plus a fixed page
        // path, always over https.
        final String url = ("https://" + BaseApiHelper.getInstance().getApiServerDomain("question_feed_key")
                + "/QuestionFeed.aspx");
        // formUpload blocks on network I/O, which Android forbids on the main thread, so it runs
        // on a new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = formUpload(url, params, file, "");
                // formUpload returns either the response text or "" on failure, never null, so the
                // handler gets an empty string when the upload fails.
                if (result != null) {
                    // The handler runs on the activity's UI thread; the thread holds the activity
                    // until the upload ends.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            handler.onPostResponse(result);
                        }
                    });
                }
            }
        }).start();
    }

    // 表单提交
    public static String formUpload(String urlStr,
                                    Map<String, String> textMap,
                                    Map<String, String> fileMap,
                                    String encode) {
        // Returned unchanged as "" if any step throws, since it is assigned only after the whole
        // response is read.
        String res = "";
        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            // Connect and read each time out after 10000 ms, so one call can wait up to about 20
            // seconds before failing.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            // The header announces the same BOUNDARY that separates the parts written below.
            conn.setRequestProperty("Content-Type", CONTENT_TYPE + BOUNDARY);

            DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());
            // 发送文本字段
            if (textMap != null) {
                // All text fields are gathered into one buffer and written in a single write call.
                StringBuffer strBuf = new StringBuffer();
                Iterator<Map.Entry<String, String>> iter = textMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, String> entry = iter.next();
                    String inputName = entry.getKey();
                    String inputValue = entry.getValue();
                    // Null values are skipped entirely, so no empty part is sent for them.
                    if (inputValue == null) {
                        continue;
                    }
                    // Each part opens with CRLF, "--", the boundary and CRLF; the leading CRLF
                    // right after the headers adds one empty line before the first part.
                    strBuf.append(LINE_END).append(PREFIX).append(BOUNDARY).append(LINE_END);
                    strBuf.append("Content-Disposition: form-data; name=\"" + inputName + "\"" +
                            LINE_END).append(LINE_END);
                    strBuf.append(inputValue);
                }
                // getBytes uses the platform default charset, which is UTF-8 on Android.
                outStream.write(strBuf.toString().getBytes());
            }
            // 发送文件字段
            if (fileMap != null) {
                Iterator<Map.Entry<String, String>> iter = fileMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, String> entry = iter.next();
                    String inputName = entry.getKey();
                    String inputValue = entry.getValue();
                    if (inputValue == null) {
                        continue;
                    }

                    // The map value is treated as a file path; a missing file makes
                    // FileInputStream throw below, which ends the upload in the outer catch.
                    File fileObj = new File(inputValue);
                    String filename = fileObj.getName();
                    String extension = getExtension(fileObj);
                    // getMimeTypeFromExtension returns null for an unknown or empty extension.
                    String contentType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

                    // A null type also enters this block, because "" does not equal null; the
                    // suffix checks are case-sensitive, so "a.png" becomes image/png while "a.PNG"
                    // keeps the MimeTypeMap result.
                    if (!"".equals(contentType)) {
                        if (filename.endsWith(".png")) {
                            contentType = "image/png";
                        } else if (filename.endsWith(".jpg") || filename.endsWith(".jpeg") ||
                                filename.endsWith(".jpe")) {
                            contentType = "image/jpeg";
                        } else if (filename.endsWith(".gif")) {
                            contentType = "image/gif";
                        } else if (filename.endsWith(".ico")) {
                            contentType = "image/x-icon";
                        }
                    }

                    // Anything still unknown falls back to application/octet-stream; for example
                    // "notes" with no extension gives an empty extension, null from MimeTypeMap,
                    // and then this default.
                    if (contentType == null || "".equals(contentType)) {
                        contentType = "application/octet-stream";
                    }

                    StringBuffer strBuf = new StringBuffer();
                    // The file part header carries the field name and the bare file name, not the
                    // full path.
                    strBuf.append(LINE_END).append(PREFIX).append(BOUNDARY).append(LINE_END);
                    strBuf.append("Content-Disposition: form-data; name=\"" + inputName + "\"; " +
                            "filename=\"" + filename + "\"\r\n");
                    strBuf.append("Content-Type:" + contentType + "\r\n\r\n");
                    outStream.write(strBuf.toString().getBytes());

                    // The stream is closed in finally even if a write to the connection fails
                    // midway.
                    DataInputStream in = new DataInputStream(new FileInputStream(fileObj));
                    try {
                        int bytes = 0;
                        byte[] bufferOut = new byte[1024];
                        // Copies the file in 1024-byte chunks, writing only the bytes actually
                        // read each time.
                        while ((bytes = in.read(bufferOut)) != -1) {
                            outStream.write(bufferOut, 0, bytes);
                        }
                    } finally {
                        in.close();
                    }
                }
            }

            // The closing delimiter is CRLF, "--", the boundary, "--" and CRLF, which ends the
            // multipart body.
            byte[] endData = (LINE_END + PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
            outStream.write(endData);
            outStream.flush();
            outStream.close();

            // Each response line gets a "\n" appended, so a non-empty result always ends with a
            // newline.
            StringBuffer strBuf = new StringBuffer();
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line = null;
            while ((line = reader.readLine()) != null) {
                strBuf.append(line).append("\n");
            }
            res = strBuf.toString();
            reader.close();
        } catch (Exception e) {
            // Any failure, including a non-2xx status that makes getInputStream throw, is only
            // printed and the method returns "".
            e.printStackTrace();
        } finally {
            // The connection is released whether the upload succeeded or not.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return res;
    }

    /**
     * Returns the text after the last dot, or "" when there is none or the name starts with its
     * only dot: "a.tar.gz" gives "gz", ".profile" gives "".
     */
    private static String getExtension(File f) {
        String ext = "";
        String s = f.getName();
        int i = s.lastIndexOf(".");

        if (i > 0) {
            ext = s.substring(i + 1);
        }
        return ext;
    }

    // 取消绑定手机号
    public static void doUnbindPhone(String code, CloudSDKHttpHandler handler) {
        String guid = TDevice.getIMEI();
        UserInfo info = AppContext.getInstance().getUserInfo();
        // Sign order code, guid, password, userid, then SIGN_KEY.
        String sign = MD5Util.MD5(String.format("%s%s%s%s%s", code, guid, info.getPassword(), info
                .getUserid(), SIGN_KEY));
        String content = String.format("userid=%s&password=%s&guid=%s&code=%s&sign=%s", info.getUserid(), info
                .getPassword(), guid, code, sign);
        String raw = null;
        try {
            raw = DesUtil.encryptDES(content, DES_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), raw);
        BaseApiHelper.getInstance().callEnqueue(BaseApiHelper.getInstance().getApiServer(
                "pay_domain_key", ApiPay.class).createCommit("cancelbindphone",
                body), handler);
    }

    // 绑定手机号
    public static void doBindPhone(String password, String code, String phone, CloudSDKHttpHandler handler) {
        // The new box password is hashed before use and sent under the key "bxxpwd"; the stored
        // user password is sent as it is held in UserInfo.
        String md5Password = MD5Util.MD5(password);
        UserInfo userInfo = AppContext.getInstance().getUserInfo();
        // Seven slots: bxxpwd, code, guid, password, phone, userid in alphabetical order, then
        // SIGN_KEY.
        String sign = MD5Util.MD5(String.format("%s%s%s%s%s%s%s", md5Password, code, TDevice
                .getIMEI(), userInfo.getPassword(), phone, userInfo.getUserid(), SIGN_KEY));
        String content = String.format("userid=%s&password=%s&guid=%s&bxxpwd=%s&phone=%s&code=%s&sign=%s", userInfo.getUserid(), userInfo
                        .getPassword(), TDevice.getIMEI(), md5Password, phone,
                code, sign);
        String raw = null;
        try {
            raw = DesUtil.encryptDES(content, DES_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), raw);
        BaseApiHelper.getInstance().callEnqueue(BaseApiHelper.getInstance().getApiServer(
                "pay_domain_key", ApiPay.class).createCommit("phonebind",
                body), handler);
    }

    // 手机卡支付
    public static void
    doSendPhonePayRequest(String cardID, String password, String type, String OrderID, String
            userID, CloudSDKHttpHandler handler) {
        // The card type is URL-encoded before signing, so the sign covers the encoded form; card
        // id and card password are sent unencoded.
        try {
            type = URLEncoder.encode(type, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // SignUtils.doSign receives the values in the order of their map keys, with SIGN_KEY last,
        // and the result is hashed with MD5.
        String sign = MD5Util.MD5(SignUtils.doSign(cardID, password, type, OrderID, userID,
                SIGN_KEY));
        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("cardid", cardID);
        map.put("cardpassword", password);
        map.put("cardtype", type);
        map.put("orderid", OrderID);
        map.put("userid", userID);
        map.put("sign", sign);
        BaseApiHelper.getInstance().callEnqueue(BaseApiHelper.getInstance().getApiServer(
                "pay_domain_key", ApiPay.class).postData("phonecardpay",
                map), handler);
    }

    // 获取游戏菜单
    public static void doGetMenuStatus(CloudSDKHttpHandler handler) {
        GameInfo gameInfo = AppContext.getInstance().getGameInfo();
        UserInfo userInfo = AppContext.getInstance().getUserInfo();
        String gameID = gameInfo.getGameID();
        String guid = TDevice.getIMEI();
        // Takes password and user id from UserInfo, whereas doGetGameTaskList builds the same sign
        // from AppContext.getPassword and getUserID.
        String password = userInfo.getPassword();
        String siteID = gameInfo.getSiteID();
        String unionID = gameInfo.getUnionID();
        String userID = userInfo.getUserid();
        String version = TDevice.getVersionName();
        String sign = MD5Util.MD5(String.format("%s%s%s%s%s%s%s%s", gameID, guid, password,
                siteID, unionID, userID, version, SIGN_KEY));
        // Same eight values as the task-list sign, but here the content keys are lowercase gameid,
        // unionid and siteid.
        String content = String.format("userid=%s&password=%s&gameid=%s&" +
                        "guid=%s&version=" +
                        "%s&unionid=%s&siteid=%s&sign=%s", userID, password, gameID, guid, version,
                unionID, siteID, sign);

        String raw = null;
        try {
            raw = DesUtil.encryptDES(content, DES_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), raw);
        BaseApiHelper.getInstance().callEnqueue(BaseApiHelper.getInstance().getApiServer(
                "pay_domain_key", ApiPay.class).createCommit("getmenus",
                body), handler);
    }

    // 获取密保及手机绑定设置
    public static void doGetSettingSecurityInfo(CloudSDKHttpHandler handler) {
        UserInfo userInfo = AppContext.getInstance().getUserInfo();
        // Only guid, password and userid are signed; the answer lists which protections are set.
        String sign = MD5Util.MD5(String.format("%s%s%s%s", TDevice.getIMEI(), userInfo
                .getPassword(), userInfo.getUserid(), SIGN_KEY));
        String content = String.format("userid=%s&password=%s&guid=%s&sign=%s", userInfo.getUserid(), userInfo
                .getPassword(), TDevice.getIMEI(), sign);
        String raw = null;
        try {
            raw = DesUtil.encryptDES(content, DES_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), raw);
        BaseApiHelper.getInstance().callEnqueue(BaseApiHelper.getInstance().getApiServer(
                "pay_domain_key", ApiPay.class).createCommit("issetprotectorpbind", body), handler);
    }

    // 设置密保安全信息
    public static void
    doCommitSecurityInfo(String question1, String question2, String answer1,
                         String answer2, String code, CloudSDKHttpHandler handler) {
        // Start as null, so a failed encoding would be formatted as the text "null" in both sign
        // and content.
        String question1Encoded = null;
        String question2Encoded = null;
        try {
            question1Encoded = URLEncoder.encode(question1, "UTF-8");
            question2Encoded = URLEncoder.encode(question2, "UTF-8");
            answer1 = URLEncoder.encode(answer1, "UTF-8");
            answer2 = URLEncoder.encode(answer2, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        UserInfo userInfo = AppContext.getInstance().getUserInfo();
        // Nine slots: answer1, answer2, code, guid, password, question1, question2, userid, then
        // SIGN_KEY, all using the encoded questions and answers.
        String sign = MD5Util.MD5(String.format("%s%s%s%s%s%s%s%s%s", answer1, answer2, code,
                TDevice.getIMEI(), userInfo.getPassword(), question1Encoded,
                question2Encoded, userInfo.getUserid(), SIGN_KEY));
        String content = String.format("userid=%s&password=%s&guid=%s&" +
                        "question1=%s&answer1=%s&question2=%s&answer2=%s" +
                        "&code=%s&sign=%s",
                userInfo.getUserid(), userInfo.getPassword(),
                TDevice.getIMEI(), question1Encoded, answer1, question2Encoded, answer2, code,
                sign);
        String raw = null;
        try {
            raw = DesUtil.encryptDES(content, DES_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
                raw);
        BaseApiHelper.getInstance().callEnqueue(BaseApiHelper.getInstance().getApiServer(
                "pay_domain_key", ApiPay.class).createCommit("setprotect",
                body), handler);
    }

    /**
     * 获取验证码
     *
     * @param phone    手机号
     * @param sendType 发送类型(3为忘记密码)
     * @param handler
     */
    public static void doGetVerificationCode(
            String phone,
            int sendType,
            CloudSDKHttpHandler handler) {
        String sign;
        String content;
        UserInfo userInfo = AppContext.getInstance().getUserInfo();
        // For sendType 3 the account name replaces the user id, both in the sign and in the
        // "userid" content field.
        if (sendType == 3) {//忘记密码找回验证码

            // sendType is formatted with %d, so 3 appears as "3" between phone and the account in
            // the hashed text.
            sign = MD5Util.MD5(String.format("%s%s%s%d%s%s", TDevice.getIMEI(), userInfo.getPassword(),
                    phone, sendType, userInfo.getAccount(),
                    SIGN_KEY));
            content = String.format("userid=%s&password=%s&guid=%s&phone=%s&sendtype=%d&sign=%s",
                    userInfo.getAccount(), userInfo.getPassword(),
                    TDevice.getIMEI(), phone, sendType, sign);
        } else {

            // Other send types sign with the numeric user id in the same position.
            sign = MD5Util.MD5(String.format("%s%s%s%d%s%s", TDevice.getIMEI(), userInfo.getPassword(),
                    phone, sendType, userInfo.getUserid(),
                    SIGN_KEY));

            content = String.format("userid=%s&password=%s&guid=%s&phone=%s&sendtype=%d&sign=%s",
                    userInfo.getUserid(), userInfo.getPassword(),
                    TDevice.getIMEI(), phone, sendType, sign);
        }
        String raw = null;
        try {
            raw = DesUtil.encryptDES(content, DES_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), raw);
        BaseApiHelper.getInstance().callEnqueue(BaseApiHelper.getInstance().getApiServer(
                "pay_domain_key", ApiPay.class).createCommit("sendmessage",
                body), handler);
    }

    /**
     * 获取活动信息
     *
     * @param page    请求页码
     * @param handler
     */
    public static void doGetPromotionMessage(
            String page,
            CloudSDKHttpHandler handler) {

        GameInfo gameInfo = AppContext.getInstance().getGameInfo();
        String gameID = gameInfo.getGameID();
        String siteID = gameInfo.getSiteID();
        String unionID = gameInfo.getUnionID();

        UserInfo userInfo = AppContext.getInstance().getUserInfo();
        String userid = userInfo.getUserid();
        String pwd = userInfo.getPassword();
        String version = TDevice.getVersionName();
        String guid = TDevice.getIMEI();

        // Nine slots: gameID, guid, page, password, siteID, unionID, userid, version in
        // alphabetical order, then SIGN_KEY.
        String sign = MD5Util.MD5(String.format("%s%s%s%s%s%s%s%s%s", gameID, guid, page, pwd,
                siteID, unionID, userid, version, SIGN_KEY));

        String content = String.format("userid=%s&password=%s&guid=%s&gameID=%s&version=" +
                        "%s&unionID=%s&siteID=%s&page=%s&sign=%s", userid, pwd, guid, gameID,
                version, unionID, siteID, page, sign);

        String raw = null;
        try {
            raw = DesUtil.encryptDES(content, DES_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
                raw);
        BaseApiHelper.getInstance().callEnqueue(BaseApiHelper.getInstance().getApiServer(
                "pay_domain_key", ApiPay.class).createCommit("getactives",
                body), handler);
    }

    /**
     * 修改密码
     *
     * @param oldPassword
     * @param newPassword
     * @param handler
     */
    public static void
    doChangePassword(String oldPassword,
                     String newPassword,
                     CloudSDKHttpHandler handler) {
        UserInfo userInfo = AppContext.getInstance().getUserInfo();
        String userID = userInfo.getUserid();
        // Both passwords are hashed with MD5 before being signed and sent, and the stored user
        // password is not included.
        String oldPasswordMD5 = MD5Util.MD5(oldPassword);
        String newPasswordMD5 = MD5Util.MD5(newPassword);
        String guid = TDevice.getIMEI();
        // Sign order guid, newpwd, oldpwd, userid, then SIGN_KEY.
        String sign = MD5Util.MD5(String.format("%s%s%s%s%s", guid, newPasswordMD5, oldPasswordMD5, userID, SIGN_KEY));
        String content = String.format("userid=%s&guid=%s&oldpwd=%s&newpwd=%s&sign=%s",
                userID, guid, oldPasswordMD5, newPasswordMD5, sign);
        String raw = null;
        try {
            raw = DesUtil.encryptDES(content, DES_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
                raw);
        BaseApiHelper.getInstance().callEnqueue(BaseApiHelper.getInstance().getApiServer(
                "pay_domain_key", ApiPay.class).createCommit("editpwd",
                body), handler);
    }


    /**
     * 修改保险箱密码
     *
     * @param newPassword //新密码
     * @param oldPassword //老密码
     * @param handler
     */
    public static void
    doModifySafeBoxPassword(
            String newPassword,
            String oldPassword,
            CloudSDKHttpHandler handler) {
        // Note the parameter order, new password first and then old, which differs from
        // doChangePassword.
        UserInfo userInfo = AppContext.getInstance().getUserInfo();
        String guid = TDevice.getIMEI();
        // Both box passwords are hashed; the login password from UserInfo is also sent, as stored.
        String encodedNewPwd = MD5Util.MD5(newPassword);
        String encodedOldPwd = MD5Util.MD5(oldPassword);
        String userPassword = userInfo.getPassword();
        String userID = userInfo.getUserid();
        // Sign order guid, newpwd, oldpwd, password, userid, then SIGN_KEY.
        String sign = MD5Util.MD5(String.format("%s%s%s%s%s%s", guid, encodedNewPwd,
                encodedOldPwd, userPassword, userID,
                SIGN_KEY));
        String content = String.format("userid=%s&password=%s&guid=%s&oldpwd=%s&newpwd=%s&sign=%s",
                userID, userPassword, guid, encodedOldPwd, encodedNewPwd, sign);
        String raw = null;
        try {
            raw = DesUtil.encryptDES(content, DES_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
                raw);
        BaseApiHelper.getInstance().callEnqueue(BaseApiHelper.getInstance().getApiServer(
                "pay_domain_key", ApiPay.class).createCommit("editbxxpwd",
                body), handler);
    }


    /**
     * 找回保险箱密码
     *
     * @param code    手机动态码
     * @param handler
     */
    public static void
    doFindBxxPasswordByPhone(String code, CloudSDKHttpHandler handler) {
        UserInfo userInfo = AppContext.getInstance().getUserInfo();
        String sign = MD5Util.MD5(String.format("%s%s%s%s%s", code, TDevice.getIMEI(), userInfo
                .getPassword(), userInfo.getUserid(), SIGN_KEY));
        // The content puts code second while the sign starts with it; only sign order matters for
        // the hash.
        String content = String.format("userid=%s&code=%s&password=%s&guid=%s&sign=%s", userInfo.getUserid(), code, userInfo
                .getPassword(), TDevice.getIMEI(), sign);
        String raw = null;
        try {
            raw = DesUtil.encryptDES(content, DES_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
                raw);
        BaseApiHelper.getInstance().callEnqueue(BaseApiHelper.getInstance().getApiServer(
                "pay_domain_key", ApiPay.class).createCommit("findbxxpsw2", body), handler);
    }

    /**
     * 根据密保找回保险箱密码
     *
     * @param answer1 答案1
     * @param answer2 答案2
     * @param handler
     */
    public static void
    doFindBxxPasswordBySecurity(
            String answer1,
            String answer2,
            CloudSDKHttpHandler handler) {
        // Answers are URL-encoded before signing, so the server must compare the encoded forms.
        try {
            answer1 = URLEncoder.encode(answer1, "UTF-8");
            answer2 = URLEncoder.encode(answer2, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        UserInfo userInfo = AppContext.getInstance().getUserInfo();
        // Sign order answer1, answer2, guid, password, userid, then SIGN_KEY.
        String sign = MD5Util.MD5(String.format("%s%s%s%s%s%s", answer1,
                answer2, TDevice.getIMEI(), userInfo.getPassword(),
                userInfo.getUserid(), SIGN_KEY));
        String content = String.format("userid=%s&password=%s&guid=%s&answer1=%s&answer2=%s&sign=%s",
                userInfo.getUserid(), userInfo.getPassword(),
                TDevice.getIMEI(), answer1, answer2, sign);
        String raw = null;
        try {
            raw = DesUtil.encryptDES(content, DES_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
                raw);
        BaseApiHelper.getInstance().callEnqueue(BaseApiHelper.getInstance().getApiServer(
                "pay_domain_key", ApiPay.class).createCommit("findbxxpsw1", body), handler);
    }

    /**
     * 设置保险箱新密码
     *
     * @param newPassword 新密码
     * @param type        找回保险箱密码的方式
     * @param answer1     问题答案1
     * @param answer2     问题答案2
     * @param code        验证码(手机收到的验证码)
     * @param handler
     */
    public static void
    doSettingBxxNewPassword(
            String newPassword,
            int type,
            String answer1,
            String answer2,
            String code,
            CloudSDKHttpHandler handler) {
        // Answers are encoded even when type selects the phone-code route, so callers can pass
        // empty strings for unused answers.
        try {
            answer1 = URLEncoder.encode(answer1, "UTF-8");
            answer2 = URLEncoder.encode(answer2, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The new box password is hashed and sent under the key "newpsw".
        String newPsw = MD5Util.MD5(newPassword);
        UserInfo userInfo = AppContext.getInstance().getUserInfo();
        // type uses %d and sits between password and userid, following alphabetical key order.
        String sign = MD5Util.MD5(String.format("%s%s%s%s%s%s%d%s%s", answer1, answer2,
                code, TDevice.getIMEI(), newPsw, userInfo.getPassword(), type,
                userInfo.getUserid(), SIGN_KEY));
        String content = String.format("userid=%s&password=%s&guid=%s&type=%d&answer1=%s" +
                        "&answer2=%s&code=%s&newpsw=%s&sign=%s",
                userInfo.getUserid(), userInfo.getPassword(), TDevice.getIMEI(),
                type, answer1, answer2, code, newPsw, sign);
        String raw = null;
        try {
            raw = DesUtil.encryptDES(content, DES_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
                raw);
        BaseApiHelper.getInstance().callEnqueue(BaseApiHelper.getInstance().getApiServer(
                "pay_domain_key", ApiPay.class).createCommit("setnewbxxpsw", body), handler);
    }

    /**
     * 忘记密码找回密码
     *
     * @param code    手机收到的验证码
     * @param handler
     */
    public static void
    doFindPasswordByPhone(String code, CloudSDKHttpHandler handler) {
        UserInfo userInfo = AppContext.getInstance().getUserInfo();
        // Identifies the user by account name, since this flow runs for a user who is not logged
        // in with a password.
        String sign = MD5Util.MD5(String.format("%s%s%s%s", code, TDevice.getIMEI(), userInfo.getAccount(),
                SIGN_KEY));
        // The account goes under the key "username"; no user id or password is sent.
        String content = String.format("username=%s&code=%s&guid=%s&sign=%s", userInfo.getAccount(), code,
                TDevice.getIMEI(), sign);
        String raw = null;
        try {
            raw = DesUtil.encryptDES(content, DES_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
                raw);
        BaseApiHelper.getInstance().callEnqueue(BaseApiHelper.getInstance().getApiServer(
                "pay_domain_key", ApiPay.class).createCommit("findpsw2", body), handler);
    }

    /**
     * 获取忘记密码方式
     *
     * @param username 用户名
     * @param handler
     */
    public static void
    doGetFindPasswordWay(String username, CloudSDKHttpHandler handler) {
        // Falls back to the stored account name when the argument is null or empty.
        if (TextUtils.isEmpty(username)) {
            username = AppContext.getInstance().getUserInfo().getAccount();
        }
        // Sign order guid, username, then SIGN_KEY.
        String sign = MD5Util.MD5(String.format("%s%s%s", TDevice.getIMEI(), username,
                SIGN_KEY));
        String content = String.format("guid=%s&username=%s&sign=%s", TDevice.getIMEI(), username,
                sign);
        String raw = null;
        try {
            raw = DesUtil.encryptDES(content, DES_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
                raw);
        BaseApiHelper.getInstance().callEnqueue(BaseApiHelper.getInstance().getApiServer(
                "pay_domain_key", ApiPay.class).createCommit("findpswchkun", body), handler);
    }

    /**
     * 密保找回密码
     *
     * @param answer1 答案1
     * @param answer2 答案2
     * @param handler
     */
    public static void doFindPasswordBySecurity(
            String answer1,
            String answer2,
            CloudSDKHttpHandler handler) {
        try {
            answer1 = URLEncoder.encode(answer1, "UTF-8");
            answer2 = URLEncoder.encode(answer2, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        UserInfo userInfo = AppContext.getInstance().getUserInfo();
        // Sign order answer1, answer2, guid, username, then SIGN_KEY.
        String sign = MD5Util.MD5(String.format("%s%s%s%s%s", answer1, answer2, TDevice.getIMEI(),
                userInfo.getAccount(), SIGN_KEY));
        String content = String.format("username=%s&guid=%s&answer1=%s&answer2=%s&sign=%s", userInfo.getAccount(),
                TDevice.getIMEI(), answer1, answer2, sign);
        String raw = null;
        try {
            raw = DesUtil.encryptDES(content, DES_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), raw);
        BaseApiHelper.getInstance().callEnqueue(BaseApiHelper.getInstance().getApiServer(
                "pay_domain_key", ApiPay.class).createCommit("findpsw1", body), handler);
    }

    /**
     * 设置新密码
     *
     * @param newPassword 最新密码
     * @param type        找回密码的方式
     * @param answer1     问题答案1
     * @param answer2     问题答案2
     * @param code        验证码
     * @param handler
     */
    public static void
    doSettingNewPassword(
            String newPassword,
            int type,
            String answer1,
            String answer2,
            String code,
            CloudSDKHttpHandler handler) {
        // Start as "", so if encoding failed the empty strings would be signed and sent in place
        // of the answers.
        String encodedAnswer1 = "";
        String encodedAnswer2 = "";
        try {
            encodedAnswer1 = URLEncoder.encode(answer1, "UTF-8");
            encodedAnswer2 = URLEncoder.encode(answer2, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The new password is hashed before signing and sent as "newpsw".
        String newPsw = MD5Util.MD5(newPassword);
        UserInfo userInfo = AppContext.getInstance().getUserInfo();
        // Eight slots: answer1, answer2, code, guid, newpsw, type (as %d), username, then
        // SIGN_KEY.
        String sign = MD5Util.MD5(String.format("%s%s%s%s%s%d%s%s", encodedAnswer1,
                encodedAnswer2, code, TDevice.getIMEI(), newPsw, type,
                userInfo.getAccount(), SIGN_KEY));
        String content = String.format("username=%s&guid=%s&type=%d&answer1=%s" +
                        "&answer2=%s&code=%s&newpsw=%s&sign=%s",
                userInfo.getAccount(), TDevice.getIMEI(), type,
                encodedAnswer1, encodedAnswer2, code, newPsw, sign);
        String raw = null;
        try {
            raw = DesUtil.encryptDES(content, DES_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), raw);
        BaseApiHelper.getInstance().callEnqueue(BaseApiHelper.getInstance().getApiServer(
                "pay_domain_key", ApiPay.class).createCommit("setnewpsw", body), handler);
    }

    // 删除消息
    public static void doDeleteCloudMessage(String sysId, CloudSDKHttpHandler handler) {
        UserInfo userInfo = AppContext.getInstance().getUserInfo();
        String guid = TDevice.getIMEI();
        // Sign order guid, password, sysid, userid, then SIGN_KEY.
        String sign = MD5Util.MD5(String.format("%s%s%s%s%s", guid, userInfo.getPassword(), sysId,
                userInfo.getUserid(), SIGN_KEY));
        String content = String.format("userid=%s&password=%s&guid=%s&sysid=%s&sign=%s", userInfo.getUserid(),
                userInfo.getPassword(), guid, sysId, sign);
        String raw = null;
        try {
            raw = DesUtil.encryptDES(content, DES_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), raw);
        BaseApiHelper.getInstance().callEnqueue(BaseApiHelper.getInstance().getApiServer(
                "pay_domain_key", ApiPay.class).createCommit("deletemessage", body), handler);
    }

    // 获取消息列表
    public static void doGetCloudMessages(int page, CloudSDKHttpHandler handler) {
        String userPassword = AppContext.getInstance().getUserInfo().getPassword();
        String userID = AppContext.getInstance().getUserInfo().getUserid();
        String imei = TDevice.getIMEI();
        // page is an int formatted with %d, so page 2 is hashed as "2" between guid and password.
        String sign = MD5Util.MD5(String.format("%s%d%s%s%s", imei, page, userPassword, userID, SIGN_KEY));
        String content = String.format("userid=%s&password=%s&guid=%s&page=%d&sign=%s", userID,
                userPassword, imei, page, sign);
        String raw = null;
        try {
            raw = DesUtil.encryptDES(content, DES_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), raw);
        BaseApiHelper.getInstance().callEnqueue(BaseApiHelper.getInstance().getApiServer(
                "pay_domain_key", ApiPay.class).createCommit("getmessages", body), handler);
    }

    // 获取邀请好友信息
    public static void doGetInviteFriendInfo(CloudSDKHttpHandler handler) {
        GameInfo gameInfo = AppContext.getInstance().getGameInfo();
        UserInfo userInfo = AppContext.getInstance().getUserInfo();
        // Sign order gameid, guid, password, userid, then SIGN_KEY.
        String sign = MD5Util.MD5(String.format("%s%s%s%s%s", gameInfo.getGameID(), TDevice.getIMEI(),
                userInfo.getPassword(), userInfo.getUserid(), SIGN_KEY));
        // Sent as action "sharegame", always through ApiPay.
        String content = String.format("userid=%s&password=%s&guid=%s&gameid=%s&sign=%s", userInfo.getUserid(),
                userInfo.getPassword(), TDevice.getIMEI(), gameInfo.getGameID(), sign);
        String raw = null;
        try {
            raw = DesUtil.encryptDES(content, DES_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), raw);
        BaseApiHelper.getInstance().callEnqueue(BaseApiHelper.getInstance().getApiServer(
                "pay_domain_key", ApiPay.class).createCommit("sharegame", body), handler);
    }

    // 获取支付项
    public static void doGetPayParDetail(String payType, String gameID, CloudSDKHttpHandler handler) {
        // No sign or encryption; game id and pay type are posted as plain fields.
        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("gameID", gameID);
        map.put("payType", payType);
        // Platform 1 fetches pay items through YzApiPay; otherwise ApiPay.
        if (AppConfig.getsPlatform() == 1) {
            BaseApiHelper.getInstance().callEnqueue(BaseApiHelper.getInstance().getApiServer(
                    "pay_domain_key", YzApiPay.class).postData("getpayitemnew", map), handler);
        } else {
            BaseApiHelper.getInstance().callEnqueue(BaseApiHelper.getInstance().getApiServer(
                    "pay_domain_key", ApiPay.class).postData("getpayitemnew", map), handler);
        }
    }
}
