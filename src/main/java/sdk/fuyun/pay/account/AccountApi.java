/*
 * Wraps the account, login, binding, identity and order endpoints as static calls that return at
 * once. Each method fills a string map of form parameters and hands it to the matching ApiNet
 * call. The outcome arrives later through the inherited callBack under a fixed tag string, and
 * failure bodies first pass through getErrorFail. Token-bearing calls other than bankAuth2,
 * checkToken2, cardConsistent2 and logOut2 read the code of a successful reply, and on 30012 they
 * pass the same tag and map to refreshAccessToken, which saves a new token and then calls
 * continueRequest. Login calls save the returned tokens to the inherited static access_token field
 * and to SharedPreferences, logOut2 clears both, and in every handler the listener gets the body
 * before any token work runs.
 */
package sdk.fuyun.pay.account;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import sdk.fuyun.pay.ApiManager;
import sdk.fuyun.pay.bean.BaseBean;
import sdk.fuyun.pay.net.ApiNet;
import com.privirio.floatingcloudsdk.net.CloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.net.ICloudSDKHttpHandler;
import sdk.fuyun.pay.utils.Logger;
import com.privirio.floatingcloudsdk.base.manager.SharedPreferencesManager;

/**
 * Declares no fields of its own. The static access_token field, getAccessToken, callBack,
 * getErrorFail, continueRequest and TAG are all inherited, so every method here reads or writes
 * that shared state rather than anything local to the call.
 */
public class AccountApi extends ApiManager {

    /**
     * 查询余额
     */
    public static void queryBalance2() {
        // The map is final because the anonymous handler captures it and, on an expired token,
        // passes it on to refreshAccessToken unchanged.
        final Map<String, String> params = new HashMap<String, String>();
        // The token is read once, when the request is built, so any later retry carries this same
        // map with the value taken now.
        params.put("access_token", getAccessToken());
        // The request is asynchronous: this method returns immediately, and the caller sees the
        // result only through the balance tag.
        ApiNet.queryBlance(params, new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // Failures are reshaped by getErrorFail before reaching the listener, while the
                // success path forwards the raw body.
                callBack("balance", getErrorFail(content));
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                // The listener is told before the code is inspected, so an expired-token reply is
                // delivered to the caller once before the refresh begins.
                callBack("balance", content);
                // The body is parsed into BaseBean only to read its code string; checkSuccess is
                // not consulted on this path.
                String bean = JSON.parseObject(content, BaseBean.class).getCode();
                // 30012：access_token 失效，刷新后重新请求
                if ("30012".equals(bean)) {
                    // The same tag and the same map go to refreshAccessToken, so the original call
                    // can be reissued once a new token has been saved.
                    refreshAccessToken("balance", params);
                }
            }
        }));
    }


    /**
     * 查询是否是新用户
     *
     * @param accounts 用户输入的账号
     */
    public static void queryUserShort(String accounts) {
        // No access_token is sent, so this lookup does not depend on a session and has no
        // expired-token handling.
        Map<String, String> params = new HashMap<String, String>();
        params.put("accounts", accounts);
        ApiNet.userShort(params, new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                callBack("usershort", getErrorFail(content));
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                // The raw body is forwarded whatever code it carries; interpreting it is left to
                // the listener.
                callBack("usershort", content);
            }
        }));
    }

    /**
     * 发送验证码
     *
     * @param mobileNo 手机号
     * @param optType  发送的内容
     */
    public static void sendCode(String mobileNo, String optType) {
        // 添加参数

        Map<String, String> params = new HashMap<String, String>();
        // The phone number is sent under mobileNo, matching the key bindPhone2 and register2 use.
        params.put("mobileNo", mobileNo);
        // The optType argument is stored under the key content, not optType.
        params.put("content", optType);
        // No token and no 30012 check, so sending a code works the same whether or not a session
        // exists in this class.
        ApiNet.sendCode(params, new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                callBack("sendcode", getErrorFail(content));
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                callBack("sendcode", content);
            }

        }));
    }

    /**
     * 绑定手机
     *
     * @param mobileNo   手机号
     * @param verifyCode 验证码
     * @param optType    操作类型
     */
    public static void bindPhone2(String mobileNo, String verifyCode, String optType) {
        // Final so the handler can forward it for a retry; it holds the token read just below
        // together with the three phone-binding fields.
        final Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", getAccessToken());
        params.put("mobileNo", mobileNo);
        params.put("verifyCode", verifyCode);
        params.put("optType", optType);
        // Uses the same expired-token pattern as queryBalance2, with bindphone as both the
        // listener tag and the retry tag.
        ApiNet.bindPhone(params, new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                callBack("bindphone", getErrorFail(content));
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                callBack("bindphone", content);
                String bean = JSON.parseObject(content, BaseBean.class).getCode();
                if ("30012".equals(bean)) {
                    // The map passed on still carries the verification code, so the retry resends
                    // the same code rather than requesting a new one.
                    refreshAccessToken("bindphone", params);
                }
            }
        }));
    }

    /**
     * 下单接口
     */
    public static void createOrder(String pay_type, String trade_type, String order_num, String extend_parameters) {
        // Final for the same retry reason; all six entries, including the fixed os value, travel
        // with any reissued order request.
        final Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", getAccessToken());
        params.put("pay_type", pay_type);
        params.put("trade_type", trade_type);
        params.put("order_num", order_num);
        // The os field is a constant rather than a caller input.
        params.put("os", "Android");
        // Nothing here is filtered for emptiness, unlike wxLogin2 and bankAuth2; a null argument
        // is stored as a null value in the HashMap.
        params.put("extend_parameters", extend_parameters);
        ApiNet.newPay(params, new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                callBack("ordercreate", getErrorFail(content));
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                callBack("ordercreate", content);
                String bean = JSON.parseObject(content, BaseBean.class).getCode();
                if ("30012".equals(bean)) {
                    // An expired token on order creation triggers a refresh under the ordercreate
                    // tag, and the same order_num goes with the reissued call.
                    refreshAccessToken("ordercreate", params);
                }
            }
        }));
    }

    /**
     * 重置登录密码
     *
     * @param accounts        账号
     * @param password        新密码
     * @param passwordEncrypt 是否加密
     * @param verify_code     验证码
     * @param terminalSource  客户端类型
     */
    public static void resetPassword2(String accounts, String password, String passwordEncrypt, String verify_code, String terminalSource) {
        // No access_token: the reset relies on the verification code, so it runs without a
        // session.
        Map<String, String> params = new HashMap<String, String>();
        params.put("accounts", accounts);
        params.put("password", password);
        params.put("passwordEncrypt", passwordEncrypt);
        // The verify_code argument is sent under the camel-case key verifyCode.
        params.put("verifyCode", verify_code);
        params.put("terminalSource", terminalSource);
        ApiNet.reset(params, new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                callBack("reset", getErrorFail(content));
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                // A successful reset stores no tokens; the caller has to log in separately
                // afterwards.
                callBack("reset", content);
            }
        }));
    }

    /**
     * 微信登陆
     *
     * @param networkType     网络类型
     * @param latitude        纬度
     * @param longitude       经度
     * @param openId          登录用户的openId
     * @param wxAccessToken   微信的access_token
     * @param spreaderId      代理商ID
     * @param terminalSource  接入终端
     */
    public static void wxLogin2(String networkType, String latitude, String longitude, String openId, String wxAccessToken, String spreaderId, String terminalSource) {
        // Network type and location are optional. TextUtils.isEmpty treats null and zero length
        // alike, so a call with latitude "" and longitude null sends neither key.
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(networkType)) {
            params.put("networkType", networkType);
        }
        if (!TextUtils.isEmpty(latitude)) {
            params.put("latitude", latitude);
        }
        if (!TextUtils.isEmpty(longitude)) {
            params.put("longitude", longitude);
        }
        // The remaining four keys are always put, even when their values are null or empty.
        params.put("openId", openId);
        params.put("wx_accessToken", wxAccessToken);
        params.put("spreaderId", spreaderId);
        params.put("terminalSource", terminalSource);
        ApiNet.wxLogin(params, new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                callBack("wx_login", getErrorFail(content));
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                // The listener gets the body first; token storage follows only when checkSuccess
                // passes.
                callBack("wx_login", content);
                BaseBean bean = JSON.parseObject(content, BaseBean.class);
                if (bean.checkSuccess()) {
                    // The data field of the reply is itself parsed as a JSON object to pull out
                    // both tokens.
                    JSONObject object = JSONObject.parseObject(bean.getData());
                    // The access token goes to the inherited static field as well as to
                    // SharedPreferences, so code that reads the field sees the new session.
                    access_token = object.getString("access_token");
                    String refresh_token = object.getString("refresh_token");
                    SharedPreferencesManager.getInstance().saveValue("access_token", access_token, true);
                    // The refresh token is kept only in SharedPreferences, which is where
                    // refreshAccessToken reads it back.
                    SharedPreferencesManager.getInstance().saveValue("refresh_token", refresh_token, true);
                }
            }
        }));
    }

    /**
     * 银行卡认证
     *
     * @param idCard      证件号
     * @param idHolder    姓名
     * @param cardType    证件类型
     * @param mobile      手机号
     * @param accNo       银行卡号
     * @param valid_date_year  有效期年
     * @param valid_date_month   有效期月
     * @param valid_no    银行卡校验码
     */
    public static void bankAuth2(String idCard, String idHolder, String cardType, String mobile, String accNo, String valid_date_year, String valid_date_month, String valid_no) {
        // The card and identity fields are always sent; the token and the three validity fields
        // are added only when non-empty.
        Map<String, String> params = new HashMap<>();
        params.put("id_card", idCard);
        params.put("id_holder", idHolder);
        params.put("card_type", cardType);
        params.put("acc_no", accNo);
        params.put("mobile", mobile);
        // When there is no session the access_token key is left out entirely instead of being sent
        // empty; getAccessToken is called once to test and again to store.
        if (!TextUtils.isEmpty(getAccessToken())) {
            params.put("access_token", getAccessToken());
        }
        // The year, month and check code are optional. For example, with year "25", month "" and
        // valid_no null, only valid_date_year is sent.
        if (!TextUtils.isEmpty(valid_date_year)) {
            params.put("valid_date_year", valid_date_year);
        }
        if (!TextUtils.isEmpty(valid_date_month)) {
            params.put("valid_date_month", valid_date_month);
        }
        if (!TextUtils.isEmpty(valid_no)) {
            params.put("valid_no", valid_no);
        }
        ApiNet.bankAuth(params, new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                callBack("bankauth", getErrorFail(content));
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                // There is no 30012 check here, so an expired-token reply reaches the listener
                // under bankauth and nothing is refreshed.
                callBack("bankauth", content);
            }
        }));
    }

    /**
     * 注册
     *
     * @param mobileNo        手机号
     * @param password        密码
     * @param passwordEncrypt 是否加密
     * @param nickName        昵称
     * @param gender          性别
     * @param partnerId       partnerId
     * @param spreaderId      代理商ID
     * @param userType        用户类型
     * @param verifyCode      验证码
     * @param terminalSource  终端来源
     */
    public static void register2(String mobileNo, String password, String passwordEncrypt, String nickName, String gender, String partnerId, String spreaderId, String userType, String verifyCode, String terminalSource) {
        // All ten fields are put unconditionally, and no access_token is sent because registration
        // is what creates the session.
        Map<String, String> params = new HashMap<>();
        params.put("mobileNo", mobileNo);
        params.put("password", password);
        params.put("passwordEncrypt", passwordEncrypt);
        params.put("nickName", nickName);
        params.put("gender", gender);
        params.put("partnerId", partnerId);
        params.put("spreaderId", spreaderId);
        params.put("userType", userType);
        params.put("verifyCode", verifyCode);
        params.put("terminalSource", terminalSource);
        ApiNet.register(params, new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                callBack("register", getErrorFail(content));
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                // The listener is told first; a successful registration then logs the user in at
                // once by storing tokens exactly as wxLogin2 does.
                callBack("register", content);
                BaseBean bean = JSON.parseObject(content, BaseBean.class);
                if (bean.checkSuccess()) {
                    JSONObject object = JSONObject.parseObject(bean.getData());
                    // Overwrites any token already held in the static field, so a registration
                    // replaces an existing session.
                    access_token = object.getString("access_token");
                    String refresh_token = object.getString("refresh_token");
                    SharedPreferencesManager.getInstance().saveValue("access_token", access_token, true);
                    SharedPreferencesManager.getInstance().saveValue("refresh_token", refresh_token, true);
                }
            }
        }));
    }

    /**
     * 用refresh_token重新获取access_token，成功后继续原来的请求
     *
     * @param interfaceName 请求的接口
     * @param params        参数
     */
    public static void refreshAccessToken(final String interfaceName, final Map<String, String> params) {
        // A separate map carrying only the refresh token. The token is read from SharedPreferences
        // with an empty-string default, so after logOut2 an empty value is sent.
        Map<String, String> map = new HashMap<>();
        map.put("refresh_token", SharedPreferencesManager.getInstance().getString("refresh_token", "", true));
        // This is itself an asynchronous request; the original call waits on nothing and is only
        // reissued from the success handler below.
        ApiNet.refreshToken(map, new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // On failure only the refreshtoken tag is reported. The request named by
                // interfaceName is not reissued, so its caller has seen only the earlier 30012
                // reply.
                callBack("refreshtoken", getErrorFail(content));
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                // The refresh result is reported under its own tag before the token is stored, so
                // listeners for refreshtoken see it even when a retry follows.
                callBack("refreshtoken", content);
                BaseBean bean = JSON.parseObject(content, BaseBean.class);
                // A reply that fails checkSuccess also ends here, with no retry.
                if (bean.checkSuccess()) {
                    JSONObject object = JSONObject.parseObject(bean.getData());
                    // Only the access token is replaced; the stored refresh_token is left as it
                    // was, so a later 30012 refreshes with the same one.
                    access_token = object.getString("access_token");
                    SharedPreferencesManager.getInstance().saveValue("access_token", access_token, true);
                    // continueRequest receives the caller's map unchanged, and that map still
                    // holds the access_token value captured before the first request.
                    continueRequest(interfaceName, params);
                }
            }
        }));
    }

    /**
     * 验证Token有效性
     */
    public static void checkToken2() {
        // Sends the token but never starts a refresh, whatever code comes back.
        Map<String, String> params = new HashMap<>();
        params.put("access_token", getAccessToken());
        ApiNet.checkToken(params, new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                callBack("checktoken", getErrorFail(content));
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                // The raw reply is the only result; no token state is changed whether the token
                // proves valid or not.
                callBack("checktoken", content);
            }
        }));
    }

    /**
     * 根据用户ID查询用户出生信息
     */
    public static void queryUserBirthById(String userId) {
        // Looks up by userId without a token, in contrast to queryUserBirthday2, which uses the
        // current session.
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        ApiNet.queryUserBirthbyid(params, new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                callBack("queryuserbirthbyid", getErrorFail(content));
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                callBack("queryuserbirthbyid", content);
            }
        }));
    }

    /**
     * 按账号发送验证码
     *
     * @param accounts 账号
     * @param content  发送的内容
     */
    public static void sendCodeAccount2(String accounts, String content) {
        // 添加参数
        Map<String, String> params = new HashMap<>();
        // Unlike sendCode, the target is an account rather than a phone number, and the content
        // key carries the caller's content argument.
        params.put("accounts", accounts);
        params.put("content", content);
        ApiNet.sendCodeAccount(params, new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // Inside both handlers the name content refers to the response body and shadows
                // the method's own content argument. Only failures are also logged with TAG before
                // the listener is told.
                Logger.eTag(TAG, content);
                callBack("sendcode_account", getErrorFail(content));
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                callBack("sendcode_account", content);
            }
        }));
    }

    /**
     * 获取授权code
     *
     * @param accounts     账号
     * @param password     密码
     * @param target_appId 业务系统的appId
     */
    public static void getAuthorizeCode2(String accounts, String password, String target_appId) {
        Map<String, String> params = new HashMap<>();
        // terminalSource is a constant here, whereas authorize2 and wxLogin2 take it from the
        // caller.
        params.put("terminalSource", "3");
        params.put("target_appId", target_appId);
        params.put("accounts", accounts);
        params.put("password", password);
        // userIp is a fixed string, not an address read from the device.
        params.put("userIp", "192.168.0.1");
        ApiNet.getAuthorizeCode(params, new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // The external/authorize tag pairs with external/access_token in getTokenToCode2,
                // which takes the code this call returns.
                callBack("external/authorize", getErrorFail(content));
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                callBack("external/authorize", content);
            }
        }));
    }

    /**
     * 修改密码
     *
     * @param password        用户原始密码
     * @param passwordEncrypt 密码是否加密
     * @param new_password    用户要设置的新密码
     * @param terminalSource  接入终端
     */
    public static void modifyPassword2(String password, String passwordEncrypt, String new_password, String terminalSource) {
        // Final so a refresh can resend it. The password argument goes out as old_password, next
        // to new_password.
        final Map<String, String> params = new HashMap<>();
        params.put("access_token", getAccessToken());
        params.put("old_password", password);
        params.put("passwordEncrypt", passwordEncrypt);
        params.put("new_password", new_password);
        params.put("terminalSource", terminalSource);
        ApiNet.modifyPassword(params, new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                callBack("modifypassword", getErrorFail(content));
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                callBack("modifypassword", content);
                String bean = JSON.parseObject(content, BaseBean.class).getCode();
                if ("30012".equals(bean)) {
                    // After an expired token, the reissued call carries the same old and new
                    // passwords.
                    refreshAccessToken("modifypassword", params);
                }
            }
        }));

    }

    /**
     * 账号密码登录
     *
     * @param accounts        登录账号
     * @param password        登录密码
     * @param passwordEncrypt 是否加密
     * @param terminalSource  接入终端
     * @param scene           场景标识
     */
    public static void authorize2(String accounts, String password, String passwordEncrypt, String terminalSource, String scene) {
        // All five values are put as given, with no emptiness filtering and no token.
        Map<String, String> params = new HashMap<>();
        //注意参数名
        params.put("accounts", accounts);
        params.put("password", password);
        params.put("passwordEncrypt", passwordEncrypt);
        params.put("terminalSource", terminalSource);
        // The scene key is the only field this login sends that the others do not.
        params.put("scene", scene);
        ApiNet.authorize(params, new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                callBack("authorize", getErrorFail(content));
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                // Unlike getAuthorizeCode2, a successful password login stores the session itself
                // rather than returning a code to exchange.
                callBack("authorize", content);
                BaseBean bean = JSON.parseObject(content, BaseBean.class);
                if (bean.checkSuccess()) {
                    JSONObject object = JSONObject.parseObject(bean.getData());
                    // Same token storage as wxLogin2: the field and preferences get the access
                    // token, and preferences alone get the refresh token.
                    access_token = object.getString("access_token");
                    String refresh_token = object.getString("refresh_token");
                    SharedPreferencesManager.getInstance().saveValue("access_token", access_token, true);
                    SharedPreferencesManager.getInstance().saveValue("refresh_token", refresh_token, true);
                }
            }
        }));
    }

    /**
     * 上报身份证信息
     *
     * @param id_card       身份证号码
     * @param id_holder     姓名
     * @param gender        性别
     * @param nation        民族
     * @param address       地址
     * @param birthday      出生日期
     * @param valid_begin   证件有效期开始日期
     * @param valid_end     证件有效期结束日期
     * @param photo         照片
     * @param licence_issue 签发机关
     */
    public static void reportCardInfo2(String id_card, String id_holder, String gender, String nation, String address, String birthday, String valid_begin, String valid_end, String photo, String licence_issue) {
        // Ten identity fields are sent as given, with no access_token and no emptiness filtering.
        Map<String, String> params = new HashMap<>();
        params.put("id_card", id_card);
        params.put("id_holder", id_holder);
        params.put("gender", gender);
        params.put("nation", nation);
        params.put("address", address);
        params.put("birthday", birthday);
        params.put("valid_begin", valid_begin);
        params.put("valid_end", valid_end);
        params.put("photo", photo);
        params.put("licence_issue", licence_issue);
        ApiNet.reportCardInfo(params, new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                callBack("cardsave", getErrorFail(content));
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                // No token-related check follows; the listener gets the body under cardsave
                // whatever it contains.
                callBack("cardsave", content);
            }
        }));
    }

    /**
     * 查询用户信息
     */
    public static void queryUserInfo() {
        // Final because the map is forwarded to refreshAccessToken under userinfo when the token
        // has expired.
        final Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", getAccessToken());
        ApiNet.userInfo(params, new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                callBack("userinfo", getErrorFail(content));
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                callBack("userinfo", content);
                String bean = JSON.parseObject(content, BaseBean.class).getCode();
                if ("30012".equals(bean)) {
                    // The retry uses userinfo as its tag, so whatever continueRequest produces is
                    // matched to this same tag.
                    refreshAccessToken("userinfo", params);
                }
            }
        }));
    }

    /**
     * 根据code获取access_token
     *
     * @param code getAuthorizeCode 调用后返回的code
     */
    public static void getTokenToCode2(String code) {
        // Exchanges the code for a token but stores nothing from the reply, unlike the login
        // methods; the caller gets only the raw body.
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        ApiNet.getTokenToCode(params, new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                callBack("external/access_token", getErrorFail(content));
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                callBack("external/access_token", content);
            }
        }));
    }

    /**
     * 验证身份证、姓名的关系
     *
     * @param id_card   身份证
     * @param id_holder 姓名
     */
    public static void verifyIdCard(String id_card, String id_holder) {
        // 添加参数
        final Map<String, String> params = new HashMap<String, String>();
        // The token is always put here, even when empty, unlike cardConsistent2 and bankAuth2,
        // which omit the key.
        params.put("access_token", getAccessToken());
        params.put("id_card", id_card);
        params.put("id_holder", id_holder);
        ApiNet.idcardverify(params, new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                callBack("idcardverify", getErrorFail(content));
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                callBack("idcardverify", content);
                String bean = JSON.parseObject(content, BaseBean.class).getCode();
                // An expired token leads to a refresh under idcardverify, and the same card number
                // and name are resent.
                if ("30012".equals(bean)) {
                    refreshAccessToken("idcardverify", params);
                }
            }
        }));
    }

    /**
     * 身份证信息采集
     *
     * @param id_card   证件号码
     * @param id_holder 姓名
     * @param photo     照片
     */
    public static void cardConsistent2(String id_card, String id_holder, String photo) {
        // Photo and identity fields are always sent; the token only when there is one, so this
        // works with or without a session.
        Map<String, String> params = new HashMap<>();
        params.put("id_card", id_card);
        params.put("id_holder", id_holder);
        params.put("photo", photo);
        if (!TextUtils.isEmpty(getAccessToken())) {
            params.put("access_token", getAccessToken());
        }
        ApiNet.cardConsistent(params, new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                callBack("cardconsistent", getErrorFail(content));
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                // No 30012 check is made, so an expired token is only reported, never refreshed.
                callBack("cardconsistent", content);
            }
        }));
    }

    /**
     * 账户登出
     */
    public static void logOut2() {
        Map<String, String> params = new HashMap<String, String>();
        // The token is sent as read, even if null or empty; logout does not test for a session
        // first.
        params.put("access_token", getAccessToken());
        ApiNet.logOut(params, new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {

            // Both branches clear the same state, so a failed logout still ends the local session.
            // This branch forwards the raw body instead of getErrorFail output.
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                //退出登陆即时返回的错误，也视为成功
                callBack("logout", content);
                // Preferences and the in-memory field are cleared together, so neither still holds
                // a token. refresh_token is removed too, which leaves refreshAccessToken nothing
                // to send but an empty string.
                SharedPreferencesManager.getInstance().removeObject("access_token", true);
                access_token = null;
                SharedPreferencesManager.getInstance().removeObject("refresh_token", true);
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                // The listener is told before the tokens are removed, so code running inside the
                // callback may still find them.
                callBack("logout", content);
                //移除access_token时一同将SharedPreferences内的access_token清空
                SharedPreferencesManager.getInstance().removeObject("access_token", true);
                access_token = null;
                SharedPreferencesManager.getInstance().removeObject("refresh_token", true);
            }
        }));
    }

    /**
     * 支付宝登陆
     *
     * @param auth_code 支付宝授权码
     */
    public static void aliLogin2(String auth_code) {
        Map<String, String> params = new HashMap<>();
        // Only the authorization code and a fixed terminalSource are sent; no existing session is
        // needed.
        params.put("auth_code", auth_code);
        params.put("terminalSource", "3");
        ApiNet.aliLogin(params, new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                callBack("alipay-login", getErrorFail(content));
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                // A successful reply replaces any current session with the returned tokens, stored
                // the same way as in wxLogin2.
                callBack("alipay-login", content);
                BaseBean bean = JSON.parseObject(content, BaseBean.class);
                if (bean.checkSuccess()) {
                    JSONObject object = JSONObject.parseObject(bean.getData());
                    access_token = object.getString("access_token");
                    String refresh_token = object.getString("refresh_token");
                    SharedPreferencesManager.getInstance().saveValue("access_token", access_token, true);
                    SharedPreferencesManager.getInstance().saveValue("refresh_token", refresh_token, true);
                }
            }
        }));
    }

    /**
     * 微博登录
     *
     * @param wb_accessToken 微博的access_token
     * @param wb_uid         微博用户ID
     */
    public static void weiBoLogin(String wb_accessToken, String wb_uid) {
        Map<String, String> params = new HashMap<>();
        // The wb_accessToken parameter goes out under the key wb_access_token, while weiBoBind
        // sends the same key.
        params.put("wb_access_token", wb_accessToken);
        params.put("wb_uid", wb_uid);
        params.put("terminalSource", "3");
        ApiNet.weiBoLogin(params, new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                callBack("weibologin", getErrorFail(content));
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                // On success both tokens are stored as in the other login calls, and the listener
                // has already seen the body.
                callBack("weibologin", content);
                BaseBean bean = JSON.parseObject(content, BaseBean.class);
                if (bean.checkSuccess()) {
                    JSONObject object = JSONObject.parseObject(bean.getData());
                    access_token = object.getString("access_token");
                    String refresh_token = object.getString("refresh_token");
                    SharedPreferencesManager.getInstance().saveValue("access_token", access_token, true);
                    SharedPreferencesManager.getInstance().saveValue("refresh_token", refresh_token, true);
                }
            }
        }));
    }

    /**
     * 查询用户绑定的卡
     */
    public static void queryVerifyCard2() {
        // Final for the refresh path under queryverifycard; the map carries only the token.
        final Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", getAccessToken());
        ApiNet.queryverifycard(params, new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                callBack("queryverifycard", getErrorFail(content));
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                callBack("queryverifycard", content);
                String bean = JSON.parseObject(content, BaseBean.class).getCode();
                if ("30012".equals(bean)) {
                    refreshAccessToken("queryverifycard", params);
                }
            }
        }));
    }

    /**
     * 绑定支付宝
     *
     * @param auth_code 支付宝授权码
     */
    public static void aliBind2(String auth_code) {
        // An empty or null auth_code stops here. The listener gets a plain-text message on the
        // alipay-bind tag instead of a server reply, and no request is made.
        if (TextUtils.isEmpty(auth_code)) {
            callBack("alipay-bind", "auth_code为空");
            return;
        }
        final Map<String, String> params = new HashMap<>();
        params.put("auth_code", auth_code);
        // The binding is attached to the current session, so the token travels alongside the
        // authorization code.
        params.put("access_token", getAccessToken());
        ApiNet.aliBind(params, new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                callBack("alipay-bind", getErrorFail(content));
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                callBack("alipay-bind", content);
                String bean = JSON.parseObject(content, BaseBean.class).getCode();
                if ("30012".equals(bean)) {
                    // After a refresh the same auth_code is resent with the map.
                    refreshAccessToken("alipay-bind", params);
                }
            }
        }));
    }

    /**
     * 微信绑定
     *
     * @param wx_accessToken 微信的access_token
     * @param openId         微信用户的openId
     */
    public static void weChatBind2(String wx_accessToken, String openId) {
        // Uses the same wx_accessToken and openId keys as wxLogin2, plus the session token that
        // identifies the account to bind.
        final Map<String, String> params = new HashMap<>();
        params.put("wx_accessToken", wx_accessToken);
        params.put("openId", openId);
        params.put("access_token", getAccessToken());
        ApiNet.weChatBind(params, new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                callBack("wx_appbind", getErrorFail(content));
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                callBack("wx_appbind", content);
                String bean = JSON.parseObject(content, BaseBean.class).getCode();
                if ("30012".equals(bean)) {
                    // The expired-token retry runs under wx_appbind, which is also the tag the
                    // listener is given.
                    refreshAccessToken("wx_appbind", params);
                }
            }
        }));
    }

    /**
     * 微博绑定
     *
     * @param wb_accessToken 微博的access_token
     * @param wb_uid         微博用户ID
     */
    public static void weiBoBind(String wb_accessToken, String wb_uid) {
        // Same shape as weChatBind2: the third-party credentials and uid are sent together with
        // the current session token.
        final Map<String, String> params = new HashMap<>();
        params.put("wb_access_token", wb_accessToken);
        params.put("wb_uid", wb_uid);
        params.put("access_token", getAccessToken());
        ApiNet.weiBoBind(params, new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                callBack("weibo-bind", getErrorFail(content));
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                callBack("weibo-bind", content);
                String bean = JSON.parseObject(content, BaseBean.class).getCode();
                if ("30012".equals(bean)) {
                    refreshAccessToken("weibo-bind", params);
                }
            }
        }));
    }

    /**
     * 获取第三方登录绑定状态
     */
    public static void queryBindStatus() {
        // Final because the map holding only the token is forwarded on an expired-token reply
        // under tpystatus.
        final Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", getAccessToken());
        ApiNet.bindStatus(params, new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                callBack("tpystatus", getErrorFail(content));
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                callBack("tpystatus", content);
                String bean = JSON.parseObject(content, BaseBean.class).getCode();
                if ("30012".equals(bean)) {
                    refreshAccessToken("tpystatus", params);
                }
            }
        }));
    }

    /**
     * 查询用户的出生信息
     */
    public static void queryUserBirthday2() {
        // Session-based counterpart of queryUserBirthById: the user is identified by the token
        // rather than by an id.
        final Map<String, String> params = new HashMap<>();
        params.put("access_token", getAccessToken());
        ApiNet.queryuserbirthday(params, new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                callBack("queryuserbirthday", getErrorFail(content));
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                callBack("queryuserbirthday", content);
                String bean = JSON.parseObject(content, BaseBean.class).getCode();
                if ("30012".equals(bean)) {
                    // Retries under queryuserbirthday with the same single-entry map.
                    refreshAccessToken("queryuserbirthday", params);
                }
            }
        }));
    }

    /**
     * 获取用户标签，结果不回调
     *
     * @param userId 用户id
     */
    public static void getUserTag2(String userId) {
        final Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        // Both handlers are empty, so no tag is reported and no token handling happens; the
        // request's only effect is on the server side.
        ApiNet.getUserTag(params, new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
            }

            @Override
            public void onSuccess(int statusCode, String content) {
            }
        }));
    }

    /**
     * 获取支付宝的初始化信息
     */
    public static void aliLoginInfo2() {
        // Sends an empty map: neither a token nor any caller input is needed.
        final Map<String, String> params = new HashMap<String, String>();
        ApiNet.aliLoginInfo(params, new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                callBack("alipay-authinfo", getErrorFail(content));
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                // The raw body is returned under alipay-authinfo; nothing from it is stored here.
                callBack("alipay-authinfo", content);
            }
        }));
    }
}
