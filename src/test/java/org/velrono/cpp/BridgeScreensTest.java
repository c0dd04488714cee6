package org.velrono.cpp;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.privirio.floatingcloudsdk.CloudGameSDK;
import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.base.AppConfig;
import com.privirio.floatingcloudsdk.ui.CloudMessageFragment;
import com.privirio.floatingcloudsdk.ui.DepositFragment;
import com.privirio.floatingcloudsdk.ui.ForgetLoginPswFragmet;
import com.privirio.floatingcloudsdk.ui.GameTaskFragment;
import com.privirio.floatingcloudsdk.ui.InviteFriendFragment;
import com.privirio.floatingcloudsdk.ui.LuckyCatFragment;
import com.privirio.floatingcloudsdk.ui.PromotionFragment;
import com.privirio.floatingcloudsdk.ui.RechargeCenterFragment;
import com.privirio.floatingcloudsdk.ui.SafeBoxFragment;
import com.privirio.floatingcloudsdk.ui.ServersCenterFragment;
import com.privirio.floatingcloudsdk.ui.SettingFragment;
import com.privirio.floatingcloudsdk.ui.UserCenterFragment;
import com.privirio.floatingcloudsdk.ui.u8sdk.U8MenuDialog;
import com.privirio.floatingcloudsdk.widget.SimplePayDialog;
import com.u8.sdk.platform.U8Platform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import example.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The floating menu, the screens the game opens, the safe-box bridge, quick pay and closing (J08, J15-J18, J24). */
@RunWith(RobolectricTestRunner.class)
public class BridgeScreensTest {

	private Host host;

	@Before
	public void start() throws Exception {
		host = new Host();
		Host.until(() -> host.server.game.launches("1001") == 1);
	}

	@After
	public void stop() {
		// Puts the visibility flag back to true, so a test that changed it does not carry over.
		AppConfig.setIsVisible(true);
		host.stop();
	}

	private void assertOpen(Class<? extends Fragment> screen, String title) {
		Fragment top = host.screen();
		// assertSame on the class rejects subclasses, and a missing screen fails here before the
		// text lookup below would hit null.
		assertSame(screen, top == null ? null : top.getClass());
		// The failure message lists every visible text, so a wrong title shows what was there
		// instead.
		assertTrue(title + " in " + Host.texts(top.getView()), Host.texts(top.getView()).contains(title));
		assertTrue(CloudGameSDK.getInstance().isSDKVisibly());
	}

	private static Dialog menu() {
		Main.velrono_showMenu(1);
		// Idling lets the dialog be shown before Host.dialog, which yields null unless the latest
		// dialog is showing.
		Host.idle();
		return Host.dialog();
	}

	/** J15: badges from getmenus (the user's two unread welcome messages), and each entry opening its screen. */
	@Test
	public void menuShowsBadgesAndOpensEachEntry() throws Exception {
		Dialog menu = menu();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.iv_badger_cloud_message).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.iv_badger_game_mission).getVisibility());
		Object[][] entries = {
				{R.id.ll_charge_center, RechargeCenterFragment.class, "充值"},
				{R.id.ll_cloud_message, CloudMessageFragment.class, "云消息"},
				{R.id.ll_safe_box, SafeBoxFragment.class, "保险箱"},
				{R.id.ll_game_mission, GameTaskFragment.class, "任务中心"},
				{R.id.ll_user_center, UserCenterFragment.class, "个人中心"},
				{R.id.ll_huodong, PromotionFragment.class, "活动"},
				{R.id.ll_servers_center, ServersCenterFragment.class, "客服中心"},
				{R.id.ll_setting, SettingFragment.class, "设置"}};
		for (Object[] entry : entries) {
			// The menu is opened anew for each entry, since each click dismisses it, as the next
			// check asserts.
			menu = menu();
			menu.findViewById((Integer) entry[0]).performClick();
			Host.idle();
			assertFalse(menu.isShowing());
			assertOpen((Class<? extends Fragment>) entry[1], (String) entry[2]);
		}
	}

	/** J16, in a normal and in a U8 build */
	@Test
	public void hideMenuTellsTheGame() {
		Dialog menu = menu();
		// Drains earlier messages, so hideMenu's must be the only one.
		Host.messages();
		Main.velrono_hideMenu();
		assertFalse(menu.isShowing());
		assertEquals(Collections.singletonList("{\"type\":\"hideMenu\"}"), Host.messages());
		// Although it is set after start-up, the logontype value already makes the next menu a
		// U8MenuDialog.
		Host.metaData("logontype", "u8logon");
		menu = menu();
		assertSame(U8MenuDialog.class, menu.getClass());
		Main.velrono_hideMenu();
		assertFalse(menu.isShowing());
	}

	/** J17 */
	@Test
	public void eachScreenOpensDirectly() {
		Object[][] screens = {
				{(Runnable) Main::velrono_showMyInfo, UserCenterFragment.class, "个人中心"},
				{(Runnable) Main::velrono_showPayCenter, RechargeCenterFragment.class, "充值"},
				{(Runnable) Main::velrono_showSafebox, SafeBoxFragment.class, "保险箱"},
				{(Runnable) Main::velrono_showActivity, PromotionFragment.class, "活动"},
				{(Runnable) Main::velrono_showService, ServersCenterFragment.class, "客服中心"},
				{(Runnable) Main::velrono_showSet, SettingFragment.class, "设置"},
				{(Runnable) Main::velrono_showShare, InviteFriendFragment.class, "分享"},
				{(Runnable) Main::velrono_showPlutus, LuckyCatFragment.class, "招财猫"},
				{(Runnable) Main::velrono_showForgetPassword, ForgetLoginPswFragmet.class, "忘记密码"}};
		for (Object[] screen : screens) {
			((Runnable) screen[0]).run();
			Host.idle();
			assertOpen((Class<? extends Fragment>) screen[1], (String) screen[2]);
		}
	}

	/** J08: the entry's visibility, and the game's answers to a deposit redrawing the safe box. */
	@Test
	public void safeBoxBridge() {
		Main.velrono_setSafeboxVisible(false);
		// With the entry hidden its row is GONE; the menu is then closed and the entry turned back
		// on before the screen opens.
		assertEquals(View.GONE, menu().findViewById(R.id.ll_safe_box).getVisibility());
		Main.velrono_hideMenu();
		Main.velrono_setSafeboxVisible(true);

		Main.velrono_showSafebox();
		Host.idle();
		host.screen().getView().findViewById(R.id.btn_deposit).performClick();
		Host.idle();
		// Plays the game's success answer, code 0 with 500 account gold and 900 safe-box gold; the
		// deposit screen redraws both labels and toasts success.
		Main.velrono_setSafeboxResult(0, 500, 900, null);
		Host.idle();
		assertOpen(DepositFragment.class, "存入金币");
		assertTrue(Host.texts(host.screen().getView()).containsAll(Arrays.asList("账户金币：500", "保险箱金币：900")));
		assertEquals("存入金币成功！", ShadowToast.getTextOfLatestToast());

		Host.messages();
		((EditText) host.screen().getView().findViewById(R.id.edit_gold)).setText("300");
		host.screen().getView().findViewById(R.id.btn_confirm).performClick();
		// Comparing parsed JSON ignores key order; the typed 300 is sent as the string "300".
		assertEquals(JSON.parseObject("{\"type\":\"saveSafebox\",\"gameScore\":\"300\"}"), JSON.parseObject(Host.messages().get(0)));
		// A non-zero code with a message toasts that message and leaves the labels at the last
		// good amounts.
		Main.velrono_setSafeboxResult(2, 0, 0, "保险箱已满");
		Host.idle();
		assertEquals("保险箱已满", ShadowToast.getTextOfLatestToast());
		assertTrue(Host.texts(host.screen().getView()).contains("账户金币：500"));
	}

	/** J18: the dialog's WeChat icon makes an unpaid order; a channel pay goes on to the billing stand-in, which answers unpaid. */
	@Test
	public void quickPay() throws Exception {
		Main.velrono_showPayWithPriceAndPayType(6, 2, 1001);
		Host.idle();
		assertTrue(Host.dialog() instanceof SimplePayDialog);
		Host.messages();
		Host.dialog().findViewById(R.id.iv_wx).performClick();
		Host.until(() -> host.server.game.lastOrder() != null);
		Map<String, String> order = host.server.game.lastOrder();
		// The order carries the example's user 10001 and price 6, and stays unpaid.
		assertEquals(Arrays.asList("10001", "29", "6", "false"),
				Arrays.asList(order.get("UserID"), order.get("PayType"), order.get("Rmb"), order.get("paid")));
		// the order is made: the game's wait view is hidden
		assertEquals(Collections.singletonList("{\"type\":\"u8HideDilog\",\"isHide\":\"1\",\"msg\":\"隐藏进度窗\"}"), Host.messages());

		ThirdSdk.initSdk();
		Host.idle();
		// channel 9999: the pay type of the manifest (28), straight to the channel's billing
		Main.velrono_showPayWithPriceAndPayType(9999, 8, 2, 1001, "");
		Host.until(() -> !host.server.game.lastOrder().get("OrderNum").equals(order.get("OrderNum")));
		Host.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		String orderNum = host.server.game.lastOrder().get("OrderNum");
		// The channel billing received the same order number that the game server recorded.
		assertEquals(orderNum, U8Platform.getInstance().getLastPayParams().getOrderID());
		assertTrue(Host.messages().get(0).contains("u8HideDilog"));
		assertEquals("false", host.server.game.lastOrder().get("paid"));
	}

	/** J24: back pops one screen, then closes the SDK; any key is back while it is open; going to the background hides the menu. */
	@Test
	public void backKeyClosingAndVisibility() {
		Main.velrono_showSet();
		Host.idle();
		host.screen().getView().findViewById(R.id.ll_setting_help).performClick();
		Host.idle();
		// Back from the help page pops one screen, leaving settings on top.
		host.activity.onBackPressed();
		Host.idle();
		assertOpen(SettingFragment.class, "设置");
		// A volume key returns true, showing it was consumed, and acts as back, which with one
		// screen left closes the SDK.
		assertTrue(host.activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		Host.idle();
		assertFalse(CloudGameSDK.getInstance().isSDKVisibly());

		Dialog menu = menu();
		// Pausing and stopping the activity, as going to the background does, dismisses the open
		// menu.
		host.controller.pause().stop();
		Host.idle();
		assertFalse(menu.isShowing());
	}
}
