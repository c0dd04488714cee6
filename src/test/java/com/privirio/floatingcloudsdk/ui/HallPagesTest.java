/*
 * Exercises the hall pages reached from the floating menu or from Main calls: cloud messages and
 * their detail page, the task centre, the promotions list and the lucky cat. Each test gets a
 * fresh Host and stops it afterwards. Screens are read through Host.texts on the current screen's
 * view after Host.idle lets pending work run. PostingWebView replaces WebView.postUrl so the test
 * can replay the detail page's post over a plain HTTP connection. The static click and json
 * helpers are shared with other tests in the package.
 */
package com.privirio.floatingcloudsdk.ui;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.net.BaseApiHelper;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.velrono.cpp.Main;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import example.ExampleHostActivity;
import example.Host;
import standin.GameBackend;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** S23-S26 and S34: cloud messages, message detail, task centre, promotions and the lucky cat. */
@RunWith(RobolectricTestRunner.class)
public class HallPagesTest {

	private Host host;

	@Before
	public void start() throws Exception {
		host = new Host();
	}

	@After
	public void stop() {
		host.stop();
	}

	/** Opens a screen from the floating menu, as a player does. */
	private List<String> fromMenu(int entry) throws Exception {
		// Shows the floating menu as a dialog; the entry is then found in that dialog by its id.
		Main.velrono_showMenu(1);
		Host.idle();
		Host.dialog().findViewById(entry).performClick();
		Host.idle();
		return Host.texts(host.screen().getView());
	}

	private List<String> texts() {
		Host.idle();
		return Host.texts(host.screen().getView());
	}

	/** The browser behind WebView.postUrl: keeps what the page posts, for the test to send on. */
	@Implements(WebView.class)
	public static class PostingWebView extends ShadowWebView {
		/**
		 * Static so the test can read what the page posted; each post overwrites the one before.
		 */
		static String url;
		static byte[] body;

		@Implementation
		protected void postUrl(String postUrl, byte[] postData) {
			url = postUrl;
			body = postData;
		}
	}

	@Test
	@Config(shadows = PostingWebView.class)
	public void messagesAreListedDeletedAndReadAndTheReadStateIsKept() throws Exception {
		// The badge is visible before any message is read.
		assertEquals(View.VISIBLE, menuBadge());
		Host.dialog().findViewById(R.id.ll_cloud_message).performClick();
		assertTrue(texts().containsAll(Arrays.asList("云消息", "绑定手机提醒", "欢迎来到游戏")));
		click(host.screen().getView(), "删除");
		// Deleting asks for confirmation in a dialog; the message leaves the list only after it is
		// confirmed.
		click(Host.dialog().getWindow().getDecorView(), "确定");
		assertFalse(texts().contains("绑定手机提醒"));
		ViewGroup list = (ViewGroup) host.screen().getView().findViewById(R.id.recyclerView);
		list.getChildAt(0).performClick();
		Host.idle();
		assertEquals(CloudMessageDetailFragment.class, host.screen().getClass());
		// Opening a message posts to the read page instead of loading a URL.
		assertEquals(host.server.url("game") + "/ReadMsg.aspx", PostingWebView.url);
		// The test sends the captured body itself, as the browser would, so the server sees the
		// read and answers with the message page.
		HttpURLConnection browser = (HttpURLConnection) new URL(PostingWebView.url).openConnection();
		browser.setDoOutput(true);
		browser.getOutputStream().write(PostingWebView.body);
		Scanner page = new Scanner(browser.getInputStream(), "UTF-8").useDelimiter("\\A");
		assertTrue(page.next().contains("<title>欢迎来到游戏</title>"));
		host.screen().getView().findViewById(R.id.iv_black).performClick();
		// Back from the detail page returns to the list, which still holds the message.
		assertTrue(texts().contains("欢迎来到游戏"));
		host.activity.onBackPressed();
		// With the remaining message read, the menu badge is hidden.
		assertEquals(View.GONE, menuBadge());
	}

	/** Presses the button of the task row with this title. */
	private void task(String title) {
		// Every row whose texts contain the title has its button pressed, so a title should match
		// one row only.
		ViewGroup list = (ViewGroup) host.screen().getView().findViewById(R.id.recyclerView);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (Host.texts(list.getChildAt(i)).contains(title)) {
				list.getChildAt(i).findViewById(R.id.btn_operate).performClick();
			}
		}
		Host.idle();
	}

	/** The floating menu's unread-message badge. */
	private int menuBadge() {
		// Shows the menu again so the badge reflects the latest read state.
		Main.velrono_showMenu(1);
		Host.idle();
		return Host.dialog().findViewById(R.id.iv_badger_cloud_message).getVisibility();
	}

	@Test
	public void tasksAreListedAndAFinishedTasksRewardIsCollected() throws Exception {
		List<String> texts = fromMenu(R.id.ll_game_mission);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("5/5", "对局3次", "赢得1次", "破产补助")));
		task("对局3次");
		// Accepting a task turns its button into the go-and-finish label until the backend marks
		// the task done.
		assertEquals("接受任务成功", ShadowToast.getTextOfLatestToast());
		assertTrue(texts().contains("去完成"));
		// Marks the task finished in the backend, so the task's next press collects its reward.
		host.server.game.finishTask(String.valueOf(ExampleHostActivity.USER_ID), "1");
		task("破产补助");
		// Collecting the bankruptcy aid sends exactly one changeScore message to the game.
		assertEquals(Arrays.asList(JSON.parseObject("{\"type\":\"changeScore\",\"score\":\"0\"}")), json(Host.messages()));
		task("对局3次");
		assertEquals("成功领取5000金币", ShadowToast.getTextOfLatestToast());
		// Collecting the task reward also sends exactly one message.
		assertEquals(1, json(Host.messages()).size());
		assertTrue(texts().contains("已完成"));
	}

	/** A task list answer that is not XML shows the error view; one without a Result, on retry, its message and the empty view. */
	@Test
	public void unreadableTaskListsShowTheErrorOrTheEmptyView() throws Exception {
		// A one-slot array lets the test swap the answer between the first request and the retry;
		// the first answer is JSON, not XML, so it produces the error view.
		String[] answer = {"{\"Result\":10000}"};
		HttpsServer server = StandInServer.newHttpsServer();
		server.createContext("/", exchange -> {
			byte[] body = answer[0].getBytes("UTF-8");
			// The JDK server takes -1 to mean no body, while 0 would mean a chunked body of
			// unknown length; an empty answer is therefore sent as -1.
			exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			Main.velrono_showMenu(1);
			Host.idle();
			// The pay domain now leads to this server, so the task list request gets its answer
			// from it.
			BaseApiHelper.getInstance().setApiServerDomain("pay_domain_key", "127.0.0.1:" + server.getAddress().getPort());
			Host.dialog().findViewById(R.id.ll_game_mission).performClick();
			Host.until(() -> Host.find(host.screen().getView(), "网络异常，请重试！") != null);
			// XML without a Result element: the page toasts the message and shows the empty view.
			answer[0] = "<Root><Message>系统繁忙</Message></Root>";
			((View) Host.find(host.screen().getView(), "点击重试").getParent()).performClick();
			Host.until(() -> Host.find(host.screen().getView(), "暂无数据") != null);
			assertEquals("系统繁忙", ShadowToast.getTextOfLatestToast());
		} finally {
			// Stopped in finally so that a failed wait does not leave the port bound.
			server.stop(0);
		}
	}

	@Test
	public void promotionsThatCannotBeFetchedShowTheErrorView() throws Exception {
		// An address the test expects to fail, so the promotions request ends in the network
		// error.
		BaseApiHelper.getInstance().setApiServerDomain("pay_domain_key", "127.0.0.1:1");
		Main.velrono_showActivity();
		Host.until(() -> Host.find(host.screen().getView(), "网络异常，请重试！") != null);
	}

	@Test
	public void promotionsListTheirTitlesAndEachOpensItsPage() throws Exception {
		Main.velrono_showActivity();
		assertTrue(texts().containsAll(Arrays.asList("活动", "首充双倍", "周末狂欢")));
		WebView page = (WebView) host.screen().getView().findViewById(R.id.webView);
		// The first promotion's page loads as the list opens; each title loads the page that
		// carries the title's index as id.
		assertEquals(host.server.url("game") + "/active.aspx?id=0", shadowOf(page).getLastLoadedUrl());
		SafeBoxTest.clickText(host.screen().getView(), "周末狂欢");
		assertEquals(host.server.url("game") + "/active.aspx?id=1", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void luckyCatShowsItsPotAndHandsItOverForTheBoxPassword() throws Exception {
		GameBackend.User user = host.server.game.user(String.valueOf(ExampleHostActivity.USER_ID));
		// 305 is drawn digit by digit: the units digit 5 in iv_num_zero and the hundreds digit 3
		// in iv_num_two.
		user.luckyCat = 305;
		Main.velrono_showPlutus();
		Host.idle();
		View screen = host.screen().getView();
		assertEquals(R.drawable.sdk_zhaocaimao_5, shadowOf(screen.findViewById(R.id.iv_num_zero).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.sdk_zhaocaimao_3, shadowOf(screen.findViewById(R.id.iv_num_two).getBackground()).getCreatedFromResId());
		screen.findViewById(R.id.btn_take_out).performClick();
		Dialog dialog = Host.dialog();
		((EditText) dialog.findViewById(R.id.etl_guild_position_name)).setText("box123");
		// Confirming the box password moves the whole pot into the score.
		SafeBoxTest.clickText(dialog.getWindow().getDecorView(), "确定");
		Host.idle();
		assertEquals("招财猫金币取出成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(JSON.parseObject("{\"type\":\"changeScore\",\"score\":\"0\"}")), json(Host.messages()));
		assertEquals(0, user.luckyCat);
		// The user's score reads 305 once the pot of 305 has been moved, and the units digit is no
		// longer drawn.
		assertEquals(305, user.score);
		assertEquals(null, screen.findViewById(R.id.iv_num_zero).getBackground());
	}

	/**
	 * Fails, with the text as the message, when no clickable view shows that text; otherwise it
	 * lets the click's work run.
	 */
	static void click(View root, String text) {
		assertTrue(text, SafeBoxTest.clickText(root, text));
		Host.idle();
	}

	/**
	 * Parses each game message as a JSON object, so comparisons ignore key order and spacing.
	 */
	static List<Object> json(List<String> messages) {
		List<Object> out = new java.util.ArrayList<Object>();
		for (String m : messages) {
			out.add(JSON.parseObject(m));
		}
		return out;
	}
}
