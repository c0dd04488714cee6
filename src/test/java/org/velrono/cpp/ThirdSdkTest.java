/*
 * Robolectric tests of ThirdSdk, the bridge between the game and the U8 channel, checked against
 * the U8Platform singleton. That singleton lets a test set the login account and the paid flag,
 * and it records the last pay parameters. Results are read as JSON messages sent to the game and
 * as toasts and dialogs. Because U8Platform outlives each test, its paid flag is reset both before
 * and after every test. Most tests call init first, which clears the static loading dialog,
 * initialises the bridge and discards whatever messages the initialisation sent.
 */
package org.velrono.cpp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.u8.sdk.U8SDK;
import com.u8.sdk.platform.U8Platform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import example.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J19, J26-J30: the U8 bridge the game calls, against the U8 channel stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ThirdSdkTest {

	private Host host;

	@Before
	public void start() throws Exception {
		host = new Host();
		// The paid flag lives on a shared singleton, so a test that sets it could otherwise change
		// the outcome of the next test.
		U8Platform.getInstance().setPaid(false);
	}

	@After
	public void stop() {
		U8Platform.getInstance().setPaid(false);
		host.stop();
	}

	/**
	 * Initialises the bridge for this test's activity; the loading tip the first commit keeps in a
	 * static belongs to an earlier test's activity, so it is dropped first.
	 */
	public static void init() {
		ThirdSdk.loadingDialog = null;
		ThirdSdk.initSdk();
		Host.idle();
		// The messages produced by initialisation are read and dropped, so each test's assertions
		// see only its own calls.
		Host.messages();
	}

	/**
	 * Runs the looper first so that posted messages have arrived, then parses each one, so
	 * comparisons ignore key order and formatting.
	 */
	private static List<JSONObject> messages() {
		Host.idle();
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (String m : Host.messages()) {
			out.add(JSON.parseObject(m));
		}
		return out;
	}

	private static JSONObject json(String text) {
		return JSON.parseObject(text);
	}

	@Test
	public void initShowsTheLoadingTipUntilTheChannelIsReady() {
		ThirdSdk.loadingDialog = null;
		ThirdSdk.initSdk();
		// The tip is shown synchronously inside initSdk; only after the looper runs does the
		// channel report ready and the dialog close.
		assertTrue(Host.texts(Host.dialog().getWindow().getDecorView()).contains("正在加载中......"));
		Host.idle();
		assertNull(Host.dialog());
	}

	@Test
	public void loginLogoutAndSwitchReachTheGame() {
		init();
		U8Platform.getInstance().setLoginAccount("u8player", "pw1", "ext1");
		ThirdSdk.loginSdk();
		// A login with an account sends the hide-progress message first and then u8login with the
		// account and password; the extension value is not forwarded.
		assertEquals(Arrays.asList(json("{\"type\":\"u8HideDilog\",\"isHide\":\"1\",\"msg\":\"隐藏进度窗\"}"),
				json("{\"type\":\"u8login\",\"Account\":\"u8player\",\"Password\":\"pw1\"}")), messages());
		// With an empty account and password, the extension is sent instead as u8loginNew,
		// Base64-encoded with NO_WRAP so it has no line break; index 1 skips the hide message that
		// comes first again.
		U8Platform.getInstance().setLoginAccount("", "", "token=abc");
		ThirdSdk.loginSdk();
		assertEquals(json("{\"type\":\"u8loginNew\",\"extendParameters\":\""
				+ Base64.encodeToString("token=abc".getBytes(), Base64.NO_WRAP) + "\"}"), messages().get(1));
		// The switch starts on the channel side, not in the bridge, and reaches the game as
		// u8SwitchLogon.
		U8Platform.getInstance().switchAccount("u8other", "pw2", "ext2");
		assertEquals(Arrays.asList(json("{\"type\":\"u8SwitchLogon\",\"Account\":\"u8other\",\"Password\":\"pw2\"}")), messages());
		ThirdSdk.logoutSdk();
		assertEquals(Arrays.asList(json("{\"type\":\"u8LogonOut\",\"msg\":\"注销\"}")), messages());
	}

	@Test
	public void bothPayOverloadsGoToTheChannelAndOnlyAPaidOrderRefreshesTheGold() {
		init();
		// An unpaid order sends the game nothing and shows the failure toast, yet the channel
		// still received the order id N1.
		ThirdSdk.paySdk("N1", 6, 60000, "10001");
		assertEquals(Arrays.asList(), messages());
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertEquals("N1", U8Platform.getInstance().getLastPayParams().getOrderID());
		U8Platform.getInstance().setPaid(true);
		// This is the seven-argument overload, and with the paid flag on, the game is told to
		// refresh its gold.
		ThirdSdk.paySdk(9999, 0, "N2", 30, 300000, "10001", "30万金币");
		assertEquals(Arrays.asList(json("{\"type\":\"u8PayCallBack\",\"msg\":\"刷新金币\"}")), messages());
		assertEquals("支付成功,如未及时到账请退出游戏重新登录", ShadowToast.getTextOfLatestToast());
		// With payType meta-data 31, a paid order instead sends u8_PayReturnSdk carrying the order
		// id prefixed with "n_", productId 1 and the price; for example, N3 becomes n_N3.
		Host.metaData("payType", "31");
		ThirdSdk.paySdk(9999, 0, "N3", 30, 300000, "10001", "30万金币");
		assertEquals(Arrays.asList(json("{\"type\":\"u8_PayReturnSdk\",\"code\":\"payReturnSdkHuaWei\","
				+ "\"orderID\":\"n_N3\",\"productId\":\"1\",\"price\":30}")), messages());
	}

	@Test
	public void directU8PayHandsTheChannelTheOrderId() {
		init();
		U8Platform.getInstance().setPaid(true);
		Host.metaData("payType", "31");
		// The game's direct entry point takes the same payType 31 path, so N4 reaches the game as
		// n_N4.
		Main.velrono_showPayWithPriceAndPayTypeU8(1, 6, 9999, 1001, "", 60000, "N4", "6万金币");
		assertEquals("n_N4", messages().get(0).getString("orderID"));
	}

	@Test
	public void exitAsksFirstAndStayingKeepsTheGame() {
		init();
		ThirdSdk.exitSdk();
		Host.idle();
		Dialog dialog = Host.dialog();
		assertTrue(Host.texts(dialog.getWindow().getDecorView()).containsAll(Arrays.asList("退出确认", "主人，现在还早，要不要再玩一会？")));
		((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertNull(Host.dialog());
		assertFalse(host.activity.isFinishing());
	}

	@Test
	public void tokenDataAndChannelIdsReachTheChannelSdk() {
		init();
		ThirdSdk.setTokenDataToSdk("{\"extendparam\":\"sdk-user-7\"}");
		assertEquals("sdk-user-7", U8SDK.getInstance().getSDKUserID());
		// The channel ids come from the "fuyun_vivo" preferences, where index 0 reads channelID
		// and index 1 reads subChannelID; commit writes synchronously, so the reads that follow
		// see the values.
		U8SDK.getInstance().getContext().getSharedPreferences("fuyun_vivo", Context.MODE_PRIVATE).edit()
				.putInt("channelID", 12).putInt("subChannelID", 34).commit();
		assertEquals(12, ThirdSdk.getChannelId(0));
		assertEquals(34, ThirdSdk.getChannelId(1));
		// hideWaitSdk sends the same hide-progress message that the first login produced.
		ThirdSdk.hideWaitSdk();
		assertEquals(json("{\"type\":\"u8HideDilog\",\"isHide\":\"1\",\"msg\":\"隐藏进度窗\"}"), messages().get(0));
	}
}
