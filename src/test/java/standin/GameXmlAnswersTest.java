package standin;

import com.alibaba.fastjson.JSON;
import com.privirio.floatingcloudsdk.api.ApiPay;
import com.privirio.floatingcloudsdk.bean.ChargeRecordInfo;
import com.privirio.floatingcloudsdk.bean.CloudMessageItem;
import com.privirio.floatingcloudsdk.bean.GameMenuItems;
import com.privirio.floatingcloudsdk.bean.GameTaskInfo;
import com.privirio.floatingcloudsdk.bean.PayItems;
import com.privirio.floatingcloudsdk.bean.PayStatus;
import com.privirio.floatingcloudsdk.bean.PromotionInfo;
import com.privirio.floatingcloudsdk.bean.xmlParseImpl.ChargeRecordParserImpl;
import com.privirio.floatingcloudsdk.bean.xmlParseImpl.CloudMessageItemParserImpl;
import com.privirio.floatingcloudsdk.bean.xmlParseImpl.GameTaskParserImpl;
import com.privirio.floatingcloudsdk.bean.xmlParseImpl.PayItemParserImpl;
import com.privirio.floatingcloudsdk.bean.xmlParseImpl.PayStatusParserImpl;
import com.privirio.floatingcloudsdk.bean.xmlParseImpl.PromotionParserImpl;
import com.privirio.floatingcloudsdk.net.BaseApiHelper;
import com.privirio.floatingcloudsdk.utils.DesUtil;
import com.privirio.floatingcloudsdk.utils.MD5Util;
import com.privirio.floatingcloudsdk.utils.SignUtils;
import com.privirio.floatingcloudsdk.utils.TDevice;
import com.privirio.floatingcloudsdk.utils.XmlUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Each XML answer of the game server's stand-in, asked for through the project's ApiPay as
 * CloudNetEngine builds the request, read into its beans by the SDK's parsers.
 */
@RunWith(RobolectricTestRunner.class)
public class GameXmlAnswersTest {

    private static final String SIGN_KEY = "YOUR_SIGN_KEY";
    private static final String USER = "10001";
    private static final String PASSWORD = "pw123456";
    private static final String GAME = "1001";

    private StandInServer server;
    private ApiPay api;
    /**
     * The device id and version name also go into the signatures, so the request fields and the
     * signed fields must use these same values.
     */
    private final String guid = TDevice.getIMEI();
    private final String version = TDevice.getVersionName();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        BaseApiHelper.getInstance().setApiServerDomain("pay_domain_key", server.domain("game"));
        api = BaseApiHelper.getInstance().getApiServer("pay_domain_key", ApiPay.class);
        server.game.addUser(USER, "tester", PASSWORD, "box12345");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** CloudNetEngine's D shape: the DES text of the k=v content as a JSON-typed body. */
    private String commit(String function, String content) throws Exception {
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
                DesUtil.encryptDES(content, "YOUR_DES_KEY"));
        // execute runs the call synchronously, and the body is read as the raw answer text that
        // the parsers take.
        return api.createCommit(function, body).execute().body();
    }

    private String post(String function, String... namesAndValues) throws Exception {
        Map<String, String> map = new LinkedHashMap<String, String>();
        // Arguments are read as name and value pairs in order; an odd count would throw on the
        // last index.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            map.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        return api.postData(function, map).execute().body();
    }

    private String userPage(String function, String page) throws Exception {
        // The sign joins guid, page, password, user and key, in that order, not in the order of
        // the query string.
        String sign = MD5Util.MD5(String.format("%s%s%s%s%s", guid, page, PASSWORD, USER, SIGN_KEY));
        return commit(function, String.format("userid=%s&password=%s&guid=%s&page=%s&sign=%s", USER, PASSWORD, guid, page, sign));
    }

    /** gettasklist and getactives (with page): the game's ids as CloudNetEngine sends them. */
    private String gameRequest(String function, String page) throws Exception {
        // The sign joins game, guid, page, password, siteID 2, unionID 1, user, version and key.
        // An empty page adds nothing to the sign and leaves the page parameter out.
        String sign = MD5Util.MD5(String.format("%s%s%s%s%s%s%s%s%s", GAME, guid, page, PASSWORD, "2", "1", USER, version, SIGN_KEY));
        return commit(function, String.format("userid=%s&password=%s&guid=%s&gameID=%s&version=%s&unionID=%s&siteID=%s",
                USER, PASSWORD, guid, GAME, version, "1", "2") + (page.isEmpty() ? "" : "&page=" + page) + "&sign=" + sign);
    }

    @Test
    public void eachXmlAnswerParsesIntoItsBeans() throws Exception {
        // a paid month card shows in the pay log and as a user-centre badge
        String rmb = "29";
        // The pay request's sign is the MD5 of SignUtils.doSign over user, pay type, amount and
        // game; the order number is read from the JSON answer.
        String order = JSON.parseObject(post("payrequestnew", "UserID", USER, "PayType", "17", "Rmb", rmb, "ProID", GAME,
                "version", version, "itemtype", "1", "machineid", guid, "payinfo", "", "sign",
                MD5Util.MD5(SignUtils.doSign(USER, "17", rmb, GAME)), "unionid", "1", "siteid", "2")).getString("OrderNum");
        // Before payOrder, the newest pay log entry is still unpaid.
        assertEquals("未支付", new ChargeRecordParserImpl().parse(userPage("getpaylog", "0")).getItems().get(0).getStatus());
        server.game.payOrder(order);
        ChargeRecordInfo log = new ChargeRecordParserImpl().parse(userPage("getpaylog", "0"));
        assertEquals("10000", log.getResult().getResult());
        assertEquals(order, log.getItems().get(0).getOrderNum());
        assertEquals("已支付", log.getItems().get(0).getStatus());
        assertEquals("29", log.getItems().get(0).getAmount());

        // an accepted and finished task
        String taskSign = MD5Util.MD5(String.format("%s%s%s%s%s", guid, PASSWORD, "2", USER, SIGN_KEY));
        assertEquals(10000, JSON.parseObject(commit("accepttask", String.format("userid=%s&password=%s&guid=%s&taskid=%s&sign=%s",
                USER, PASSWORD, guid, "2", taskSign))).getIntValue("Result"));
        server.game.finishTask(USER, "2");
        GameTaskInfo tasks = new GameTaskParserImpl().parse(gameRequest("gettasklist", ""));
        assertEquals("10000", tasks.getResult().getResult());
        // Stamina is asserted as have/all, joined into one string.
        assertEquals("4/5", tasks.getResult().getHaveTile() + "/" + tasks.getResult().getAllTili());
        // Index 1 is task 2, the one accepted and finished above, now with status 2 and room 2.
        GameTaskInfo.GameTaskItem task = tasks.getItems().get(1);
        assertEquals("2", task.getTaskID());
        assertEquals("2", task.getStatus());
        assertEquals("1001", task.getGameid());
        assertEquals("2", task.getRoomid());

        // menu badges: 2 unread messages, 1 task to claim, month-card gold to claim
        String menuSign = MD5Util.MD5(String.format("%s%s%s%s%s%s%s%s", GAME, guid, PASSWORD, "2", "1", USER, version, SIGN_KEY));
        GameMenuItems menus = XmlUtil.parserGameItems(commit("getmenus", String.format(
                "userid=%s&password=%s&gameid=%s&guid=%s&version=%s&unionid=%s&siteid=%s&sign=%s",
                USER, PASSWORD, GAME, guid, version, "1", "2", menuSign)));
        assertEquals("10000", menus.getResult());
        // There are eight entries: index 1 is type 2 with the two unread messages, indexes 3 and 4
        // hold one each, and index 0 has none.
        assertEquals(8, menus.getGameMenuList().size());
        assertEquals("2", menus.getGameMenuList().get(1).get("Type"));
        assertEquals("2", menus.getGameMenuList().get(1).get("Num"));
        assertEquals("1", menus.getGameMenuList().get(3).get("Num"));
        assertEquals("1", menus.getGameMenuList().get(4).get("Num"));
        assertEquals("0", menus.getGameMenuList().get(0).get("Num"));

        CloudMessageItem messages = new CloudMessageItemParserImpl().parse(userPage("getmessages", "0"));
        assertEquals("10000", messages.getResult().getResult());
        assertEquals(2, messages.getItems().size());
        assertEquals("0", messages.getItems().get(0).getIsRead());
        assertTrue(messages.getItems().get(0).getSysid().matches("\\d+"));
        // Page 1 is empty, so both messages are on page 0.
        assertEquals(0, new CloudMessageItemParserImpl().parse(userPage("getmessages", "1")).getItems().size());

        PromotionInfo promotions = new PromotionParserImpl().parse(gameRequest("getactives", "0"));
        assertEquals("10000", promotions.getResult().getResult());
        assertEquals(2, promotions.getItems().size());
        // Each promotion URL is built from the server's own URL plus the promotion index.
        assertEquals(server.url("game") + "/active.aspx?id=0", promotions.getItems().get(0).getURL());

        // The pay status request is sent without a sign.
        PayStatus status = new PayStatusParserImpl().parse(post("Paystatenew", "gameID", GAME, "siteID", "2", "unionID", "1", "version", version));
        assertEquals("10000", status.getResult().getResult());
        assertEquals("17", status.getItems().get(0).getId());
        assertEquals("on", status.getItems().get(0).getStatus());
        assertEquals(3, status.getNotices().size());
        // Notice content is HTML text.
        assertTrue(status.getNotices().get(0).getContent().startsWith("<p>"));

        PayItems alipay = new PayItemParserImpl().parse(post("getpayitemnew", "gameID", GAME, "payType", "17"));
        assertEquals("10000", alipay.getResult().getResult());
        assertEquals(5, alipay.getItems().size());
        assertEquals("1", alipay.getItems().get(2).getItemType());
        assertEquals("29", alipay.getItems().get(2).getAmount());
        assertEquals("290000", alipay.getItems().get(2).getJb());
        // Pay type 17 items have no card type, while pay type 3 (phone cards) carries one.
        assertNull(alipay.getItems().get(2).getCardType());
        PayItems phoneCards = new PayItemParserImpl().parse(post("getpayitemnew", "gameID", GAME, "payType", "3"));
        assertEquals("SZX-NET,移动充值卡", phoneCards.getItems().get(0).getCardType());
    }
}
