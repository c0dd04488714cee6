/*
 * Runs the U8 variants with the meta-data logontype set to u8logon. The menu dialog opens the U8
 * user, service and setting screens, and the pay centre becomes U8NormalPayFragment, whose confirm
 * goes through U8Platform. U8Platform is a shared instance whose paid flag decides each payment's
 * outcome, so the flag is cleared before and after every test.
 */
package com.privirio.floatingcloudsdk.ui.u8sdk;

import android.view.View;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.ui.BrowserFragment;
import com.privirio.floatingcloudsdk.utils.TDevice;
import com.u8.sdk.PayParams;
import com.u8.sdk.platform.U8Platform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.velrono.cpp.Main;
import org.velrono.cpp.ThirdSdkTest;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import example.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** With logontype u8logon: the U8 menu and the U8 user centre, service centre, settings and recharge (S13). */
@RunWith(RobolectricTestRunner.class)
public class U8ScreensTest {

	private Host host;

	@Before
	public void start() throws Exception {
		host = new Host();
		// The meta-data is set after the Host starts and before any screen is opened.
		Host.metaData("logontype", "u8logon");
		U8Platform.getInstance().setPaid(false);
		ThirdSdkTest.init();
	}

	@After
	public void stop() {
		// Cleared again so no later test starts in the paid state.
		U8Platform.getInstance().setPaid(false);
		host.stop();
	}

	/**
	 * Opens the menu with argument 1, requires exactly U8MenuDialog, taps the entry, idles, and
	 * returns the texts of the screen then on top.
	 */
	private List<String> fromMenu(int entry) {
		Main.velrono_showMenu(1);
		Host.idle();
		assertEquals(U8MenuDialog.class, Host.dialog().getClass());
		Host.dialog().findViewById(entry).performClick();
		Host.idle();
		return Host.texts(host.screen().getView());
	}

	@Test
	public void u8MenuOpensTheU8UserServiceAndSettingScreens() {
		List<String> texts = fromMenu(R.id.ll_user_center);
		assertEquals(U8UserCenterFragment.class, host.screen().getClass());
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("个人中心", "player1")));
		fromMenu(R.id.ll_servers_center);
		assertEquals(U8ServersCenterFragment.class, host.screen().getClass());
		host.screen().getView().findViewById(R.id.btn_game_desc).performClick();
		Host.idle();
		assertEquals(BrowserFragment.class, host.screen().getClass());
		texts = fromMenu(R.id.ll_setting);
		assertEquals(U8SettingFragment.class, host.screen().getClass());
		// The version line is TDevice's version name followed by ".12.34".
		assertTrue(texts.toString(), texts.contains("版本号 " + TDevice.getVersionName() + ".12.34"));
		Host.messages();
		host.screen().getView().findViewById(R.id.btn_switch_account).performClick();
		Host.idle();
		// Each message is parsed to a JSON object, so the comparison ignores key order in the
		// text.
		assertEquals(Collections.singletonList(JSON.parseObject("{\"type\":\"changeUser\"}")), json(Host.messages()));
		// Switching account detaches the SDK container from its parent.
		assertNull(Main.mSDKContainer.getParent());
	}

	@Test
	public void u8RechargeOrdersAndPaysThroughTheChannel() {
		Main.velrono_showPayCenter();
		Host.idle();
		assertEquals(U8NormalPayFragment.class, host.screen().getClass());
		View screen = host.screen().getView();
		List<String> texts = Host.texts(screen);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("6元", "30元", "获赠:60000金币", "6.00元")));
		// Relies on the order of the texts, with the rate line second.
		assertTrue(texts.get(1).startsWith("普通充值：1元 = 1万金币"));
		Host.messages();
		screen.findViewById(R.id.btn_confirm_pay).performClick();
		Host.idle();
		// An unpaid channel shows the failure toast, yet the channel still received the order with
		// price 6.
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		PayParams order = U8Platform.getInstance().getLastPayParams();
		assertEquals(6, order.getPrice());
		U8Platform.getInstance().setPaid(true);
		screen.findViewById(R.id.btn_confirm_pay).performClick();
		Host.idle();
		assertEquals("支付成功,如未及时到账请退出游戏重新登录", ShadowToast.getTextOfLatestToast());
		// Each confirm creates an order with a new ID.
		assertTrue(!order.getOrderID().equals(U8Platform.getInstance().getLastPayParams().getOrderID()));
		assertEquals(Collections.singletonList(JSON.parseObject("{\"type\":\"u8PayCallBack\",\"msg\":\"刷新金币\"}")), json(Host.messages()));
		// an amount given with its fraction goes to the channel in whole units
		GridView grid = (GridView) screen.findViewById(R.id.custom_grid_view);
		// Grid entry 2 is shown as 12.00 yuan and reaches the channel with price 12.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		assertTrue(Host.texts(screen).contains("12.00元"));
		screen.findViewById(R.id.btn_confirm_pay).performClick();
		Host.idle();
		assertEquals(12, U8Platform.getInstance().getLastPayParams().getPrice());
	}

	@Test
	public void u8RechargeShowsItsErrorViewWhenTheServerCannotBeReached() {
		// Stopping the host first makes the server unreachable, so the pay centre shows its error
		// toast and the network error view.
		host.stop();
		Main.velrono_showPayCenter();
		Host.idle();
		assertEquals("获取充值状态异常,请稍后重试！", ShadowToast.getTextOfLatestToast());
		assertTrue(Host.texts(host.screen().getView()).toString().contains("网络异常，请重试"));
	}

	/**
	 * Parses each message string into a JSON object for comparison.
	 */
	static List<Object> json(List<String> messages) {
		List<Object> out = new java.util.ArrayList<Object>();
		for (String m : messages) {
			out.add(JSON.parseObject(m));
		}
		return out;
	}
}
