package sdk.fuyun.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;

/** Jobs A01-A16: ApiManager's statics against the account stand-in, read from the IDataCall. */
@RunWith(RobolectricTestRunner.class)
public class ApiManagerTest {
    private static final String ID = "11010519491231002X";
    /**
     * Static so that one server, with app1 registered, serves every test in the class.
     */
    private static StandInServer server;
    /**
     * Only ever incremented, so every generated mobile number and open id is new to the server's
     * stored state.
     */
    private static int seq;
    /**
     * Callbacks may arrive on a network thread while raw iterates and removes entries; a
     * copy-on-write list tolerates both.
     */
    private final List<String[]> results = new CopyOnWriteArrayList<>();
    /**
     * Registered again in every setUp after the callbacks are cleared, so it is the only listener
     * at the start of each test.
     */
    private final IDataCall listener = new IDataCall() {
        @Override
        public void sdkCallBack(String type, String json) {
            results.add(new String[]{type, json});
        }
    };

    @Before
    public void setUp() throws Exception {
        // Started on the first setUp only; app1 is registered with the secret that init passes
        // below, which signed requests depend on.
        if (server == null) {
            server = StandInServer.start();
            server.account.addApp("app1", "s3cret");
        }
        Context context = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        meta.putString("pay_domain_debug", server.domain("account"));
        // Robolectric's mutable package info lets the meta-data bundle that ApiManager reads for
        // its domain be replaced before initNetwork runs.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData = meta;
        ApiManager.getInstance().initNetwork(context, true, false);
        ApiManager.init("app1", "g1", "u1", "s1", "s3cret");
        // Clears the identity left over from the previous test, because these fields are static.
        ApiManager.setUserId(null);
        ApiManager.access_token = null;
        ApiManager.clearAllCallBack();
        ApiManager.setCallback(listener);
    }

    /**
     * Polls for up to ten seconds, running the main looper on each pass so posted callbacks are
     * delivered. It takes the first result of the given type and removes it, so a second wait for
     * the same type needs a new result. fail throws, so the final return is never reached.
     */
    private String raw(String type) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String[] result : results) {
                if (result[0].equals(type)) {
                    // Removing while iterating is allowed here, because a copy-on-write iterator
                    // walks a snapshot.
                    results.remove(result);
                    return result[1];
                }
            }
            Thread.sleep(5);
        }
        fail("no result " + type);
        return null;
    }

    private JSONObject await(String type, String code) throws InterruptedException {
        JSONObject answer = JSON.parseObject(raw(type));
        // The full answer is the assertion message, so a wrong code shows the server's whole
        // reply.
        assertEquals(answer.toJSONString(), code, answer.getString("code"));
        return answer.getJSONObject("data");
    }

    private String wxUser() throws InterruptedException {
        // Each call uses a new open id, so every call creates and logs in a fresh user whose
        // tokens ApiManager stores.
        ApiManager.wxLogin("wx-token", "wxapp", "open" + (++seq), null, null, null, null);
        return await("wx_login", "200").getString("userId");
    }

    private String mobile() {
        // %08d pads the counter to eight digits, making an 11-digit number; for example, seq 7
        // gives 13900000007.
        return "139" + String.format("%08d", ++seq);
    }

    @Test
    public void listenersGetEachResultOnceAndErrorsTakeTheServerShape() throws Exception {
        final List<String> other = new CopyOnWriteArrayList<>();
        IDataCall second = new IDataCall() {
            @Override
            public void sdkCallBack(String type, String json) {
                other.add(type);
            }
        };
        ApiManager.setCallback(listener);
        // Both listeners receive the first callBack, and only the first receives the second, which
        // gives counts of 2 and 1.
        ApiManager.setCallback(second);
        ApiManager.callBack("t", "{}");
        ApiManager.removeCallBack(second);
        ApiManager.callBack("t", "{}");
        assertEquals(2, results.size());
        assertEquals(1, other.size());
        // getErrorFail builds the error locally in the server's shape, with code 404 and the given
        // text as msg.
        JSONObject error = JSON.parseObject(ApiManager.getErrorFail("boom"));
        assertEquals("404", error.getString("code"));
        assertEquals("boom", error.getString("msg"));
    }

    @Test
    public void requestsAreSignedWithTheAppSecretOfInit() throws Exception {
        ApiManager.aliLoginInfo();
        assertTrue(await("alipay-authinfo", "200").getString("auth_info").contains("app_id=app1"));
        ApiManager.init("app1", "g1", "u1", "s1", "wrong");
        ApiManager.aliLoginInfo();
        await("alipay-authinfo", "30001");
    }

    @Test
    public void thirdPartyLoginsStoreTheTokens() throws Exception {
        // getAccessToken must still return the stored value after the public field is cleared, so
        // it does not read that field alone.
        ApiManager.setAccessToken("kept");
        ApiManager.access_token = null;
        assertEquals("kept", ApiManager.getAccessToken());

        ApiManager.wxLogin("wx-token", "wxapp", "open-a", null, null, null, null);
        JSONObject wx = await("wx_login", "200");
        assertEquals(wx.getString("access_token"), ApiManager.getAccessToken());
        assertEquals(wx.getString("refresh_token"), ApiManager.getRefreshToken());
        // Logging in again with the same open id must return the same user.
        ApiManager.wxLogin("wx-token", "wxapp", "open-a", null, null, null, null);
        assertEquals(wx.getString("userId"), await("wx_login", "200").getString("userId"));
        ApiManager.sinaLogin("wb-token", "wb-a");
        assertEquals(await("weibologin", "200").getString("access_token"), ApiManager.getAccessToken());
        ApiManager.aliLogin("ali-a");
        assertEquals(await("alipay-login", "200").getString("access_token"), ApiManager.getAccessToken());
    }

    @Test
    public void registerWithAnSmsCode() throws Exception {
        String mobile = mobile();
        ApiManager.userShort(mobile);
        assertTrue(await("usershort", "200").getBooleanValue("isNew"));
        ApiManager.sendCodeAccount(mobile, "register");
        await("sendcode_account", "200");
        ApiManager.register("pw1", mobile, "000000x", "pw1", "3", "d1", null, null, null, null);
        await("register", "30004");
        ApiManager.register("pw1", mobile, server.account.lastCode(mobile), "pw1", "3", "d1", null, null, null, null);
        assertEquals(await("register", "200").getString("access_token"), ApiManager.getAccessToken());
        ApiManager.userShort(mobile);
        assertFalse(await("usershort", "200").getBooleanValue("isNew"));
        // A number too short to be a mobile number is refused with 30002.
        ApiManager.getSendCode("12345", "login");
        await("sendcode", "30002");
        ApiManager.getSendCode(mobile, "login");
        await("sendcode", "200");
        assertNotNull(server.account.lastCode(mobile));
    }

    @Test
    public void bindsShowInTheBindStatus() throws Exception {
        ApiManager.aliLogin("ali-" + (++seq));
        await("alipay-login", "200");
        // An empty auth code is refused before any request is sent, and the answer is plain text
        // rather than JSON, so raw is used instead of await.
        ApiManager.aliBind("");
        assertEquals("auth_code为空", raw("alipay-bind"));
        ApiManager.weChatBind("wx-token", "open-bind" + seq);
        await("wx_appbind", "200");
        ApiManager.sinaBind("wb-token", "wb-bind" + seq);
        await("weibo-bind", "200");
        String mobile = mobile();
        ApiManager.sendCodeAccount(mobile, "bind");
        await("sendcode_account", "200");
        ApiManager.bindPhone(mobile, server.account.lastCode(mobile), "1");
        await("bindphone", "200");
        ApiManager.getAccountBind();
        // Each of the four binds made above must now show as true.
        assertEquals(JSON.parseObject("{\"wechat\":true,\"weibo\":true,\"alipay\":true,\"phone\":true}"), await("tpystatus", "200"));
    }

    @Test
    public void passwordResetChangeAndLogin() throws Exception {
        String mobile = mobile();
        ApiManager.sendCodeAccount(mobile, "register");
        await("sendcode_account", "200");
        ApiManager.register("pw1", mobile, server.account.lastCode(mobile), "pw1", "3", null, null, null, null, null);
        await("register", "200");
        ApiManager.sendCodeAccount(mobile, "reset");
        await("sendcode_account", "200");
        ApiManager.resetPassword("pw2", mobile, server.account.lastCode(mobile), "pw2", "3");
        await("reset", "200");
        // The old password pw1 no longer matches after the reset, so the change is refused with
        // 30003.
        ApiManager.modifyPassword("pw1", "0", "pw3", "3");
        await("modifypassword", "30003");
        ApiManager.modifyPassword("pw2", "0", "pw3", "3");
        await("modifypassword", "200");
        ApiManager.authorize(mobile, "pw2", "0", "3", "login");
        await("authorize", "30003");
        ApiManager.authorize(mobile, "pw3", "0", "3", "login");
        String userId = await("authorize", "200").getString("userId");
        // External authorisation for app2 yields a code; exchanging that code for a token must
        // name the same user as the direct login.
        ApiManager.getAuthorizeCode(mobile, "pw2", "app2");
        await("external/authorize", "30003");
        ApiManager.getAuthorizeCode(mobile, "pw3", "app2");
        ApiManager.getTokenToCode(await("external/authorize", "200").getString("code"));
        assertEquals(userId, await("external/access_token", "200").getString("userId"));
    }

    @Test
    public void tokenCheckAndAuthorizeCodes() throws Exception {
        String userId = wxUser();
        ApiManager.checkToken();
        assertEquals(userId, await("checktoken", "200").getString("userId"));
        // An unknown code is refused with 30008.
        ApiManager.getTokenToCode("no-such-code");
        await("external/access_token", "30008");
    }

    @Test
    public void realNameProfileAndBankChecks() throws Exception {
        String userId = wxUser();
        ApiManager.queryUserBirthday();
        // Before the ID check, the birthday query fails with 30009.
        await("queryuserbirthday", "30009");
        ApiManager.idCardVerify(ID, "张三");
        await("idcardverify", "200");
        ApiManager.getUserInfo();
        assertTrue(await("userinfo", "200").getBooleanValue("verified"));
        ApiManager.queryUserBirthday();
        assertEquals("1949-12-31", await("queryuserbirthday", "200").getString("birthday"));
        ApiManager.queryUserBirthbyid(userId);
        assertEquals("1949-12-31", await("queryuserbirthbyid", "200").getString("birthday"));
        // A name that does not match the verified identity is refused with 30010.
        ApiManager.bankAuth("6222020200001234", "13900000000", ID, null, null, "李四", "3", null);
        await("bankauth", "30010");
        ApiManager.bankAuth("6222020200001234", "13900000000", ID, null, null, "张三", "3", null);
        await("bankauth", "200");
        ApiManager.queryVerifyCard();
        // The card number comes back masked, showing only its last four digits.
        assertEquals("****1234", await("queryverifycard", "200").getString("acc_no"));
        ApiManager.reportCardInfo(ID, "张三", "女", "汉", "北京", "19491231", "20100101", "20300101", "photo", "公安局");
        await("cardsave", "200");
        ApiManager.cardConsistent(ID, "李四", "photo");
        await("cardconsistent", "30010");
        ApiManager.cardConsistent(ID, "张三", "photo");
        assertTrue(await("cardconsistent", "200").getBooleanValue("consistent"));
    }

    @Test
    public void ordersStayUnpaidUntilPaid() throws Exception {
        wxUser();
        ApiManager.orderCreate("wx", "APP", "order-" + seq, "{}");
        assertFalse(await("ordercreate", "200").getBooleanValue("paid"));
        // A repeated order id is refused with 30006.
        ApiManager.orderCreate("wx", "APP", "order-" + seq, "{}");
        await("ordercreate", "30006");
        ApiManager.queryBalance();
        assertEquals(0, await("balance", "200").getIntValue("balance"));
        // The order is marked paid on the server side; the balance then changes from 0 to 100.
        server.account.markPaid("order-" + seq, 100);
        ApiManager.queryBalance();
        assertEquals(100, await("balance", "200").getIntValue("balance"));
    }

    @Test
    public void logOutDropsBothTokens() throws Exception {
        wxUser();
        ApiManager.logOut();
        await("logout", "200");
        // Logout leaves both tokens as empty strings, and the next token check fails with 30011.
        assertEquals("", ApiManager.getAccessToken());
        assertEquals("", ApiManager.getRefreshToken());
        ApiManager.checkToken();
        await("checktoken", "30011");
    }

    @Test
    public void anExpiredTokenIsRefreshedAndTheRequestSentAgain() throws Exception {
        String userId = wxUser();
        String first = ApiManager.getAccessToken();
        // When the token has expired, the call first answers 30012, then ApiManager refreshes the
        // token and sends the request again, so three results arrive for one call.
        server.account.expireAccessToken(first);
        ApiManager.getAccountBind();
        await("tpystatus", "30012");
        await("refreshtoken", "200");
        await("tpystatus", "200");
        assertNotEquals(first, ApiManager.getAccessToken());
        server.account.expireAccessToken(ApiManager.getAccessToken());
        ApiManager.getMsgs(true, 1, 5);
        await("getmsgs", "30012");
        await("refreshtoken", "200");
        assertEquals(0, await("getmsgs", "200").getIntValue("total"));
        // The first user's refresh token is kept before wxUser logs in a second user; refreshing
        // with the kept token must switch back to the first user.
        String refresh = ApiManager.getRefreshToken();
        wxUser();
        ApiManager.refreshToken(refresh, null);
        await("refreshtoken", "200");
        ApiManager.checkToken();
        assertEquals(userId, await("checktoken", "200").getString("userId"));
    }

    @Test
    public void pushBindAndDeliveryReport() throws Exception {
        ApiManager.pushBind("cid-1", "rid-1");
        // With no user id set, the bind is refused before any request is sent, and the answer is
        // plain text.
        assertEquals("userid为空", raw("push_bind"));
        ApiManager.setUserId(wxUser());
        ApiManager.setPushMsgId("pm-1");
        // With a push message id set, a bind also sends a delivery report carrying that id; raw
        // searches the whole list, so the two results can be awaited in either order.
        ApiManager.pushBind("cid-1", "rid-1");
        assertEquals("pm-1", await("push_report", "200").getString("msgId"));
        JSONObject bind = await("push_bind", "200");
        assertEquals("rid-1", bind.getString("registrationId"));
        assertEquals("cid-1", bind.getString("deviceId"));
        ApiManager.setPushMsgId("pm-2");
        ApiManager.pushRecordReport();
        assertEquals("pm-2", await("push_report", "200").getString("msgId"));
    }

    @Test
    public void mailIsListedReadOpenedAndDeleted() throws Exception {
        String userId = wxUser();
        // sendMail returns the new message id; only the first message carries an attachment.
        String first = server.account.sendMail(userId, "hello", "att-1");
        String second = server.account.sendMail(userId, "news", null);
        ApiManager.readMsg(first);
        assertEquals(1, await("readmsg", "200").getIntValue("count"));
        // false counts only the one unread message, while true counts read mail too, giving 2.
        ApiManager.getMsgs(false, 1, 10);
        assertEquals(1, await("getmsgs", "200").getIntValue("total"));
        ApiManager.getMsgs(true, 1, 10);
        assertEquals(2, await("getmsgs", "200").getIntValue("total"));
        ApiManager.getAttachment("att-1");
        assertEquals(first, await("getattachment", "200").getString("msgId"));
        // Several ids are joined with commas into one delete call, and the count confirms both
        // were removed.
        ApiManager.delMsg(first + "," + second);
        assertEquals(2, await("delmsg", "200").getIntValue("count"));
    }
}
