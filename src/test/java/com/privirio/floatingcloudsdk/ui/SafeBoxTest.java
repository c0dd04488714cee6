/*
 * Tests the safe box that the game opens: the hub page and its deposit and take-out pages.
 * Balances come from the game through Main.velrono_setSafeboxResult, whose second and third values
 * the pages show as account gold and box gold. A page checks an amount against those balances,
 * sends a request message to the game, and updates once the game reports a new result. start seeds
 * 5000 account gold and 800 box gold before opening the box, so every test begins on
 * SafeBoxFragment with those balances.
 */
package com.privirio.floatingcloudsdk.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.utils.MD5Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.velrono.cpp.Main;

import java.util.Arrays;
import java.util.Collections;

import example.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** S14-S16: the safe box the game opens, and its deposit and take-out pages. */
@RunWith(RobolectricTestRunner.class)
public class SafeBoxTest {

	private Host host;

	@Before
	public void start() throws Exception {
		host = new Host();
		Main.velrono_setSafeboxResult(0, 5000, 800, null);
		Main.velrono_showSafebox();
		Host.idle();
	}

	@After
	public void stop() {
		host.stop();
	}

	private void open(int button, Class<?> page) {
		host.screen().getView().findViewById(button).performClick();
		Host.idle();
		// Fails unless the click replaced the current screen with the expected page.
		assertEquals(page, host.screen().getClass());
	}

	private void confirm(String gold) {
		((EditText) host.screen().getView().findViewById(R.id.edit_gold)).setText(gold);
		host.screen().getView().findViewById(R.id.btn_confirm).performClick();
		Host.idle();
	}

	@Test
	public void hubOpensItsThreePages() {
		assertEquals(SafeBoxFragment.class, host.screen().getClass());
		open(R.id.btn_revise, ModifyPasswordRootFragment.class);
		host.activity.onBackPressed();
		Host.idle();
		open(R.id.btn_deposit, DepositFragment.class);
	}

	@Test
	public void depositIsCheckedAgainstTheGameScoreAndAskedOfTheGame() {
		open(R.id.btn_deposit, DepositFragment.class);
		assertTrue(Host.texts(host.screen().getView()).containsAll(Arrays.asList("账户金币：5000", "保险箱金币：800")));
		Host.messages();
		// 6000 exceeds the 5000 account gold, so the page refuses it without asking the game.
		confirm("6000");
		assertEquals("余额不足!", ShadowToast.getTextOfLatestToast());
		confirm("3000");
		assertEquals(Collections.singletonList(JSON.parseObject("{\"type\":\"saveSafebox\",\"gameScore\":\"3000\"}")), HallPagesTest.json(Host.messages()));
		// The game's answer: 5000 - 3000 = 2000 left in the account and 800 + 3000 = 3800 in the
		// box.
		Main.velrono_setSafeboxResult(0, 2000, 3800, "");
		Host.idle();
		assertEquals("存入金币成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(Host.texts(host.screen().getView()).containsAll(Arrays.asList("账户金币：2000", "保险箱金币：3800")));
	}

	@Test
	public void takeoutIsCheckedAgainstTheBoxAndSendsTheHashedBoxPassword() {
		open(R.id.btn_take_out, TakeoutFragment.class);
		// 900 exceeds the 800 gold in the box.
		confirm("900");
		assertEquals("保险箱余额不足!", ShadowToast.getTextOfLatestToast());
		Host.messages();
		confirm("500");
		Dialog dialog = Host.dialog();
		((EditText) dialog.findViewById(R.id.etl_guild_position_name)).setText("box123");
		clickText(dialog.getWindow().getDecorView(), "确定");
		Host.idle();
		// The password is sent to the game as its MD5 hash.
		assertEquals(Collections.singletonList(JSON.parseObject("{\"type\":\"takeSafebox\",\"bankScore\":\"500\",\"password\":\""
				+ MD5Util.MD5("box123") + "\"}")), HallPagesTest.json(Host.messages()));
		// 5000 + 500 = 5500 in the account and 800 - 500 = 300 in the box.
		Main.velrono_setSafeboxResult(0, 5500, 300, "");
		Host.idle();
		assertEquals("取出金币成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(Host.texts(host.screen().getView()).contains("保险箱金币：300"));
	}

	static boolean clickText(View view, String text) {
		// Searches depth-first: the first view, in child order, whose whole text equals the wanted
		// text is the one clicked.
		if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
			// performClick returns true only when a click listener ran; a false here lets the
			// search continue through the remaining views.
			return view.performClick();
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				if (clickText(((android.view.ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
