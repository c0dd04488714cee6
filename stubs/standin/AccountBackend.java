package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import sdk.fuyun.pay.bean.ApiConfig;
import sdk.fuyun.pay.bean.BaseBean;

/**
 * STAND-IN for the account and pay service that sdk.fuyun.pay.ApiManager calls (part of
 * StandInServer, under /account/): sign-in and tokens, SMS codes, third-party bindings, real-name
 * and bank checks, coin balance and orders, push registration and mail. It decodes the
 * {"data": …} body of ApiConfig.CustomEncrypt (Base64 JSON) and checks its sign with
 * ApiConfig.sign and the app's secret, keeps everything in memory and answers in the BaseBean shape
 * {"code","msg","data","timestamp"}. No SMS goes out and no third party is asked: a code is kept
 * for the test to read (lastCode), and a WeChat/Weibo/Alipay token is taken as that user's proof.
 * Orders stay unpaid; only a test's markPaid pays one. Test-only calls: addApp, lastCode,
 * expireAccessToken, markPaid, sendMail.
 */
public class AccountBackend implements HttpHandler {

    static final long TOKEN_LIFE = 2 * 60 * 60 * 1000L;
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> apps = new HashMap<>();
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Token> accessTokens = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    private final Map<String, String> authCodes = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final Map<String, JSONObject> cardRecords = new HashMap<>();
    private final Map<String, JSONObject> pushBindings = new HashMap<>();
    private final List<JSONObject> pushReports = new ArrayList<>();

    static class Account {
        String id, mobile, password, wx, weibo, alipay, idCard, idHolder, bankCard;
        long balance;
        final List<JSONObject> mails = new ArrayList<>();
    }

    static class Token {
        String userId;
        long expires;
    }

    static class Order {
        String userId;
        boolean paid;
    }

    static class Failure extends RuntimeException {
        final String code;

        Failure(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** Test set-up: the secret the app signs with. */
    public synchronized void addApp(String appId, String secret) {
        apps.put(appId, secret);
    }

    /** Test-only: the last SMS code sent to a mobile number. */
    public synchronized String lastCode(String mobile) {
        return codes.get(mobile);
    }

    /** Test-only: lets an access token run out, as time would. */
    public synchronized void expireAccessToken(String accessToken) {
        accessTokens.get(accessToken).expires = 0;
    }

    /** Test-only: the payment of an order arrives; its coins go to the buyer's balance. */
    public synchronized void markPaid(String orderNum, long coins) {
        Order order = orders.get(orderNum);
        order.paid = true;
        byId(order.userId).balance += coins;
    }

    /** Test-only: puts a mail into a user's box; returns its id. */
    public synchronized String sendMail(String userId, String title, String attachment) {
        JSONObject mail = new JSONObject(true);
        mail.put("msgId", "m" + random.nextInt(1000000));
        mail.put("title", title);
        mail.put("read", false);
        mail.put("attachmentId", attachment);
        byId(userId).mails.add(mail);
        return mail.getString("msgId");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String function = exchange.getRequestURI().getRawPath().substring("/account/".length());
        String body = StandInServer.readBody(exchange);
        JSONObject answer = new JSONObject(true);
        int status = 200;
        synchronized (this) {
            try {
                answer.put("data", answer(function, decode(body)));
                answer.put("code", BaseBean.SUCCESS_CODE);
                answer.put("msg", "ok");
            } catch (Failure f) {
                answer.put("code", f.code);
                answer.put("msg", f.getMessage());
                status = "404".equals(f.code) ? 404 : 200;
            }
        }
        answer.put("timestamp", System.currentTimeMillis());
        StandInServer.send(exchange, status, "application/json;charset=utf-8", answer.toJSONString());
    }

    /** The request's params, plus the common fields under their own names ("appId", "userId", …). */
    private Map<String, String> decode(String body) {
        JSONObject outer = JSON.parseObject(body);
        String data = outer == null ? null : outer.getString("data");
        if (data == null) {
            throw new Failure("30001", "缺少data");
        }
        JSONObject fields = JSON.parseObject(new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8));
        Map<String, String> common = new HashMap<>();
        for (String key : fields.keySet()) {
            common.put(key, fields.getString(key));
        }
        String secret = apps.get(common.get("appId"));
        if (secret == null || !ApiConfig.sign(common, secret).equals(common.get("sign"))) {
            throw new Failure("30001", "签名错误");
        }
        Map<String, String> params = new HashMap<>(common);
        JSONObject extra = JSON.parseObject(common.get("extraStr"));
        for (String key : extra == null ? new ArrayList<String>() : extra.keySet()) {
            params.put(key, extra.getString(key));
        }
        return params;
    }

    private Object answer(String function, Map<String, String> p) {
        JSONObject data = new JSONObject(true);
        Account user;
        switch (function) {
            case "user/usershort":
                data.put("isNew", find(need(p, "accounts")) == null);
                return data;
            case "user/sendcode":
                return sendCode(mobile(need(p, "mobileNo")));
            case "user/sendcode_account":
                user = find(need(p, "accounts"));
                if (user != null && user.mobile == null) {
                    throw new Failure("30005", "账号未绑定手机");
                }
                return sendCode(user != null ? user.mobile : mobile(p.get("accounts")));
            case "user/register":
                String mobileNo = mobile(need(p, "mobileNo"));
                checkCode(mobileNo, need(p, "verifyCode"));
                if (find(mobileNo) != null) {
                    throw new Failure("30006", "手机号已注册");
                }
                user = create();
                user.mobile = mobileNo;
                user.password = need(p, "password");
                return issue(user);
            case "user/authorize":
            case "user/external/authorize":
                user = find(need(p, "accounts"));
                if (user == null || !need(p, "password").equals(user.password)) {
                    throw new Failure("30003", "账号或密码错误");
                }
                if (function.equals("user/authorize")) {
                    return issue(user);
                }
                String code = UUID.randomUUID().toString();
                authCodes.put(code, user.id + "|" + need(p, "target_appId"));
                data.put("code", code);
                return data;
            case "user/external/access_token":
                String holder = authCodes.remove(need(p, "code"));
                if (holder == null) {
                    throw new Failure("30008", "code无效");
                }
                return issue(byId(holder.substring(0, holder.indexOf('|'))));
            case "user/wx_login":
                need(p, "wx_accessToken");
                return issue(thirdParty("wx", need(p, "openId")));
            case "user/weibologin":
                need(p, "wb_access_token");
                return issue(thirdParty("weibo", need(p, "wb_uid")));
            case "user/alipay-login":
                return issue(thirdParty("alipay", need(p, "auth_code")));
            case "user/alipay-authinfo":
                // The auth info string carries only apiname, app_id and target_id and has no
                // signature, unlike Alipay's own account-auth info, which also carries fields such
                // as pid and scope and is signed.
                data.put("auth_info", "apiname=com.alipay.account.auth&app_id=" + p.get("appId")
                        + "&target_id=" + p.get("timestamp"));
                return data;
            case "user/wx_appbind":
                need(p, "wx_accessToken");
                return bind(user(p), "wx", need(p, "openId"));
            case "user/weibo-bind":
                need(p, "wb_access_token");
                return bind(user(p), "weibo", need(p, "wb_uid"));
            case "user/alipay-bind":
                return bind(user(p), "alipay", need(p, "auth_code"));
            case "user/tpystatus":
                return bindings(user(p));
            case "user/bindphone":
                user = user(p);
                mobileNo = mobile(need(p, "mobileNo"));
                checkCode(mobileNo, need(p, "verifyCode"));
                if (find(mobileNo) != null && find(mobileNo) != user) {
                    throw new Failure("30007", "已绑定其他账号");
                }
                user.mobile = mobileNo;
                return bindings(user);
            case "user/reset":
                user = find(need(p, "accounts"));
                if (user == null || user.mobile == null) {
                    throw new Failure("30005", "账号不存在");
                }
                checkCode(user.mobile, need(p, "verifyCode"));
                user.password = need(p, "password");
                return data;
            case "user/modifypassword":
                user = user(p);
                if (user.password != null && !user.password.equals(p.get("old_password"))) {
                    throw new Failure("30003", "原密码错误");
                }
                user.password = need(p, "new_password");
                return data;
            case "user/checktoken":
                user = user(p);
                data.put("userId", user.id);
                data.put("expires_in", (accessTokens.get(p.get("access_token")).expires - System.currentTimeMillis()) / 1000);
                return data;
            case "user/refreshtoken":
                String userId = refreshTokens.get(need(p, "refresh_token"));
                if (userId == null) {
                    throw new Failure("30013", "refresh_token无效");
                }
                data.put("access_token", newAccessToken(userId));
                data.put("expires_in", TOKEN_LIFE / 1000);
                return data;
            case "user/logout":
                if (accessTokens.remove(need(p, "access_token")) == null) {
                    throw new Failure("30011", "未登录");
                }
                return data;
            case "user/userinfo":
                user = user(p);
                data.put("userId", user.id);
                data.put("mobile", user.mobile);
                data.put("verified", user.idCard != null);
                return data;
            case "user/queryuserbirthday":
                return birthday(user(p));
            case "user/queryuserbirthbyid":
                user = byId(need(p, "userId"));
                if (user == null) {
                    throw new Failure("30005", "账号不存在");
                }
                return birthday(user);
            case "user/tag/getusertag":
                user = byId(need(p, "userId"));
                JSONArray tags = new JSONArray();
                if (user != null && user.idCard != null) {
                    tags.add("verified");
                }
                data.put("tags", tags);
                return data;
            case "user/idcardverify":
                user = user(p);
                user.idCard = idCard(need(p, "id_card"));
                user.idHolder = need(p, "id_holder");
                return birthday(user);
            case "user/queryverifycard":
                user = user(p);
                data.put("id_holder", user.idHolder);
                data.put("id_card", user.idCard == null ? null : user.idCard.substring(0, 6) + "********" + user.idCard.substring(14));
                data.put("acc_no", user.bankCard);
                return data;
            case "realauth/bankauth":
            case "realauth/cardconsistent":
                String idCard = idCard(need(p, "id_card"));
                String idHolder = need(p, "id_holder");
                user = p.get("access_token") == null ? null : user(p);
                if (user != null && user.idCard != null && !(user.idCard.equals(idCard) && user.idHolder.equals(idHolder))) {
                    throw new Failure("30010", "信息不一致");
                }
                if (function.equals("realauth/cardconsistent")) {
                    need(p, "photo");
                    data.put("consistent", true);
                    return data;
                }
                String accNo = need(p, "acc_no");
                if (!accNo.matches("\\d{12,19}")) {
                    throw new Failure("30002", "银行卡号错误");
                }
                mobile(need(p, "mobile"));
                if (user != null) {
                    user.bankCard = "****" + accNo.substring(accNo.length() - 4);
                }
                data.put("acc_no", "****" + accNo.substring(accNo.length() - 4));
                return data;
            case "realauth/cardsave":
                JSONObject record = new JSONObject(true);
                for (String key : new String[]{"id_card", "id_holder", "gender", "nation", "address", "birthday", "valid_begin", "valid_end", "photo", "licence_issue"}) {
                    record.put(key, p.get(key));
                }
                cardRecords.put(idCard(need(p, "id_card")), record);
                need(p, "id_holder");
                data.put("saved", cardRecords.size());
                return data;
            case "yunbi/balance":
                data.put("balance", user(p).balance);
                return data;
            case "yunbi/ordercreate":
                user = user(p);
                String orderNum = need(p, "order_num");
                if (orders.containsKey(orderNum)) {
                    throw new Failure("30006", "订单已存在");
                }
                Order order = new Order();
                order.userId = user.id;
                orders.put(orderNum, order);
                data.put("order_num", orderNum);
                data.put("pay_type", need(p, "pay_type"));
                data.put("trade_type", need(p, "trade_type"));
                data.put("paid", order.paid);
                return data;
            case "email/getmsgs":
                List<JSONObject> shown = new ArrayList<>();
                for (JSONObject mail : user(p).mails) {
                    if ("1".equals(p.get("isLogin")) || !mail.getBooleanValue("read")) {
                        shown.add(mail);
                    }
                }
                int size = Integer.parseInt(need(p, "pageSize"));
                int from = Math.max(0, Integer.parseInt(need(p, "pageIndex")) - 1) * size;
                data.put("total", shown.size());
                data.put("list", shown.subList(Math.min(from, shown.size()), Math.min(from + size, shown.size())));
                return data;
            case "email/readmsg":
            case "email/delmsg":
                user = user(p);
                int count = 0;
                for (String id : need(p, "msgIds").split(",")) {
                    for (JSONObject mail : new ArrayList<>(user.mails)) {
                        if (mail.getString("msgId").equals(id.trim())) {
                            mail.put("read", true);
                            count++;
                            if (function.equals("email/delmsg")) {
                                user.mails.remove(mail);
                            }
                        }
                    }
                }
                data.put("count", count);
                return data;
            case "email/getattachment":
                for (JSONObject mail : user(p).mails) {
                    if (need(p, "msgIds").equals(mail.getString("attachmentId"))) {
                        data.put("attachmentId", mail.getString("attachmentId"));
                        data.put("msgId", mail.getString("msgId"));
                        return data;
                    }
                }
                throw new Failure("30005", "附件不存在");
            case "push/bind":
                data.put("userId", need(p, "userId"));
                data.put("registrationId", need(p, "resgistrationId"));
                data.put("deviceId", p.get("deviceId"));
                data.put("replaced", pushBindings.put(p.get("userId"), data) != null);
                return data;
            case "message/report":
                data.put("msgId", need(p, "msgId"));
                data.put("userId", p.get("userId"));
                data.put("date", p.get("date"));
                pushReports.add(data);
                data.put("reports", pushReports.size());
                return data;
            default:
                throw new Failure("404", "no such function: " + function);
        }
    }

    private static String need(Map<String, String> p, String key) {
        String value = p.get(key);
        if (value == null || value.isEmpty()) {
            throw new Failure("30002", "缺少参数" + key);
        }
        return value;
    }

    private static String mobile(String value) {
        if (value == null || !value.matches("1\\d{10}")) {
            throw new Failure("30002", "手机号错误");
        }
        return value;
    }

    /** An 18-character resident id whose last character is its ISO 7064 check character. */
    private static String idCard(String value) {
        if (!value.matches("\\d{17}[\\dX]")) {
            throw new Failure("30002", "身份证号错误");
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (value.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        if ("10X98765432".charAt(sum % 11) != value.charAt(17)) {
            throw new Failure("30002", "身份证号错误");
        }
        return value;
    }

    private JSONObject sendCode(String mobile) {
        codes.put(mobile, String.format("%06d", random.nextInt(1000000)));
        JSONObject data = new JSONObject(true);
        data.put("mobileNo", mobile);
        return data;
    }

    /** A code is good once. */
    private void checkCode(String mobile, String code) {
        if (!code.equals(codes.get(mobile))) {
            throw new Failure("30004", "验证码错误");
        }
        codes.remove(mobile);
    }

    private Account find(String accounts) {
        for (Account account : this.accounts) {
            if (accounts.equals(account.mobile) || accounts.equals(account.id)) {
                return account;
            }
        }
        return null;
    }

    private Account byId(String id) {
        for (Account account : accounts) {
            if (account.id.equals(id)) {
                return account;
            }
        }
        return null;
    }

    private Account create() {
        Account account = new Account();
        account.id = String.valueOf(100000 + accounts.size());
        accounts.add(account);
        return account;
    }

    private Account thirdParty(String kind, String id) {
        for (Account account : accounts) {
            if (id.equals(kind.equals("wx") ? account.wx : kind.equals("weibo") ? account.weibo : account.alipay)) {
                return account;
            }
        }
        return set(create(), kind, id);
    }

    private static Account set(Account account, String kind, String id) {
        if (kind.equals("wx")) {
            account.wx = id;
        } else if (kind.equals("weibo")) {
            account.weibo = id;
        } else {
            account.alipay = id;
        }
        return account;
    }

    private JSONObject bind(Account user, String kind, String id) {
        for (Account account : accounts) {
            if (account != user && id.equals(kind.equals("wx") ? account.wx : kind.equals("weibo") ? account.weibo : account.alipay)) {
                throw new Failure("30007", "已绑定其他账号");
            }
        }
        return bindings(set(user, kind, id));
    }

    private static JSONObject bindings(Account user) {
        JSONObject data = new JSONObject(true);
        data.put("wechat", user.wx != null);
        data.put("weibo", user.weibo != null);
        data.put("alipay", user.alipay != null);
        data.put("phone", user.mobile != null);
        return data;
    }

    private static JSONObject birthday(Account user) {
        if (user.idCard == null) {
            throw new Failure("30009", "未实名认证");
        }
        JSONObject data = new JSONObject(true);
        String digits = user.idCard.substring(6, 14);
        data.put("birthday", digits.substring(0, 4) + "-" + digits.substring(4, 6) + "-" + digits.substring(6));
        return data;
    }

    /** The account behind the request's access_token: 30011 without a live one, 30012 once it ran out. */
    private Account user(Map<String, String> p) {
        Token token = accessTokens.get(p.get("access_token"));
        if (token == null) {
            throw new Failure("30011", "未登录");
        }
        if (token.expires < System.currentTimeMillis()) {
            throw new Failure("30012", "token已过期");
        }
        return byId(token.userId);
    }

    private String newAccessToken(String userId) {
        Token token = new Token();
        token.userId = userId;
        token.expires = System.currentTimeMillis() + TOKEN_LIFE;
        String value = UUID.randomUUID().toString().replace("-", "");
        accessTokens.put(value, token);
        return value;
    }

    private JSONObject issue(Account user) {
        JSONObject data = new JSONObject(true);
        data.put("userId", user.id);
        data.put("access_token", newAccessToken(user.id));
        String refresh = UUID.randomUUID().toString().replace("-", "");
        refreshTokens.put(refresh, user.id);
        data.put("refresh_token", refresh);
        data.put("expires_in", TOKEN_LIFE / 1000);
        return data;
    }
}
