/*
 * Robolectric tests of CollectManager's reports against a local StandInServer. Before each test,
 * setUp points the collect track and init URLs at the server, initialises with appId 7 and waits
 * for the install report, action 1003. Each test then calls event methods and checks which reports
 * arrive, on which path and with which payload. Reports arrive asynchronously, so await polls the
 * server while idling the main looper. settle leaves time for reports that must not arrive, so the
 * exact counts checked after it mean something.
 */
package a.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import app.collect.event.CollectConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.CollectBackend.Report;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CollectManagerTest {
    private StandInServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        pointAtStandIn();
        // Debug is turned off because, as the second test shows, reports made in debug mode are
        // held back and not sent.
        CollectManager.setDebug(false);
        CollectManager.setLogEnabled(true);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        CollectManager.init(activity, 7, 3, 1, 2);
        // Blocks until the install report is in, so each test starts after it.
        await(1003, 1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void pointAtStandIn() {
        CollectConfig.trackUrl = server.url("collect") + "/track";
        CollectConfig.initUrl = server.url("collect") + "/init";
    }

    /** Waits until `count` reports with this action code arrived, and returns them. */
    private List<Report> await(int action, int count) throws Exception {
        // There is a 10 s limit, and the loop ends as soon as count reports are in.
        long deadline = System.currentTimeMillis() + 10000;
        while (server.collect.reports(action).size() < count && System.currentTimeMillis() < deadline) {
            // Runs the main-looper tasks the manager queued, which Robolectric holds until the
            // looper is idled.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        List<Report> reports = server.collect.reports(action);
        // The check is at least count, because tests check exact counts separately after settle.
        assertTrue("report " + action + " not received", reports.size() >= count);
        return reports;
    }

    /** Gives a report that should not have been sent the time to arrive. */
    private void settle() throws Exception {
        // After 300 ms plus an idle, a report that was wrongly queued would have shown up.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JSONObject data(Report report) throws Exception {
        return report.payload.getJSONObject("data");
    }

    private static Report withData(List<Report> reports, String key, Object value) throws Exception {
        for (Report report : reports) {
            // Compares string forms, so the value 1 matches a data field holding either 1 or "1".
            if (String.valueOf(value).equals(data(report).optString(key))) {
                return report;
            }
        }
        throw new AssertionError("no report with " + key + "=" + value);
    }

    @Test
    public void firstStartSendsTheInstallReportOnceToInitUrl() throws Exception {
        // A second init on the same activity still yields exactly one install report, so 1003 is
        // sent only on first start.
        CollectManager.init(activity, 7, 3, 1, 2);
        settle();
        Report install = server.collect.reports(1003).get(0);
        assertEquals(1, server.collect.reports(1003).size());
        // The install report goes to the init URL, while the other reports go to the track URL.
        assertEquals("/collect/init", install.path);
        assertEquals(7, install.payload.getInt("appId"));
    }

    @Test
    public void settingsShapeWhatIsSentAndDebugReportsAreSentLater() throws Exception {
        CollectManager.setUserId("42");
        // "4x2" is not a number, and the report below still carries 42, so this value is not
        // taken.
        CollectManager.setUserId("4x2");
        CollectManager.setPgkId(5);
        CollectManager.setGameId(9);
        // A null attr does not stop the open-app report.
        CollectManager.eventOpenApp("ref", "/main", "x", null);
        Report open = await(1002, 1).get(0);
        assertEquals("/collect/track", open.path);
        assertEquals(42, open.payload.getLong("userId"));
        assertEquals(5, open.payload.getInt("pkgId"));
        assertEquals(9, open.payload.getInt("gameId"));

        // The field is cleared and init is run again, yet the held 2002 report later carries 42,
        // so the id is restored through init.
        CollectConfig.userId = 0;
        CollectManager.init(activity, 7, 3, 1, 2);
        // With logging off, report 2001 is expected never to be sent, as checked at the end.
        CollectManager.setLogEnabled(false);
        CollectManager.eventSupperReport(2001, "off", null);
        CollectManager.setLogEnabled(true);
        CollectManager.setDebug(true);
        // Reset so that the wait below only ends once the manager sets the flag again after the
        // debug report.
        CollectConfig.initPending = false;
        CollectManager.eventSupperReport(2002, "debug", null);
        long deadline = System.currentTimeMillis() + 10000;
        while (!CollectConfig.initPending && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        settle();
        // In debug mode the report is held back and not sent.
        assertTrue(server.collect.reports(2002).isEmpty());

        CollectManager.setDebug(false);
        pointAtStandIn();
        CollectManager.eventSupperReport(2003, "next", null);
        await(2003, 1);
        // Sending 2003 also delivers the held 2002 report, which keeps the user id it was queued
        // with.
        Report kept = await(2002, 1).get(0);
        assertEquals(42, kept.payload.getLong("userId"));
        settle();
        // A report made while logging was off never goes out, even after later sends.
        assertTrue(server.collect.reports(2001).isEmpty());
    }

    @Test
    public void openLoginAndRegisterReports() throws Exception {
        // These two calls carry a zero in one argument, and neither is sent: only the login with 2
        // and 3 arrives. The third argument becomes loginType and the second becomes loginFrom.
        CollectManager.eventLogin(1, 0, 2);
        CollectManager.eventLogin(1, 2, 0);
        // An attr that is not valid JSON drops the register report, so only the next one arrives.
        CollectManager.eventRegister(4, "{bad");
        CollectManager.eventOpenApp("ref", "/main", "x", "{}");
        CollectManager.eventLogin(1, 2, 3);
        CollectManager.eventRegister(4, "{\"a\":1}");
        assertEquals("/main", data(await(1002, 1).get(0)).getString("path"));
        JSONObject login = data(await(1004, 1).get(0));
        assertEquals(3, login.getInt("loginType"));
        assertEquals(2, login.getInt("loginFrom"));
        // The attr is kept as JSON text in the data.
        assertEquals("{\"a\":1}", data(await(1011, 1).get(0)).getString("attr"));
        settle();
        assertEquals(1, server.collect.reports(1004).size());
        assertEquals(1, server.collect.reports(1011).size());
    }

    @Test
    public void customErrorGenericAndByItEvents() throws Exception {
        // The "{bad" attr drops this event, and the empty errorId drops the error report below,
        // which leaves three 1006 reports and one 1008 report.
        CollectManager.eventReport("e0", "Bad", "{bad");
        CollectManager.eventErrorReport("", "{}");
        CollectManager.eventBeginReport("e1", "Level", "{}");
        CollectManager.eventEndReport("e1", "Level", null);
        CollectManager.eventReport("e2", "Shop", null);
        CollectManager.eventErrorReport("E9", "{\"m\":1}");
        CollectManager.eventSupperReport(2100, "k", "v");
        CollectManager.eventByItReport("use", "com.x", "k", "v", "1", "2", null);

        List<Report> events = await(1006, 3);
        // action 1 marks the begin report and action 2 marks the end report.
        JSONObject begin = data(withData(events, "action", 1));
        JSONObject end = data(withData(events, "action", 2));
        assertEquals("e1", begin.getString("eventId"));
        // The begin and end reports of event "e1" share the same generated eventKey.
        assertEquals(begin.getString("eventKey"), end.getString("eventKey"));
        withData(events, "eventId", "e2");
        assertEquals("E9", data(await(1008, 1).get(0)).getString("errorId"));
        // A super report is sent under the code it is given, here 2100, with the key as its
        // eventId.
        assertEquals("k", data(await(2100, 1).get(0)).getString("eventId"));
        // The ByIt report uses action 1007.
        assertEquals("com.x", data(await(1007, 1).get(0)).getString("packageName"));
        settle();
        assertEquals(3, server.collect.reports(1006).size());
        assertEquals(1, server.collect.reports(1008).size());
    }

    @Test
    public void pageAndPlayStartEndShareTheirKey() throws Exception {
        // An end without a start is not sent, which leaves two 1005 reports.
        CollectManager.pagerEnd("Shop", null);
        CollectManager.pagerStart("Shop", "{}");
        CollectManager.pagerEnd("Shop", null);
        // The "x" session is not a number, so this start is dropped and two 1010 reports remain.
        CollectManager.playStart("Game", "x", "1", null);
        CollectManager.playStart("Game", "3", "4", null);
        CollectManager.playEnd("Game", "3", "4", null);

        List<Report> pages = await(1005, 2);
        List<Report> plays = await(1010, 2);
        settle();
        assertEquals(2, server.collect.reports(1005).size());
        assertEquals(2, server.collect.reports(1010).size());
        assertEquals(data(withData(pages, "action", 1)).getString("pageKey"),
                data(withData(pages, "action", 2)).getString("pageKey"));
        JSONObject playEnd = data(withData(plays, "action", 2));
        assertEquals(data(withData(plays, "action", 1)).getString("pageKey"), playEnd.getString("pageKey"));
        // gameSession and roomId arrive as numbers, parsed from "3" and "4".
        assertEquals(3, playEnd.getInt("gameSession"));
        assertEquals(4, playEnd.getInt("roomId"));
    }
}
