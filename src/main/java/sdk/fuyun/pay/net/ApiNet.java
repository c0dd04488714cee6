/*
 * Sends the SDK's server requests, each posted asynchronously with the answer delivered to the
 * handler the caller passes in. Every request follows the same order: a millisecond timestamp and
 * the caller's parameter map go into ApiConfig, ApiConfig.CustomEncrypt() is called with no
 * arguments, and only the "data" entry of its result is wrapped in a JSON body. That body is sent
 * through a service interface that BaseApiHelper builds under the key "pay_domain_key". Most
 * methods only name an endpoint and delegate to postUserData, postPayData or postEmailData, which
 * differ only in the service interface they use. The rest repeat the same steps inline because
 * they call a different service method or interface.
 */
package sdk.fuyun.pay.net;

import com.alibaba.fastjson.JSONObject;
import com.privirio.floatingcloudsdk.net.CloudSDKHttpHandler;

import java.util.Map;

import sdk.fuyun.pay.bean.ApiConfig;
import sdk.fuyun.pay.net.service.EmailService;
import sdk.fuyun.pay.net.service.PushService;
import sdk.fuyun.pay.net.service.UserService;
import sdk.fuyun.pay.net.service.YunBiService;

/**
 * 网络请求类.
 *
 */

public class ApiNet {

    /* user */
    public static void aliBind(Map<String, String> param, CloudSDKHttpHandler httpHandler) {
        // Like most user methods, this only picks the endpoint name; here "alipay-bind" is posted
        // through postUserData on the user service.
        postUserData("alipay-bind", param, httpHandler);
    }

    public static void aliLogin(Map<String, String> param, CloudSDKHttpHandler httpHandler) {
        postUserData("alipay-login", param, httpHandler);
    }

    public static void aliLoginInfo(Map<String, String> param, CloudSDKHttpHandler httpHandler) {
        postUserData("alipay-authinfo", param, httpHandler);
    }

    /**
     * 授权.
     *
     * @param param       接口参数
     * @param httpHandler callback
     */
    public static void authorize(Map<String, String> param, CloudSDKHttpHandler httpHandler) {
        // The parameter map is passed unchanged; which keys the endpoint expects is decided by the
        // server, not checked here.
        postUserData("authorize", param, httpHandler);
    }

    public static void bindPhone(Map<String, String> param, CloudSDKHttpHandler httpHandler) {
        postUserData("bindphone", param, httpHandler);
    }

    public static void bindStatus(Map<String, String> param, CloudSDKHttpHandler httpHandler) {
        // The endpoint name "tpystatus" is used as it stands and does not follow the method name.
        postUserData("tpystatus", param, httpHandler);
    }

    /**
     * 绑定推送.
     *
     * @param param
     * @param httpHandler
     */
    public static void bindPush(Map<String, String> param, CloudSDKHttpHandler httpHandler) {
        // The timestamp is the decimal string of System.currentTimeMillis(), so a clock value of
        // 1234567 ms is sent to ApiConfig as "1234567"; it is refreshed before every request.
        ApiConfig.setTimestamp(String.valueOf(System.currentTimeMillis()));
        // setExtraStr must run before CustomEncrypt, since CustomEncrypt takes no arguments and
        // this map reaches it only through ApiConfig.
        ApiConfig.setExtraStr(param);
        // Any entries of the encrypted map other than "data" are dropped; if "data" is absent, get
        // returns null and that null is what goes into the body.
        Map<String, String> encrypted = ApiConfig.CustomEncrypt();
        JSONObject body = new JSONObject();
        body.put("data", encrypted.get("data"));
        // Unlike pushRecordReport and test, bindPush calls the one-argument postData of
        // PushService with no endpoint names, so the route is fixed by that interface.
        final ICloudSDKCall<String> call = BaseApiHelper.getInstance().getApiServer("pay_domain_key",
                PushService.class).postData(body.toString());
        // callEnqueue queues the call and this method returns at once; success or failure reaches
        // the caller only through httpHandler.
        BaseApiHelper.getInstance().callEnqueue(call, httpHandler);

    }

    public static void checkToken(Map<String, String> param, CloudSDKHttpHandler httpHandler) {
        postUserData("checktoken", param, httpHandler);
    }

    public static void getAuthorizeCode(Map<String, String> param, CloudSDKHttpHandler httpHandler) {
        // The endpoint name contains a slash, which is passed as one string to
        // UserService.postData.
        postUserData("external/authorize", param, httpHandler);
    }

    /**
     * 获取附近列表.
     *
     * @param param       接口参数
     * @param httpHandler callback
     */
    public static void getNearby(Map<String, String> param, CloudSDKHttpHandler httpHandler) {
        // These steps match postUserData("nearby/list", param, httpHandler), the same service,
        // method and body built in the same order.
        ApiConfig.setTimestamp(String.valueOf(System.currentTimeMillis()));
        ApiConfig.setExtraStr(param);
        Map<String, String> encrypted = ApiConfig.CustomEncrypt();
        JSONObject body = new JSONObject();
        body.put("data", encrypted.get("data"));
        final ICloudSDKCall<String> call = BaseApiHelper.getInstance().getApiServer("pay_domain_key",
                UserService.class).postData("nearby/list", body.toString());
        BaseApiHelper.getInstance().callEnqueue(call, httpHandler);
    }

    public static void getTokenToCode(Map<String, String> param, CloudSDKHttpHandler httpHandler) {
        postUserData("external/access_token", param, httpHandler);
    }

    public static void getUserTag(Map<String, String> param, CloudSDKHttpHandler httpHandler) {
        ApiConfig.setTimestamp(String.valueOf(System.currentTimeMillis()));
        ApiConfig.setExtraStr(param);
        Map<String, String> encrypted = ApiConfig.CustomEncrypt();
        JSONObject body = new JSONObject();
        body.put("data", encrypted.get("data"));
        // This is the only user request that goes through postDataTag rather than postData, so the
        // tag endpoint is routed differently from the names passed to postUserData.
        final ICloudSDKCall<String> call = BaseApiHelper.getInstance().getApiServer("pay_domain_key",
                UserService.class).postDataTag("getusertag", body.toString());
        BaseApiHelper.getInstance().callEnqueue(call, httpHandler);
    }

    /**
     * 上报实名认证信息.
     *
     * @param param       接口参数
     * @param httpHandler callback
     */
    public static void idcardverify(Map<String, String> param, CloudSDKHttpHandler httpHandler) {
        postUserData("idcardverify", param, httpHandler);
    }

    /**
     * 极速登录.
     *
     * @param param       接口参数
     * @param httpHandler callback
     */
    public static void jFastLogin(Map<String, String> param, CloudSDKHttpHandler httpHandler) {
        // Same steps and call as postUserData("jfastlogin", param, httpHandler), written out
        // inline.
        ApiConfig.setTimestamp(String.valueOf(System.currentTimeMillis()));
        ApiConfig.setExtraStr(param);
        Map<String, String> encrypted = ApiConfig.CustomEncrypt();
        JSONObject body = new JSONObject();
        body.put("data", encrypted.get("data"));
        final ICloudSDKCall<String> call = BaseApiHelper.getInstance().getApiServer("pay_domain_key",
                UserService.class).postData("jfastlogin", body.toString());
        BaseApiHelper.getInstance().callEnqueue(call, httpHandler);
    }

    public static void logOut(Map<String, String> param, CloudSDKHttpHandler httpHandler) {
        postUserData("logout", param, httpHandler);
    }

    public static void modifyPassword(Map<String, String> param, CloudSDKHttpHandler httpHandler) {
        postUserData("modifypassword", param, httpHandler);
    }

    /**
     * Shared path for the user endpoints: function is the endpoint name given to
     * UserService.postData, for example "logout" from logOut or "external/access_token" from
     * getTokenToCode.
     */
    public static void postUserData(String function, Map<String, String> param,
                                    CloudSDKHttpHandler cloudSDKHttpHandler) {
        // The three ApiConfig calls read and write the same state, so their order matters: a
        // timestamp or parameter map set after CustomEncrypt would not be in this request's
        // payload.
        ApiConfig.setTimestamp(String.valueOf(System.currentTimeMillis()));
        ApiConfig.setExtraStr(param);
        Map<String, String> encrypted = ApiConfig.CustomEncrypt();
        JSONObject body = new JSONObject();
        // The body holds one field, "data"; the plain parameters are not sent beside it.
        body.put("data", encrypted.get("data"));
        final ICloudSDKCall<String> call = BaseApiHelper.getInstance().getApiServer("pay_domain_key",
                UserService.class).postData(function, body.toString());
        // The handler is passed straight through, so its type fixes how the caller sees the
        // response; nothing is parsed here.
        BaseApiHelper.getInstance().callEnqueue(call, cloudSDKHttpHandler);
    }

    public static void queryUserBirthbyid(Map<String, String> param, CloudSDKHttpHandler httpHandler) {
        postUserData("queryuserbirthbyid", param, httpHandler);
    }

    public static void queryuserbirthday(Map<String, String> param, CloudSDKHttpHandler httpHandler) {
        // Differs from queryUserBirthbyid only by endpoint name; both use the same user service
        // path.
        postUserData("queryuserbirthday", param, httpHandler);
    }

    /**
     * 查询实名认证信息.
     *
     * @param param       接口参数
     * @param httpHandler callback
     */
    public static void queryverifycard(Map<String, String> param, CloudSDKHttpHandler httpHandler) {
        postUserData("queryverifycard", param, httpHandler);
    }

    public static void register(Map<String, String> param, CloudSDKHttpHandler httpHandler) {
        postUserData("register", param, httpHandler);
    }

    public static void refreshToken(Map<String, String> param, CloudSDKHttpHandler httpHandler) {
        postUserData("refreshtoken", param, httpHandler);
    }

    public static void reset(Map<String, String> param, CloudSDKHttpHandler httpHandler) {
        postUserData("reset", param, httpHandler);
    }

    public static void sendCode(Map<String, String> param, CloudSDKHttpHandler httpHandler) {
        postUserData("sendcode", param, httpHandler);
    }

    public static void sendCodeAccount(Map<String, String> param, CloudSDKHttpHandler httpHandler) {
        // The endpoint name uses an underscore, "sendcode_account", and is sent exactly as
        // written.
        postUserData("sendcode_account", param, httpHandler);
    }

    public static void userInfo(Map<String, String> param, CloudSDKHttpHandler httpHandler) {
        postUserData("userinfo", param, httpHandler);
    }

    public static void userShort(Map<String, String> param, CloudSDKHttpHandler httpHandler) {
        postUserData("usershort", param, httpHandler);
    }

    public static void weChatBind(Map<String, String> param, CloudSDKHttpHandler httpHandler) {
        postUserData("wx_appbind", param, httpHandler);
    }

    public static void weiBoBind(Map<String, String> param, CloudSDKHttpHandler httpHandler) {
        postUserData("weibo-bind", param, httpHandler);
    }

    public static void weiBoLogin(Map<String, String> param, CloudSDKHttpHandler httpHandler) {
        postUserData("weibologin", param, httpHandler);
    }

    public static void wxLogin(Map<String, String> param, CloudSDKHttpHandler httpHandler) {
        postUserData("wx_login", param, httpHandler);
    }
    /* user end */

    /* yunbi  */
    public static void queryBlance(Map<String, String> param, CloudSDKHttpHandler httpHandler) {
        // Balance lookup goes through the YunBi service instead of the user service; the endpoint
        // name is "balance".
        postPayData("balance", param, httpHandler);
    }

    public static void newPay(Map<String, String> param, CloudSDKHttpHandler httpHandler) {
        // Order creation uses the endpoint "ordercreate" on the same YunBi path as the balance
        // query.
        postPayData("ordercreate", param, httpHandler);
    }

    /**
     * Same steps as postUserData; the only difference is that YunBiService.postData receives the
     * endpoint name.
     */
    public static void postPayData(String function, Map<String, String> param,
                                   CloudSDKHttpHandler cloudSDKHttpHandler) {
        ApiConfig.setTimestamp(String.valueOf(System.currentTimeMillis()));
        ApiConfig.setExtraStr(param);
        Map<String, String> encrypted = ApiConfig.CustomEncrypt();
        JSONObject body = new JSONObject();
        body.put("data", encrypted.get("data"));
        final ICloudSDKCall<String> call = BaseApiHelper.getInstance().getApiServer("pay_domain_key",
                YunBiService.class).postData(function, body.toString());
        BaseApiHelper.getInstance().callEnqueue(call, cloudSDKHttpHandler);
    }
    /* yunbi end */

    /* email */
    public static void delMsg(Map<String, String> param, CloudSDKHttpHandler httpHandler) {
        // The mail endpoints "delmsg", "getattachment", "getmsgs" and "readmsg" all go through
        // postEmailData.
        postEmailData("delmsg", param, httpHandler);
    }

    public static void getAttachment(Map<String, String> param, CloudSDKHttpHandler httpHandler) {
        postEmailData("getattachment", param, httpHandler);
    }

    public static void getMsgs(Map<String, String> param, CloudSDKHttpHandler httpHandler) {
        postEmailData("getmsgs", param, httpHandler);
    }

    public static void readMsg(Map<String, String> param, CloudSDKHttpHandler httpHandler) {
        postEmailData("readmsg", param, httpHandler);
    }

    /**
     * Same body and call order as the other helpers, but the request is built from EmailService,
     * so the same endpoint name can map to a different route than on the user service.
     */
    public static void postEmailData(String function, Map<String, String> param,
                                     CloudSDKHttpHandler httpHandler) {
        ApiConfig.setTimestamp(String.valueOf(System.currentTimeMillis()));
        ApiConfig.setExtraStr(param);
        Map<String, String> encrypted = ApiConfig.CustomEncrypt();
        JSONObject body = new JSONObject();
        body.put("data", encrypted.get("data"));
        final ICloudSDKCall<String> call = BaseApiHelper.getInstance().getApiServer(
                "pay_domain_key", EmailService.class).postData(function, body.toString());
        BaseApiHelper.getInstance().callEnqueue(call, httpHandler);
    }
    /* email end */

    /* realauth & push */

    /**
     * 银行卡鉴权接口.
     *
     * @param param 接口参数
     * @param httpHandler 回调
     */
    public static void bankAuth(Map<String, String> param, CloudSDKHttpHandler httpHandler) {
        ApiConfig.setTimestamp(String.valueOf(System.currentTimeMillis()));
        ApiConfig.setExtraStr(param);
        Map<String, String> encrypted = ApiConfig.CustomEncrypt();
        JSONObject body = new JSONObject();
        body.put("data", encrypted.get("data"));
        // postDataAction takes a group name and an action name; bankAuth, cardConsistent and
        // reportCardInfo all use the group "realauth" and differ only in the action.
        final ICloudSDKCall<String> call = BaseApiHelper.getInstance().getApiServer(
                "pay_domain_key", UserService.class).postDataAction(
                "realauth", "bankauth", body.toString());
        BaseApiHelper.getInstance().callEnqueue(call, httpHandler);
    }

    /**
     * 用户银行卡实名认证.
     * @param param 接口参数
     * @param httpHandler 回调
     */
    public static void cardConsistent(Map<String, String> param, CloudSDKHttpHandler httpHandler) {
        ApiConfig.setTimestamp(String.valueOf(System.currentTimeMillis()));
        ApiConfig.setExtraStr(param);
        Map<String, String> encrypted = ApiConfig.CustomEncrypt();
        JSONObject body = new JSONObject();
        body.put("data", encrypted.get("data"));
        // The action "cardconsistent" is sent in the "realauth" group through the user service,
        // like bankAuth.
        final ICloudSDKCall<String> call = BaseApiHelper.getInstance().getApiServer(
                "pay_domain_key", UserService.class).postDataAction(
                        "realauth", "cardconsistent", body.toString());
        BaseApiHelper.getInstance().callEnqueue(call, httpHandler);
    }

    /**
     * 上报银行卡信息.
     *
     * @param param 接口参数
     * @param httpHandler 回调
     */
    public static void reportCardInfo(Map<String, String> param, CloudSDKHttpHandler httpHandler) {
        ApiConfig.setTimestamp(String.valueOf(System.currentTimeMillis()));
        ApiConfig.setExtraStr(param);
        Map<String, String> encrypted = ApiConfig.CustomEncrypt();
        JSONObject body = new JSONObject();
        body.put("data", encrypted.get("data"));
        // The card data travels inside the encrypted "data" field like every other request; the
        // action name is "cardsave".
        final ICloudSDKCall<String> call = BaseApiHelper.getInstance().getApiServer(
                "pay_domain_key", UserService.class).postDataAction(
                "realauth", "cardsave", body.toString());
        BaseApiHelper.getInstance().callEnqueue(call, httpHandler);
    }

    /**
     * 上报推送记录.
     *
     * @param param 接口请求参数
     * @param httpHandler 接口回调
     */
    public static void pushRecordReport(Map<String, String> param, CloudSDKHttpHandler httpHandler) {
        ApiConfig.setTimestamp(String.valueOf(System.currentTimeMillis()));
        ApiConfig.setExtraStr(param);
        Map<String, String> encrypted = ApiConfig.CustomEncrypt();
        JSONObject body = new JSONObject();
        body.put("data", encrypted.get("data"));
        // Here PushService.postData gets two names before the body, "message" and "report", unlike
        // the one-argument overload used by bindPush.
        final ICloudSDKCall<String> call = BaseApiHelper.getInstance().getApiServer(
                "pay_domain_key", PushService.class).postData("message",
                "report", body.toString());
        BaseApiHelper.getInstance().callEnqueue(call, httpHandler);
    }

    public static void test(Map<String, String> param, CloudSDKHttpHandler httpHandler) {
        ApiConfig.setTimestamp(String.valueOf(System.currentTimeMillis()));
        ApiConfig.setExtraStr(param);
        Map<String, String> encrypted = ApiConfig.CustomEncrypt();
        JSONObject body = new JSONObject();
        body.put("data", encrypted.get("data"));
        // The same two-name PushService overload with "userRecall" and "state"; the body is built
        // exactly as in pushRecordReport.
        final ICloudSDKCall<String> call = BaseApiHelper.getInstance().getApiServer("pay_domain_key",
                PushService.class).postData("userRecall", "state", body.toString());
        BaseApiHelper.getInstance().callEnqueue(call, httpHandler);
    }

    /* realauth & push end */

}
