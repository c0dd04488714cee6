/*
 * Acts as the static entry point of the SDK. Its methods forward account, payment, message and
 * push requests to AccountApi, MessageApi and PushManager, and each result comes back as a type
 * tag and JSON string through callBack, which passes it to each registered IDataCall listener.
 * Static fields hold the shared state: the listener list, the context, the cached access token and
 * refreshCount. getInstance must run before listeners can be registered, and initNetwork should
 * run before init so the device id comes from the context. continueRequest replays a named
 * request, with refreshCount limiting how often.
 */
package sdk.fuyun.pay;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sdk.fuyun.pay.account.AccountApi;
import sdk.fuyun.pay.account.MessageApi;
import sdk.fuyun.pay.account.PushManager;
import sdk.fuyun.pay.bean.ApiConfig;
import sdk.fuyun.pay.bean.BaseBean;
import sdk.fuyun.pay.net.ApiServiceItem;
import sdk.fuyun.pay.utils.DeviceUtils;
import sdk.fuyun.pay.utils.Logger;
import com.privirio.floatingcloudsdk.base.manager.SharedPreferencesManager;
import com.privirio.floatingcloudsdk.utils.TDevice;
import com.privirio.floatingcloudsdk.utils.ToastUtils;

public class ApiManager {
    /**
     * Response code that, like the expiry text, stops callBack from resetting refreshCount, so a
     * run of expiry replies keeps counting.
     */
    public final static String refreshTokenCode = "30012";
    private static ApiManager mApi;
    public static String TAG = "ApiManager";
    /**
     * Stays null until getInstance first runs, so setCallback, removeCallBack and clearAllCallBack
     * do nothing before that call.
     */
    private static List<IDataCall> iCalls;
    /**
     * Set by initNetwork; init checks it to decide how the device id is obtained.
     */
    public static Context mContext;
    /**
     * In-memory copy of the token persisted under "access_token"; getAccessToken reloads it from
     * preferences whenever it is null or empty.
     */
    public static String access_token;
    /**
     * Counts consecutive replays in continueRequest; callBack puts it back to 0 on any non-empty
     * reply that carries neither the refresh code nor the expiry text.
     */
    public static int refreshCount = 0;

    /**
     * Creates the singleton and the listener list together on the first call; later calls return
     * the same instance and keep the listeners already registered.
     */
    public static ApiManager getInstance() {
        if (mApi == null) {
            mApi = new ApiManager();
            iCalls = new ArrayList<>();
        }
        return mApi;
    }

    public void initNetwork(Context mContext, boolean isDebug, boolean showLog) {
        // Writes the static mContext through the instance, so every static method, including init,
        // sees this context.
        this.mContext = mContext;
        Logger.setContext(mContext);
        Logger.sLogSwitch = showLog;
        // Debug mode passes 2 to ApiServiceItem.init, release mode passes 1.
        ApiServiceItem.getInstance().init(isDebug ? 2 : 1);
        // Preferences are initialised here, before any token or push method reads or writes them.
        SharedPreferencesManager.getInstance().init(mContext);
    }

    public static void callBack(String type, String json) {
        Logger.iTag(TAG, json);
        // The counter is reset only when the payload is non-empty and mentions neither
        // refreshTokenCode nor the expiry text; an empty payload or an expiry reply leaves it, so
        // continueRequest can keep limiting replays across that run.
        if (!TextUtils.isEmpty(json) && !(json.contains(refreshTokenCode) || json.contains("token已过期"))) {
            refreshCount = 0;
        }
        // Each listener gets the same payload in registration order; with no listener, or before
        // getInstance has created the list, a short toast is shown and the result goes nowhere
        // else.
        if (iCalls != null && iCalls.size() != 0) {
            for (IDataCall iCall : iCalls) {
                iCall.sdkCallBack(type, json);
            }
        } else {
            ToastUtils.showShortToast("未实现iDataCall接口");
        }
    }

    /**
     * 设置回调接口
     *
     * @param iCall
     */
    public static void setCallback(IDataCall iCall) {
        // A listener already in the list is not added again, so it is notified once per result
        // however often it registers.
        if (iCalls != null && !iCalls.contains(iCall)) {
            iCalls.add(iCall);
        }
    }

    /**
     * 移除回调接口
     *
     * @param iCall
     */
    public static void removeCallBack(IDataCall iCall) {
        // Removing a listener that was never registered changes nothing.
        if (iCalls != null && iCalls.contains(iCall)) {
            iCalls.remove(iCall);
        }
    }


    /**
     * 移除所有回调接口
     */
    public static void clearAllCallBack() {
        if (iCalls != null) {
            iCalls.clear();
        }
    }

    /**
     * 获取SDK接口格式
     *
     * @param msg 异常信息
     * @return json格式字符串
     */
    public static String getErrorFail(String msg) {
        // Wraps a failure message in the BaseBean shape that replies are parsed as, with code
        // "404", empty data and timestamp 0, so listeners can read failures and server replies the
        // same way.
        BaseBean baseBean = new BaseBean();
        baseBean.setCode("404");
        baseBean.setData("");
        baseBean.setMsg(msg);
        baseBean.setTimestamp(0L);
        return JSON.toJSONString(baseBean);
    }

    /**
     * 微信登录
     *
     * @param accessToken
     * @param appId
     * @param openId
     * @param refreshToken
     * @param scope
     * @param timestamp
     * @param unionId
     */
    public static void wxLogin(String accessToken, String appId, String openId,
                               String refreshToken,
                               String scope, String timestamp,
                               String unionId) {
        // Only openId and accessToken are passed on; appId, refreshToken, scope, timestamp and
        // unionId are not forwarded, and nulls fill the other positions.
        AccountApi.wxLogin2(null, null, null, openId, accessToken, null, null);
    }

    public static void sinaLogin(String accessToken, String uid) {
        AccountApi.weiBoLogin(accessToken, uid);
    }

    public static void sinaBind(String accessToken, String uid) {
        AccountApi.weiBoBind(accessToken, uid);
    }

    public static void weChatBind(String accessToken, String openId) {
        AccountApi.weChatBind2(accessToken, openId);
    }

    public static void aliLogin(String authCode) {
        AccountApi.aliLogin2(authCode);
    }

    public static void aliBind(String authCode) {
        AccountApi.aliBind2(authCode);
    }


    /**
     * 发送账号短信验证码
     *
     * @param mobileNo
     * @param usageType
     */
    public static void sendCodeAccount(String mobileNo, String usageType) {
        AccountApi.sendCodeAccount2(mobileNo, usageType);
    }


    /**
     * 绑定用户手机号
     *
     * @param mobileNo   手机号码
     * @param verifyCode 验证码
     * @param optType    操作类型
     */
    public static void bindPhone(String mobileNo, String verifyCode, String optType) {
        AccountApi.bindPhone2(mobileNo, verifyCode, optType);
    }


    /**
     * 忘记密码
     *
     * @param password 密码
     * @param mobileNo 手机号码
     * @param verifyCode 验证码
     * @param confirmPassword 确认密码
     * @param terminalSource 终端
     */
    public static void resetPassword(String password, String mobileNo, String verifyCode, String confirmPassword, String terminalSource) {
        // The argument order differs from this signature: mobileNo goes first, then password, and
        // the third position is null, so confirmPassword is not forwarded.
        AccountApi.resetPassword2(mobileNo, password, null, verifyCode, terminalSource);
    }

    /**
     * 修改密码
     * @param old_password 原密码
     * @param passwordEncrypt 密文
     * @param new_password 新密码
     * @param terminalSource 终端
     */
    public static void modifyPassword(String old_password, String passwordEncrypt, String new_password, String terminalSource) {
        AccountApi.modifyPassword2(old_password, passwordEncrypt, new_password, terminalSource);
    }


    /**
     * 获取code截取token
     *
     * @param code
     */
    public static void getTokenToCode(String code) {
        AccountApi.getTokenToCode2(code);
    }

    /**
     * 身份证实名认证
     *
     * @param id_card  身份证号
     * @param idHolder 姓名
     */
    public static void idCardVerify(String id_card, String idHolder) {
        AccountApi.verifyIdCard(id_card, idHolder);
    }

    /**
     * 验证银行卡
     *
     * @param bankId
     * @param bankMobile
     * @param idCard
     */
    public static void bankAuth(String bankId, String bankMobile, String idCard, String combDigest, String combDigestData, String idHolder, String terminalSource, String trueIdHolder) {
        // Only idCard, idHolder, bankMobile and bankId reach bankAuth2; the other parameters are
        // accepted but not forwarded, and nulls fill the remaining positions.
        AccountApi.bankAuth2(idCard, idHolder, null, bankMobile, bankId, null, null, null);
    }

    /**
     * 身份证信息采集
     *
     * @param id_card   证件号码
     * @param id_holder 姓名
     * @param photo     照片
     */
    public static void cardConsistent(String id_card, String id_holder, String photo) {
        AccountApi.cardConsistent2(id_card, id_holder, photo);
    }

    /**
     * 更新绑卡信息
     */
    public static void queryVerifyCard() {
        AccountApi.queryVerifyCard2();
    }

    /**
     * 检测token是否过期
     */
    public static void checkToken() {
        AccountApi.checkToken2();
    }

    /**
     * 获取用户信息
     */
    public static void getUserInfo() {
        AccountApi.queryUserInfo();
    }

    /**
     * 退出登录
     */
    public static void logOut() {
        AccountApi.logOut2();
    }

    /**
     * 更新生日
     */
    public static void queryUserBirthday() {
        AccountApi.queryUserBirthday2();
    }

    /**
     * 获取余额
     */
    public static void queryBalance() {
        AccountApi.queryBalance2();
    }

    /**
     * 手机号注册
     *
     * @param passwordEncrypt 密码
     * @param mobileNo 手机号码
     * @param verifyCode 验证码
     * @param confirmPassword 确认密码
     * @param terminalSource 来源
     */
    public static void register(String passwordEncrypt, String mobileNo, String verifyCode, String confirmPassword, String terminalSource, String distributorId, String spreadChannel, String invitationCode, String tianjuSpreadChannel, String registerSrc) {
        // Only mobileNo, passwordEncrypt, distributorId, verifyCode and terminalSource are
        // forwarded; spreadChannel, invitationCode, tianjuSpreadChannel, registerSrc and
        // confirmPassword are not.
        AccountApi.register2(mobileNo, passwordEncrypt, null, null, null, null, distributorId, null, verifyCode, terminalSource);
    }

    /**
     * 上报身份证信息
     * @param id_card 身份证号码
     * @param id_holder 姓名
     * @param gender 性别
     * @param nation 民族
     * @param address 地址
     * @param birthday 出生日期
     * @param valid_begin 证件有效期开始日期
     * @param valid_end 证件有效期结束日期
     * @param photo 照片
     * @param licence_issue 签发机关
     */
    public static void reportCardInfo(String id_card, String id_holder, String gender, String nation, String address, String birthday, String valid_begin, String valid_end, String photo, String licence_issue) {

        AccountApi.reportCardInfo2(id_card, id_holder, gender, nation, address, birthday, valid_begin, valid_end, photo, licence_issue);
    }

    /**
     * 统一下单
     * @param pay_type 支付方式
     * @param trade_type 交易类型
     * @param order_num 订单号
     * @param extend_parameters 扩展参数
     */
    public static void orderCreate(String pay_type, String trade_type, String order_num, String extend_parameters) {
        AccountApi.createOrder(pay_type, trade_type, order_num, extend_parameters);
    }


    /**
     * 静默登录
     * @param hashedMobile
     */
    public static void userShort(String hashedMobile) {
        AccountApi.queryUserShort(hashedMobile);
    }

    /**
     * 获取验证码
     * @param mobileNo 手机号
     * @param optType 发送的内容
     */
    public static void getSendCode(String mobileNo, String optType) {
        AccountApi.sendCode(mobileNo, optType);
    }

    /**
     * 获取code
     * @param accounts 账号
     * @param password 密码
     * @param target_appId 业务系统的appId
     */
    public static void getAuthorizeCode(String accounts, String password, String target_appId) {
        AccountApi.getAuthorizeCode2(accounts, password, target_appId);
    }

    /**
     * 账号密码登录
     * @param accounts 登录账号
     * @param password 登录密码
     * @param passwordEncrypt 是否加密
     * @param terminalSource 接入终端
     * @param scene 场景标识
     */
    public static void authorize(String accounts, String password, String passwordEncrypt, String terminalSource, String scene) {
        AccountApi.authorize2(accounts, password, passwordEncrypt, terminalSource, scene);
    }

    /**
     * 获取绑定信息
     */
    public static void getAccountBind() {
        AccountApi.queryBindStatus();
    }

    public static void aliLoginInfo() {
        AccountApi.aliLoginInfo2();
    }

    /**
     * id反查生日
     *
     * @param userId
     */
    public static void queryUserBirthbyid(String userId) {
        AccountApi.queryUserBirthById(userId);
    }
    /**
     * 获取用户标签（身份）信息
     * @param userId 用户ID
     */
    public static void getUserTag(String userId) {
        AccountApi.getUserTag2(userId);
    }
    /**
     * 刷新token
     */
    public static void refreshToken(String refresh_token, Map<String, String> map) {
        // The refresh token is saved to preferences before the refresh request starts, so the
        // stored value is in place when AccountApi.refreshAccessToken runs; the map is passed
        // along with a null first argument.
        SharedPreferencesManager.getInstance().saveValue("refresh_token", refresh_token, true);
        AccountApi.refreshAccessToken(null, map);
    }

    public static void setAccessToken(String accessToken) {
        // Updates the in-memory cache and preferences together, so getAccessToken returns the new
        // value both now and after the process restarts.
        access_token = accessToken;
        SharedPreferencesManager.getInstance().saveValue("access_token", access_token, true);
    }

    public static String getAccessToken() {
        // When the cache is empty the value is reloaded from preferences; if nothing was ever
        // stored the default "" comes back and the next call reads preferences again.
        if (TextUtils.isEmpty(access_token)) {
            access_token = SharedPreferencesManager.getInstance().getString("access_token", "", true);
        }
        return access_token;
    }

    /**
     * 获取刷新Token
     *
     * @return
     */
    public static String getRefreshToken() {
        // Read from preferences on every call with no in-memory copy; "" when none has been saved.
        return SharedPreferencesManager.getInstance().getString("refresh_token", "", true);
    }


    public static void pushBind(String cid, String rid) {
        // The bind only goes ahead once setUserId has supplied a user id.
        PushManager.bindPushRegistration(cid, rid);
    }

    public static void pushRecordReport() {
        PushManager.uploadPushRecord();
    }

    /**
     * 保存消息id
     * @param msgId
     */
    public static void setPushMsgId(String msgId) {
        PushManager.savePushMsgId(msgId);
    }

    /**
     * 获取消息
     * @param isAll
     * @param pageIndex
     * @param pageSize
     */
    public static void getMsgs(boolean isAll, int pageIndex, int pageSize) {
        MessageApi.getMsgs(isAll,pageIndex,pageSize);
    }

    /**
     * 标记消息已读
     * @param msgIds
     */
    public static void readMsg(String msgIds){
        MessageApi.readMsg(msgIds);
    }


    /**
     * 删除消息
     * @param msgIds
     */
    public static void delMsg(String msgIds){
        MessageApi.deleteMsg(msgIds);
    }


    /**
     * 获取附件
     * @param attachmentId
     */
    public static void getAttachment(String attachmentId){
        MessageApi.getAttachment(attachmentId);
    }


    /**
     * 配置参数
     *
     * @param appId
     * @param gameId
     * @param unionId
     * @param siteId
     * @param appsecret
     */
    public static void init(String appId, String gameId, String unionId, String siteId, String appsecret) {
        // Fills the shared ApiConfig that later requests read, so it should run before any request
        // is issued.
        ApiConfig.setAppId(appId);
        ApiConfig.setGameId(gameId);
        ApiConfig.setUnionId(unionId);
        ApiConfig.setSiteId(siteId);
        ApiConfig.setVersion(TDevice.getVersionName());
        // With initNetwork already run, the device id comes from DeviceUtils; otherwise mContext
        // is null and TDevice.getIMEI() is used. PushManager.bindPushRegistration later overwrites
        // this id with the push client id.
        ApiConfig.setDeviceId(mContext != null ? DeviceUtils.getDeviceId(mContext) : TDevice.getIMEI());
        // Signing is fixed to MD5 and the charset to utf-8; callers cannot choose them here.
        ApiConfig.setSignType("MD5");
        ApiConfig.setCharset("utf-8");
        ApiConfig.setAppsecret(appsecret);
    }

    public static void setUserId(String userid) {
        // PushManager refuses to bind until a user id is set here, and adds it to push reports
        // when present.
        ApiConfig.setUserId(userid);
    }


    /**
     * 按接口名重新发起请求，连续重试达到3次时停止并重置计数
     */

    public static void continueRequest(String methodName, Map<String, String> map) {
        // Counting happens before the check, so from 0 the first call makes 1 and replays, the
        // second makes 2 and replays, and the third makes 3, resets to 0 and sends nothing: at
        // most two replays per run until callBack sees a normal reply.
        refreshCount++;
        if (refreshCount < 3) {
            // Stays -1 for a null, empty or unknown name; no case below matches -1, so nothing is
            // sent, though the increment above still counted.
            int requestIndex = -1;
            if (!TextUtils.isEmpty(methodName)){
                // Names must match exactly, including case and hyphen or underscore, to select the
                // index used by the dispatch below.
                switch (methodName){
                    case "userinfo":
                        requestIndex = 0;
                        break;
                    case "bindphone":
                        requestIndex = 1;
                        break;
                    case "modifypassword":
                        requestIndex = 2;
                        break;
                    case "idcardverify":
                        requestIndex = 3;
                        break;
                    case "queryverifycard":
                        requestIndex = 4;
                        break;
                    case "queryuserbirthday":
                        requestIndex = 5;
                        break;
                    case "ordercreate":
                        requestIndex = 6;
                        break;
                    case "balance":
                        requestIndex = 7;
                        break;
                    case "getmsgs":
                        requestIndex = 8;
                        break;
                    case "readmsg":
                        requestIndex = 9;
                        break;
                    case "delmsg":
                        requestIndex = 10;
                        break;
                    case "getattachment":
                        requestIndex = 11;
                        break;
                    case "weibo-bind":
                        requestIndex = 12;
                        break;
                    case "alipay-bind":
                        requestIndex = 13;
                        break;
                    case "wx_appbind":
                        requestIndex = 14;
                        break;
                    case "tpystatus":
                        requestIndex = 15;
                        break;

                }
            }
            // Cases 0, 4, 5, 7 and 15 do not read map, so map may be null for them. Every other case
            // reads from it.
            switch (requestIndex) {
                case 0:
                    getUserInfo();
                    break;
                case 1:
                    bindPhone(map.get("mobileNo"), map.get("verifyCode"), map.get("optType"));
                    break;
                case 2:
                    modifyPassword(map.get("old_password"), map.get("passwordEncrypt"), map.get("new_password"), map.get("terminalSource"));
                    break;
                case 3:
                    idCardVerify(map.get("id_card"), map.get("id_holder"));
                    break;
                case 4:
                    queryVerifyCard();
                    break;

                case 5:
                    queryUserBirthday();
                    break;
                case 6:
                    orderCreate(map.get("pay_type"), map.get("trade_type"), map.get("order_num"), map.get("extend_parameters"));
                    break;
                case 7:
                    queryBalance();
                    break;
                case 8:
                    // An "isLogin" value of "1" becomes true and any other value or a missing key
                    // false; pageIndex and pageSize must be numeric strings, because
                    // Integer.parseInt throws NumberFormatException for a missing or non-numeric
                    // value.
                    getMsgs("1".equals(map.get("isLogin")), Integer.parseInt(map.get("pageIndex")), Integer.parseInt(map.get("pageSize")));
                    break;
                case 9:
                    readMsg(map.get("msgIds"));
                    break;
                case 10:
                    delMsg(map.get("msgIds"));
                    break;
                case 11:
                    // The attachment id is read from the "msgIds" key of the map.
                    getAttachment(map.get("msgIds"));
                    break;
                case 12:
                    // The bind replays read their own keys: "wb_access_token" and "wb_uid" here,
                    // "auth_code" for Alipay and "wx_accessToken" with "openId" for WeChat.
                    sinaBind(map.get("wb_access_token"), map.get("wb_uid"));
                    break;
                case 13:
                    aliBind(map.get("auth_code"));
                    break;
                case 14:
                    weChatBind(map.get("wx_accessToken"),map.get("openId"));
                    break;
                case 15:
                    getAccountBind();
                    break;
            }

        } else {
            // Hitting the limit resets the counter, so a later run of expiry replies gets its two
            // replays again.
            refreshCount = 0;
        }
    }

}
