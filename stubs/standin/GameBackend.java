package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.privirio.floatingcloudsdk.utils.DesUtil;
import com.privirio.floatingcloudsdk.utils.MD5Util;
import com.privirio.floatingcloudsdk.utils.SignUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * STAND-IN for the game company's game server, the one the floating SDK's CloudNetEngine and its
 * web pages talk to (part of StandInServer, under /game):
 * <ul>
 * <li>POST /game/{function} and /game/yz/{function} (platform 1, same handling): a DES body
 * (Base64 of DesUtil.encryptDES("k=v&amp;...&amp;sign=...", "YOUR_DES_KEY")) or form fields;
 * POST /game/userinfo with a DES body.</li>
 * <li>POST /game/callcenter.aspx and /game/ReadMsg.aspx: the web pages, the raw body being the
 * DES text under "YOUR_KEY"; POST /game/QuestionFeed.aspx: the multipart feedback upload (part
 * "des", optional part "file"); GET /game/active.aspx?id=n and /game/invite.aspx: the promotion
 * and invitation pages the answers link to.</li>
 * </ul>
 * Every signed request is checked with the project's own MD5Util: the values in case-insensitive
 * order of their names plus "YOUR_SIGN_KEY" (payrequestnew and wxpayrequestnew: SignUtils.doSign
 * of their four values, no key); a bad sign is refused with Result 10002. JSON answers carry
 * Result (10000 = success) and Message; the seven list answers are XML in the layout that
 * utils.XmlUtil reads (Response / head fields / Item and Notice records).
 * <p>
 * Users are NOT created on first sight: the game logs its user in elsewhere and only then hands
 * userid, account and password to the SDK (Main.velrono_setUserInfo/velrono_setLoginInfo), and
 * every request carries them for the server to check. So a test first registers the user with
 * {@link #addUser}; a request with an unknown user or a wrong password gets Result 10001.
 * Passwords are kept as MD5 (editpwd and setnewpsw send the new one as MD5).
 * <p>
 * State kept in memory: users (password, phone, security answers, safe-box password, scores,
 * real-name state, month card, VIP, task states, messages, pay log), phone codes, orders,
 * feedback, game launches per device and deep-link start counts. What a real server holds from
 * the start (pay methods, amounts, tasks, promotions, welcome messages, share texts, help pages)
 * is in game-data.json.
 * Orders stay unpaid until a test calls {@link #payOrder}; a task is done only when a test calls
 * {@link #finishTask}; phone codes are not sent anywhere, a test reads them with {@link #lastCode}.
 */
public class GameBackend implements HttpHandler {

    private static final String SIGN_KEY = "YOUR_SIGN_KEY";
    private static final String DES_KEY = "YOUR_DES_KEY";
    private static final String PAGE_KEY = "YOUR_KEY";
    private static final int OK = 10000;
    private static final int NO_USER = 10001;
    private static final int BAD_SIGN = 10002;
    private static final int REFUSED = 10003;
    /** phonecardpay: card accepted; phonecardcheck: still being charged. */
    private static final int PENDING = 120;
    private static final int PAGE_SIZE = 10;
    private static final int CODE_SECONDS = 60;
    private static final List<String> XML_FUNCTIONS = Arrays.asList("getpaylog", "gettasklist", "Paystatenew",
            "getmenus", "getactives", "getmessages", "getpayitemnew");
    private static final List<String> UNSIGNED = Arrays.asList("Paystatenew", "alipaymaketrade", "getpayitemnew");

    /** A user of the game; tests may read and set the public fields. */
    public static class User {
        public final String userid;
        public final String account;
        public String nickname;
        public int sex = 1;
        public int faceid;
        public int experience;
        public String phone;
        public String realName;
        public String idCard;
        public long score;
        public long goldEgg;
        public long gamePoint;
        /** the lucky cat's pot (at most 9 digits) */
        public long luckyCat;
        String passwordMd5;
        String boxPasswordMd5;
        public String question1, answer1, question2, answer2;
        int vip;
        long vipUntil;
        int monthCard;
        long monthCardUntil;
        long monthCardDaily;
        String monthCardClaimed;
        final Map<String, Integer> tasks = new HashMap<String, Integer>();
        final List<Message> messages = new ArrayList<Message>();

        User(String userid, String account) {
            this.userid = userid;
            this.account = account;
            this.nickname = account;
        }
    }

    static class Message {
        int sysid;
        String title, content, time;
        boolean read;
    }

    /** An order; card is "card type:card number" once a card was handed in for it. */
    public static class Order {
        public String number, userid, payType, rmb, itemType, card, time;
        public boolean paid;
    }

    private final JSONObject data;
    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
    private final Map<String, String[]> codes = new HashMap<String, String[]>();
    private final Map<String, Integer> launches = new HashMap<String, Integer>();
    private final Map<String, Integer> starts = new HashMap<String, Integer>();
    private final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();
    private final Random random = new Random();
    private int nextSysid = 1;
    private int nextOrder = 1;

    public GameBackend() {
        try (InputStream in = GameBackend.class.getResourceAsStream("game-data.json")) {
            data = JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- test-side methods ----

    /** Registers a user the game has logged in, with its login and safe-box passwords. */
    public synchronized User addUser(String userid, String account, String password, String boxPassword) {
        User user = new User(userid, account);
        user.passwordMd5 = MD5Util.MD5(password);
        user.boxPasswordMd5 = MD5Util.MD5(boxPassword);
        for (Object item : data.getJSONArray("messages")) {
            JSONObject m = (JSONObject) item;
            addMessage(user, m.getString("Title"), m.getString("Content"));
        }
        users.put(userid, user);
        return user;
    }

    public synchronized User user(String userid) {
        return users.get(userid);
    }

    /** The payment provider confirms the order: it is marked paid and its goods are delivered. */
    public synchronized void payOrder(String orderNum) {
        Order order = orders.get(orderNum);
        if (order == null) {
            throw new IllegalArgumentException("no order " + orderNum);
        }
        if (order.paid) {
            return;
        }
        order.paid = true;
        User user = users.get(order.userid);
        JSONObject item = payItem(order);
        if (item == null) {
            user.score += new BigDecimal(order.rmb).multiply(new BigDecimal(data.getLongValue("goldPerYuan"))).longValue();
            return;
        }
        user.score += item.getLongValue("Jb");
        long days = item.getLongValue("Days") * 86400000L;
        if ("1".equals(order.itemType)) {
            user.monthCard = item.getIntValue("Level");
            user.monthCardDaily = item.getLongValue("Daily");
            user.monthCardUntil = Math.max(user.monthCardUntil, System.currentTimeMillis()) + days;
        } else if ("2".equals(order.itemType)) {
            user.vip = item.getIntValue("Level");
            user.vipUntil = Math.max(user.vipUntil, System.currentTimeMillis()) + days;
        }
    }

    /** The orders the user created, oldest first. */
    public synchronized List<Order> orders(String userid) {
        List<Order> out = new ArrayList<Order>();
        for (Order order : orders.values()) {
            if (order.userid.equals(userid)) {
                out.add(order);
            }
        }
        return out;
    }

    /** The feedback received, oldest first: userid, optiontype, remark, phone, qq, file, size. */
    public synchronized List<Map<String, String>> feedback() {
        return new ArrayList<Map<String, String>>(feedback);
    }

    /** The game reports an accepted task as done; its award can then be received. */
    public synchronized void finishTask(String userid, String taskId) {
        User user = users.get(userid);
        if (state(user, taskId) != 1) {
            throw new IllegalStateException("task " + taskId + " is not accepted");
        }
        user.tasks.put(taskId, 2);
    }

    /** The last code "sent" to a phone, or null. */
    public synchronized String lastCode(String phone) {
        String[] code = codes.get(phone);
        return code == null ? null : code[0];
    }

    /** How often a game reported its start (gamestart), all devices together. */
    public synchronized int launches(String gameid) {
        int sum = 0;
        for (Map.Entry<String, Integer> e : launches.entrySet()) {
            sum += e.getKey().startsWith(gameid + ":") ? e.getValue() : 0;
        }
        return sum;
    }

    /** How often a deep link with this sid started the game (startcount). */
    public synchronized int starts(String sid) {
        Integer count = starts.get(sid);
        return count == null ? 0 : count;
    }

    /** The last order made: OrderNum, UserID, PayType, Rmb, itemtype and paid ("true"/"false"); or null. */
    public synchronized Map<String, String> lastOrder() {
        Order o = null;
        for (Order order : orders.values()) {
            o = order;
        }
        return o == null ? null : fields("OrderNum", o.number, "UserID", o.userid, "PayType", o.payType, "Rmb", o.rmb,
                "itemtype", o.itemType, "paid", String.valueOf(o.paid));
    }

    // ---- HTTP ----

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/game/".length());
        if (path.startsWith("yz/")) {
            path = path.substring("yz/".length());
        }
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String host = exchange.getRequestHeaders().getFirst("Host");
        String answer;
        try {
            synchronized (this) {
                answer = answer(path, contentType, body, host, exchange.getRequestURI().getRawQuery());
            }
        } catch (Exception e) {
            StandInServer.send(exchange, 400, "text/plain; charset=utf-8", String.valueOf(e));
            return;
        }
        if (answer == null) {
            StandInServer.send(exchange, 404, "text/plain", "");
        } else {
            String type = answer.startsWith("<!") ? "text/html" : answer.startsWith("<?xml") ? "text/xml" : "application/json";
            StandInServer.send(exchange, 200, type + "; charset=utf-8", answer);
        }
    }

    private String answer(String path, String contentType, byte[] body, String host, String query) throws Exception {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if ("active.aspx".equals(path) || "invite.aspx".equals(path)) {
            return staticPage(path, form(query == null ? "" : query));
        }
        if ("callcenter.aspx".equals(path) || "ReadMsg.aspx".equals(path)) {
            Map<String, String> p = pairs(DesUtil.decryptDES(text, PAGE_KEY));
            return signed(path, p) ? webPage(path, p) : page("签名错误", "");
        }
        if ("QuestionFeed.aspx".equals(path)) {
            return feedback(contentType, body);
        }
        Map<String, String> p = contentType.startsWith("application/x-www-form-urlencoded")
                ? form(text) : pairs(DesUtil.decryptDES(text, DES_KEY));
        if (!signed(path, p)) {
            return refusal(path, BAD_SIGN, "签名错误");
        }
        return function(path, p, host);
    }

    private String function(String function, Map<String, String> p, String host) throws Exception {
        long now = System.currentTimeMillis();
        User u;
        switch (function) {
            case "gamestart": {
                Integer count = launches.get(p.get("gameid") + ":" + p.get("machineid"));
                launches.put(p.get("gameid") + ":" + p.get("machineid"), count == null ? 1 : count + 1);
                return json(OK, "ok");
            }
            case "Gameischecknew":
                return json(OK, "ok", "isCheck", data.getJSONArray("review").contains(p.get("gameid") + ":" + p.get("gameversion")) ? "1" : "0");
            case "startcount": {
                Integer count = starts.get(p.get("sid"));
                starts.put(p.get("sid"), count == null ? 1 : count + 1);
                return json(OK, "ok", "Count", starts.get(p.get("sid")));
            }
            case "wxloginex":
                return json(REFUSED, "微信登录未开通");
            case "Paystatenew": {
                Xml xml = new Xml(OK, "ok");
                for (Object state : data.getJSONArray("payStates")) {
                    xml.record("Item", (JSONObject) state);
                }
                for (Object notice : data.getJSONArray("notices")) {
                    xml.record("Notice", Collections.singletonMap("Content", notice));
                }
                return xml.end();
            }
            case "getpayitemnew": {
                List<JSONObject> items = payItems(p.get("payType"));
                Xml xml = items.isEmpty() ? new Xml(REFUSED, "支付方式不存在") : new Xml(OK, "ok");
                for (JSONObject item : items) {
                    Map<String, Object> fields = new LinkedHashMap<String, Object>();
                    for (String name : new String[]{"ItemType", "CardType", "Amount", "Vip", "Jb", "PayDescription"}) {
                        if (item.containsKey(name)) {
                            fields.put(name, item.get(name));
                        }
                    }
                    xml.record("Item", fields);
                }
                return xml.end();
            }
            case "payrequestnew": {
                if (users.get(p.get("UserID")) == null) {
                    return json(NO_USER, "用户不存在");
                }
                if (amount(p.get("Rmb")) == null || amount(p.get("Rmb")).signum() <= 0) {
                    return json(REFUSED, "金额不正确");
                }
                Order order = new Order();
                order.number = String.format("%1$tY%1$tm%1$td%1$tH%1$tM%1$tS%2$04d", new Date(now), nextOrder++);
                order.userid = p.get("UserID");
                order.payType = p.get("PayType");
                order.rmb = p.get("Rmb");
                order.itemType = p.get("itemtype");
                order.time = now();
                orders.put(order.number, order);
                return json(OK, "下单成功", "OrderNum", order.number);
            }
            case "alipaymaketrade": {
                Order order = orders.get(p.get("OrderID"));
                String refused = orderRefused(order, order == null ? null : order.userid, p.get("total_fee"));
                if (refused != null) {
                    return json(REFUSED, refused);
                }
                String payString = "out_trade_no=" + order.number + "&subject=" + decode(p.get("subject"))
                        + "&body=" + decode(p.get("body")) + "&total_fee=" + p.get("total_fee");
                return json(OK, URLEncoder.encode(payString, "UTF-8"));
            }
            case "wxpayrequestnew": {
                Order order = orders.get(p.get("ordernum"));
                String refused = orderRefused(order, p.get("userid"), p.get("rmb"));
                return refused != null ? json(REFUSED, refused) : json(OK, "ok", "OrderNum", order.number);
            }
            case "phonecardpay": {
                Order order = orders.get(p.get("orderid"));
                String refused = orderRefused(order, p.get("userid"), null);
                if (refused != null) {
                    return json(REFUSED, refused);
                }
                if (decode(p.get("cardid")).trim().isEmpty() || decode(p.get("cardpassword")).trim().isEmpty()) {
                    return json(REFUSED, "卡号和卡密不能为空");
                }
                order.card = decode(p.get("cardtype")) + ":" + p.get("cardid");
                return json(PENDING, "充值卡已提交，请等待充值结果");
            }
            case "phonecardcheck": {
                Order order = orders.get(p.get("orderid"));
                if (order == null || !order.userid.equals(p.get("userid"))) {
                    return json(REFUSED, "订单不存在");
                }
                return order.paid ? json(OK, "充值成功") : order.card != null ? json(PENDING, "充值中") : json(REFUSED, "订单未支付");
            }
            case "jubaoheinfo":
            case "jubaohetakeout": {
                u = users.get(p.get("userid"));
                if (u == null) {
                    return json(NO_USER, "用户不存在");
                }
                if ("jubaoheinfo".equals(function)) {
                    return json(OK, "ok", "JuBaoPoint", String.valueOf(u.luckyCat));
                }
                if (!p.get("boxpassword").equals(u.boxPasswordMd5)) {
                    return json(REFUSED, "保险箱密码错误");
                }
                if (u.luckyCat == 0) {
                    return json(REFUSED, "招财猫里没有金币");
                }
                u.score += u.luckyCat;
                u.luckyCat = 0;
                return json(OK, "取出成功");
            }
            case "editpwd":
                u = users.get(p.get("userid"));
                if (u == null) {
                    return json(NO_USER, "用户不存在");
                }
                if (!p.get("oldpwd").equals(u.passwordMd5)) {
                    return json(REFUSED, "旧密码错误");
                }
                u.passwordMd5 = p.get("newpwd");
                return json(OK, "密码修改成功");
            case "findpswchkun":
            case "findpsw1":
            case "findpsw2":
            case "setnewpsw":
                return recover(function, byAccount(p.get("username")), p);
            case "sendmessage":
                return sendCode(p);
            default:
                break;
        }
        u = users.get(p.get("userid"));
        if (u == null || !MD5Util.MD5(p.get("password")).equals(u.passwordMd5)) {
            return refusal(function, NO_USER, "用户名或密码错误");
        }
        return userFunction(function, u, p, host, now);
    }

    /** Functions of a signed-in user (userid and password checked). */
    private String userFunction(String function, User u, Map<String, String> p, String host, long now) throws Exception {
        switch (function) {
            case "userinfo": {
                boolean vip = u.vipUntil > now;
                boolean card = u.monthCardUntil > now;
                int level = 1 + u.experience / 100;
                return json(OK, "ok", "Nickname", u.nickname, "Gameid", Integer.parseInt(u.userid), "Level", level,
                        "Experience", u.experience, "ExperienceNext", level * 100,
                        "Isvisitorzz", u.realName == null ? 0 : 1, "Vip", vip ? u.vip : 0,
                        "MemberOverdate", vip ? time(u.vipUntil) : "", "Monthcardlevel", card ? u.monthCard : 0,
                        "Monthcarddate", card ? time(u.monthCardUntil) : "",
                        "IsReceivemonthcard", card && !today().equals(u.monthCardClaimed) ? 0 : 1,
                        "Score", u.score, "GoldEgg", u.goldEgg, "GamePoint", u.gamePoint, "Sex", u.sex, "Faceid", u.faceid);
            }
            case "userreceivejb":
                if (u.monthCardUntil <= now) {
                    return json(REFUSED, "您还没有月卡");
                }
                if (today().equals(u.monthCardClaimed)) {
                    return json(REFUSED, "今日已领取");
                }
                u.monthCardClaimed = today();
                u.score += u.monthCardDaily;
                return json(OK, "领取成功", "ReceiveJBNum", u.monthCardDaily);
            case "getpaylog": {
                List<Order> log = orders(u.userid);
                Collections.reverse(log);
                Xml xml = new Xml(OK, "ok");
                for (Order order : page(log, p.get("page"))) {
                    xml.record("Item", fields("OrderNum", order.number, "Amount", order.rmb, "PayType", order.payType,
                            "Time", order.time, "Status", order.paid ? "已支付" : "未支付"));
                }
                return xml.end();
            }
            case "iscertification":
                return json(OK, u.realName == null ? "未实名认证" : "已实名认证", "IsCertification", u.realName == null ? 0 : 1,
                        "RealName", u.realName == null ? "" : u.realName,
                        "IdCard", u.idCard == null ? "" : u.idCard.substring(0, 4) + "**********" + u.idCard.substring(14));
            case "certification":
                if (u.realName != null) {
                    return json(REFUSED, "已实名认证");
                }
                if (decode(p.get("realname")).trim().isEmpty() || !p.get("idcard").matches("\\d{17}[\\dXx]")) {
                    return json(REFUSED, "姓名或身份证号码不正确");
                }
                u.realName = decode(p.get("realname")).trim();
                u.idCard = p.get("idcard");
                return json(OK, "认证成功");
            case "gettasklist": {
                JSONArray tasks = data.getJSONArray("tasks");
                Xml xml = new Xml(OK, "ok").field("HaveTile", stamina(u)).field("AllTili", data.getIntValue("stamina"));
                for (Object task : tasks) {
                    Map<String, Object> fields = new LinkedHashMap<String, Object>((JSONObject) task);
                    fields.put("Status", state(u, (String) fields.get("TaskID")));
                    xml.record("Item", fields);
                }
                return xml.end();
            }
            case "accepttask":
            case "sharetask":
            case "receiveaward": {
                String taskId = "receiveaward".equals(function) ? p.get("sysid") : p.get("taskid");
                JSONObject task = task(taskId);
                int state = state(u, taskId);
                if (task == null) {
                    return json(REFUSED, "任务不存在");
                }
                if ("accepttask".equals(function)) {
                    if (state != 0) {
                        return json(REFUSED, "任务已接受");
                    }
                    if (stamina(u) <= 0) {
                        return json(REFUSED, "体力不足");
                    }
                    u.tasks.put(taskId, 1);
                    return json(OK, "接受任务成功");
                }
                if ("sharetask".equals(function)) {
                    if (state != 1) {
                        return json(REFUSED, "请先接受任务");
                    }
                    u.tasks.put(taskId, 2);
                    return json(OK, "分享成功");
                }
                if (state != 2) {
                    return json(REFUSED, state == 3 ? "奖励已领取" : "任务未完成");
                }
                u.tasks.put(taskId, 3);
                u.score += task.getLongValue("Award");
                return json(OK, "领取成功", "ReceiveJB", task.getIntValue("Award"));
            }
            case "getmenus": {
                int unread = 0;
                for (Message m : u.messages) {
                    unread += m.read ? 0 : 1;
                }
                int done = 0;
                for (int state : u.tasks.values()) {
                    done += state == 2 ? 1 : 0;
                }
                boolean claimable = u.monthCardUntil > now && !today().equals(u.monthCardClaimed);
                Xml xml = new Xml(OK, "ok");
                for (int type = 1; type <= 8; type++) {
                    int num = type == 2 ? unread : type == 4 ? done : type == 5 && claimable ? 1 : 0;
                    xml.record("Item", fields("Type", String.valueOf(type), "Num", String.valueOf(num)));
                }
                return xml.end();
            }
            case "getactives": {
                JSONArray promotions = data.getJSONArray("promotions");
                List<Integer> ids = new ArrayList<Integer>();
                for (int i = 0; i < promotions.size(); i++) {
                    ids.add(i);
                }
                Xml xml = new Xml(OK, "ok");
                for (int id : page(ids, p.get("page"))) {
                    xml.record("Item", fields("Title", promotions.getJSONObject(id).getString("Title"),
                            "URL", "https://" + host + "/game/active.aspx?id=" + id));
                }
                return xml.end();
            }
            case "getmessages": {
                List<Message> messages = new ArrayList<Message>(u.messages);
                Collections.reverse(messages);
                Xml xml = new Xml(OK, "ok");
                for (Message m : page(messages, p.get("page"))) {
                    xml.record("Item", fields("Sysid", String.valueOf(m.sysid), "Title", m.title, "Time", m.time, "IsRead", m.read ? "1" : "0"));
                }
                return xml.end();
            }
            case "deletemessage": {
                Message m = message(u, p.get("sysid"));
                if (m == null) {
                    return json(REFUSED, "消息不存在");
                }
                u.messages.remove(m);
                return json(OK, "删除成功", "Sysid", m.sysid);
            }
            case "sharegame":
            case "wxsharegame": {
                JSONObject share = data.getJSONObject("share");
                return json(OK, "ok", "ShareTitle", share.getString("ShareTitle"), "ShareDescribe", share.getString("ShareDescribe"),
                        "ShareURL", "https://" + host + "/game/invite.aspx?gameid=" + p.get("gameid") + "&inviter=" + u.userid,
                        "ShareInviteTop", share.getString("ShareInviteTop"), "ShareAcrossImg", "", "ShareVerticalImg", "", "shareImg", "");
            }
            case "issetprotectorpbind":
                return security(u);
            case "setprotect": {
                if (u.question1 != null) {
                    return json(REFUSED, "密保已设置");
                }
                String[] qa = {decode(p.get("question1")), decode(p.get("answer1")), decode(p.get("question2")), decode(p.get("answer2"))};
                for (String value : qa) {
                    if (value.trim().isEmpty()) {
                        return json(REFUSED, "密保问题和答案不能为空");
                    }
                }
                if (u.phone != null && !codeMatches(u.phone, p.get("code"))) {
                    return json(REFUSED, "验证码错误");
                }
                codes.remove(u.phone);
                u.question1 = qa[0];
                u.answer1 = qa[1];
                u.question2 = qa[2];
                u.answer2 = qa[3];
                return json(OK, "密保设置成功");
            }
            case "phonebind": {
                String phone = p.get("phone");
                if (u.phone != null) {
                    return json(REFUSED, "已绑定手机");
                }
                if (!p.get("bxxpwd").equals(u.boxPasswordMd5)) {
                    return json(REFUSED, "保险箱密码错误");
                }
                if (byPhone(phone) != null) {
                    return json(REFUSED, "该手机号已被绑定");
                }
                if (!codeMatches(phone, p.get("code"))) {
                    return json(REFUSED, "验证码错误");
                }
                codes.remove(phone);
                u.phone = phone;
                return json(OK, "绑定成功");
            }
            case "cancelbindphone":
                if (u.phone == null) {
                    return json(REFUSED, "未绑定手机");
                }
                if (!codeMatches(u.phone, p.get("code"))) {
                    return json(REFUSED, "验证码错误");
                }
                codes.remove(u.phone);
                u.phone = null;
                return json(OK, "解绑成功");
            case "editbxxpwd":
                if (!p.get("oldpwd").equals(u.boxPasswordMd5)) {
                    return json(REFUSED, "旧保险箱密码错误");
                }
                u.boxPasswordMd5 = p.get("newpwd");
                return json(OK, "保险箱密码修改成功");
            case "findbxxpsw1":
                return answersMatch(u, p) ? json(OK, "密保回答正确") : json(REFUSED, "密保答案错误");
            case "findbxxpsw2":
                return u.phone != null && codeMatches(u.phone, p.get("code")) ? json(OK, "验证码校验正确") : json(REFUSED, "验证码错误");
            case "setnewbxxpsw":
                if (!proved(u, p)) {
                    return json(REFUSED, "1".equals(p.get("type")) ? "密保答案错误" : "验证码错误");
                }
                u.boxPasswordMd5 = p.get("newpsw");
                return json(OK, "保险箱密码已重置");
            default:
                return null;
        }
    }

    /** Recovery of the login password by account (the user cannot sign in). */
    private String recover(String function, User u, Map<String, String> p) {
        if (u == null) {
            return json(NO_USER, "账号不存在");
        }
        switch (function) {
            case "findpswchkun":
                return security(u);
            case "findpsw1":
                return answersMatch(u, p) ? json(OK, "密保回答正确") : json(REFUSED, "密保答案错误");
            case "findpsw2":
                return u.phone != null && codeMatches(u.phone, p.get("code")) ? json(OK, "验证码校验正确") : json(REFUSED, "验证码错误");
            default:
                if (!proved(u, p)) {
                    return json(REFUSED, "1".equals(p.get("type")) ? "密保答案错误" : "验证码错误");
                }
                u.passwordMd5 = p.get("newpsw");
                return json(OK, "密码已重置，请使用新密码登录");
        }
    }

    /** sendmessage: sendtype 0 bind phone, 1 security questions, 2 safe-box recovery, 3 login recovery (userid carries the account). */
    private String sendCode(Map<String, String> p) {
        String sendType = p.get("sendtype");
        String phone = p.get("phone");
        User u = "3".equals(sendType) ? byAccount(p.get("userid")) : users.get(p.get("userid"));
        if (u == null || !"3".equals(sendType) && !MD5Util.MD5(p.get("password")).equals(u.passwordMd5)) {
            return json(NO_USER, "用户名或密码错误");
        }
        if ("0".equals(sendType)) {
            if (phone == null || !phone.matches("1\\d{10}")) {
                return json(REFUSED, "手机号码不正确");
            }
            User owner = byPhone(phone);
            if (owner != null && owner != u) {
                return json(REFUSED, "该手机号已被绑定");
            }
        } else if (u.phone == null || !u.phone.equals(phone)) {
            return json(REFUSED, "手机号与绑定的手机不符");
        }
        String[] last = codes.get(phone);
        long wait = last == null ? 0 : CODE_SECONDS - (System.currentTimeMillis() - Long.parseLong(last[1])) / 1000;
        if (wait > 0) {
            return json(REFUSED, "请" + wait + "秒后再获取验证码");
        }
        codes.put(phone, new String[]{String.format("%06d", random.nextInt(1000000)), String.valueOf(System.currentTimeMillis())});
        return json(OK, "验证码已发送", "Seconds", CODE_SECONDS);
    }

    // ---- web pages ----

    private String webPage(String path, Map<String, String> p) {
        User u = users.get(p.get("userid"));
        if (u == null || !MD5Util.MD5(p.get("password")).equals(u.passwordMd5)) {
            return page("用户名或密码错误", "");
        }
        if ("ReadMsg.aspx".equals(path)) {
            Message m = message(u, p.get("sysid"));
            if (m == null) {
                return page("消息不存在", "");
            }
            m.read = true;
            return page(m.title, "<p>" + escape(m.time) + "</p><p>" + escape(m.content) + "</p>");
        }
        String text = data.getJSONObject("pages").getString(p.get("appid"));
        if (text == null) {
            return page("页面不存在", "");
        }
        String[] parts = text.split("\\|", 2);
        String upload = "10004".equals(p.get("appid")) ? "<p><input type=\"file\" name=\"file\"></p>" : "";
        return page(parts[0], "<p>" + escape(u.nickname) + "（ID " + escape(u.userid) + "）</p><p>" + escape(parts[1]) + "</p>" + upload);
    }

    private String staticPage(String path, Map<String, String> q) {
        if ("invite.aspx".equals(path)) {
            User inviter = users.get(q.get("inviter"));
            return page(data.getJSONObject("share").getString("ShareTitle"),
                    "<p>" + escape(inviter == null ? "" : inviter.nickname) + " " + escape(data.getJSONObject("share").getString("ShareDescribe")) + "</p>");
        }
        JSONArray promotions = data.getJSONArray("promotions");
        int id = q.get("id") == null || !q.get("id").matches("\\d+") ? -1 : Integer.parseInt(q.get("id"));
        if (id < 0 || id >= promotions.size()) {
            return page("活动不存在", "");
        }
        return page(promotions.getJSONObject(id).getString("Title"), "<p>" + escape(promotions.getJSONObject(id).getString("Content")) + "</p>");
    }

    /** QuestionFeed.aspx: part "des" (DES of the signed feedback) and optional part "file". */
    private String feedback(String contentType, byte[] body) throws Exception {
        String boundary = contentType.substring(contentType.indexOf("boundary=") + "boundary=".length());
        Map<String, String> parts = new HashMap<String, String>();
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split("\r\n--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String name = headers.replaceAll("(?s).*?[; ]name=\"([^\"]*)\".*", "$1");
            parts.put(name, part.substring(split + 4));
            if (headers.contains("filename=\"")) {
                parts.put("filename", headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
            }
        }
        if (parts.get("des") == null) {
            return json(REFUSED, "参数错误");
        }
        Map<String, String> p = pairs(DesUtil.decryptDES(parts.get("des").trim(), DES_KEY));
        if (!signed("QuestionFeed.aspx", p)) {
            return json(BAD_SIGN, "签名错误");
        }
        User u = users.get(p.get("userid"));
        if (u == null || !MD5Util.MD5(p.get("password")).equals(u.passwordMd5)) {
            return json(NO_USER, "用户名或密码错误");
        }
        if (decode(p.get("remark")).trim().isEmpty()) {
            return json(REFUSED, "反馈内容不能为空");
        }
        feedback.add(fields("userid", u.userid, "optiontype", decode(p.get("optiontype")), "remark", decode(p.get("remark")),
                "phone", p.get("phone"), "qq", p.get("qq"), "file", parts.get("filename"),
                "size", parts.containsKey("file") ? String.valueOf(parts.get("file").length()) : null));
        return json(OK, "提交成功，感谢您的反馈");
    }

    // ---- rules ----

    /** A refusal in the form the function's caller reads: XML for the seven list answers, else JSON. */
    private static String refusal(String function, int result, String message) {
        return XML_FUNCTIONS.contains(function) ? new Xml(result, message).end() : json(result, message);
    }

    private static boolean signed(String function, Map<String, String> p) {
        if (UNSIGNED.contains(function)) {
            return true;
        }
        String expected;
        if ("payrequestnew".equals(function)) {
            expected = MD5Util.MD5(SignUtils.doSign(p.get("UserID"), p.get("PayType"), p.get("Rmb"), p.get("ProID")));
        } else if ("wxpayrequestnew".equals(function)) {
            expected = MD5Util.MD5(SignUtils.doSign(p.get("gameid"), p.get("ordernum"), p.get("rmb"), p.get("userid")));
        } else {
            List<String> names = new ArrayList<String>(p.keySet());
            names.remove("sign");
            Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
            StringBuilder text = new StringBuilder();
            for (String name : names) {
                text.append(p.get(name));
            }
            expected = MD5Util.MD5(text.append(SIGN_KEY).toString());
        }
        return expected.equals(p.get("sign"));
    }

    private String security(User u) {
        return json(OK, "ok", "IsSetProtect", u.question1 == null ? 0 : 1, "Question1", u.question1 == null ? "" : u.question1,
                "Question2", u.question2 == null ? "" : u.question2, "IsPhoneBind", u.phone == null ? 0 : 1,
                "Phone", u.phone == null ? "" : u.phone);
    }

    private static boolean answersMatch(User u, Map<String, String> p) {
        return u.question1 != null && u.answer1.equals(decode(p.get("answer1"))) && u.answer2.equals(decode(p.get("answer2")));
    }

    /** setnewpsw / setnewbxxpsw: type 1 proves by the security answers, type 2 by the phone code (then used up). */
    private boolean proved(User u, Map<String, String> p) {
        if ("1".equals(p.get("type"))) {
            return answersMatch(u, p);
        }
        if (!"2".equals(p.get("type")) || u.phone == null || !codeMatches(u.phone, p.get("code"))) {
            return false;
        }
        codes.remove(u.phone);
        return true;
    }

    private boolean codeMatches(String phone, String code) {
        String[] sent = codes.get(phone);
        return sent != null && sent[0].equals(code);
    }

    /** Why an order cannot be paid this way, or null. */
    private static String orderRefused(Order order, String userid, String amount) {
        if (order == null || !order.userid.equals(userid)) {
            return "订单不存在";
        }
        if (order.paid) {
            return "订单已支付";
        }
        if (amount != null && (amount(amount) == null || amount(amount).compareTo(new BigDecimal(order.rmb)) != 0)) {
            return "金额与订单不符";
        }
        return null;
    }

    private List<JSONObject> payItems(String payType) {
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (Object item : data.getJSONArray("payItems")) {
            if (((JSONObject) item).getJSONArray("PayTypes").contains(payType)) {
                items.add((JSONObject) item);
            }
        }
        return items;
    }

    /** The amount an order bought, by pay type, item type and price. */
    private JSONObject payItem(Order order) {
        for (JSONObject item : payItems(order.payType)) {
            if (item.getString("ItemType").equals(order.itemType) && new BigDecimal(item.getString("Amount")).compareTo(new BigDecimal(order.rmb)) == 0) {
                return item;
            }
        }
        return null;
    }

    private JSONObject task(String taskId) {
        for (Object task : data.getJSONArray("tasks")) {
            if (((JSONObject) task).getString("TaskID").equals(taskId)) {
                return (JSONObject) task;
            }
        }
        return null;
    }

    /** 0 open, 1 accepted, 2 done, 3 award received. */
    private static int state(User u, String taskId) {
        Integer state = u.tasks.get(taskId);
        return state == null ? 0 : state;
    }

    /** Each accepted task uses one unit of stamina. */
    private int stamina(User u) {
        return data.getIntValue("stamina") - u.tasks.size();
    }

    private void addMessage(User u, String title, String content) {
        Message m = new Message();
        m.sysid = nextSysid++;
        m.title = title;
        m.content = content;
        m.time = now();
        u.messages.add(m);
    }

    private static Message message(User u, String sysid) {
        for (Message m : u.messages) {
            if (String.valueOf(m.sysid).equals(sysid)) {
                return m;
            }
        }
        return null;
    }

    private User byAccount(String account) {
        for (User u : users.values()) {
            if (u.account.equals(account)) {
                return u;
            }
        }
        return null;
    }

    private User byPhone(String phone) {
        for (User u : users.values()) {
            if (phone != null && phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    private static <T> List<T> page(List<T> all, String page) {
        int from = Math.min(all.size(), Integer.parseInt(page) * PAGE_SIZE);
        return all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    // ---- encodings ----

    /** k=v&k=v of a DES body, values kept exactly as sent (they are what the sign was taken of). */
    private static Map<String, String> pairs(String text) {
        Map<String, String> p = new LinkedHashMap<String, String>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return p;
    }

    private static Map<String, String> form(String text) {
        Map<String, String> p = pairs(text);
        for (Map.Entry<String, String> entry : p.entrySet()) {
            entry.setValue(decode(entry.getValue()));
        }
        return p;
    }

    private static String decode(String value) {
        try {
            return value == null ? "" : URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static BigDecimal amount(String text) {
        return text != null && text.matches("\\d+(\\.\\d{1,2})?") ? new BigDecimal(text) : null;
    }

    private static Map<String, String> fields(String... namesAndValues) {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            fields.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        return fields;
    }

    private static String json(int result, String message, Object... more) {
        JSONObject answer = new JSONObject(true);
        answer.put("Result", result);
        answer.put("Message", message);
        for (int i = 0; i < more.length; i += 2) {
            answer.put((String) more[i], more[i + 1]);
        }
        return answer.toJSONString();
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h3>"
                + escape(title) + "</h3>" + body + "</body></html>";
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String now() {
        return time(System.currentTimeMillis());
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The XML answer layout: Response, head fields, then Item / Notice records. */
    private static class Xml {
        private final StringBuilder text = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><Response>");

        Xml(int result, String message) {
            field("Result", result).field("Message", message);
        }

        Xml field(String name, Object value) {
            text.append('<').append(name).append('>').append(escape(String.valueOf(value))).append("</").append(name).append('>');
            return this;
        }

        Xml record(String tag, Map<String, ?> fields) {
            text.append('<').append(tag).append('>');
            for (Map.Entry<String, ?> field : fields.entrySet()) {
                if (field.getValue() != null) {
                    field(field.getKey(), field.getValue());
                }
            }
            text.append("</").append(tag).append('>');
            return this;
        }

        String end() {
            return text.append("</Response>").toString();
        }
    }
}
