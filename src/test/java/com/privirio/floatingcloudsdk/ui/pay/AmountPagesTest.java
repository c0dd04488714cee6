/*
 * Opens each pay way of the recharge centre through the Pay helpers, confirms an amount and checks
 * the order the game server records for Pay.USER: pay type, yuan amount, and item type or card.
 * For the card form it then drives the payment poll by advancing the main looper two seconds at a
 * time and reading the toast each poll leaves. Each test gets its own Host, created before and
 * stopped after.
 */
package com.privirio.floatingcloudsdk.ui.pay;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.net.BaseApiHelper;
import com.privirio.floatingcloudsdk.ui.pay.fragment.ConfirmPayFragment;
import com.privirio.floatingcloudsdk.ui.pay.fragment.GameCardPayWayFragment;
import com.privirio.floatingcloudsdk.ui.pay.fragment.WXPayWayFragment;
import com.privirio.floatingcloudsdk.widget.spinner.NiceSpinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import example.Host;
import standin.GameBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The amount pages: Alipay (S10), WeChat / phone card / game card (S11), and the card form (S12). */
@RunWith(RobolectricTestRunner.class)
public class AmountPagesTest {

	private Host host;

	@Before
	public void start() throws Exception {
		host = new Host();
	}

	@After
	public void stop() {
		host.stop();
	}

	/**
	 * Waits until the server holds exactly count orders for the user, then returns the newest one
	 * at index count - 1. An unexpected extra order makes the wait fail instead of passing.
	 */
	private GameBackend.Order lastOrder(final int count) throws Exception {
		Host.until(() -> host.server.game.orders(Pay.USER).size() == count);
		return host.server.game.orders(Pay.USER).get(count - 1);
	}

	@Test
	public void alipayPageOrdersTheChosenAmount() throws Exception {
		// Tile 0 is Alipay, and page 0 is its first tab.
		Fragment page = Pay.page(Pay.openPayWay(host, 0), 0);
		Pay.chooseAmount(page, 1);
		assertTrue(Host.texts(page.getView()).containsAll(Arrays.asList("获得:普通", "获赠:300000金币", "30.00元")));
		Pay.confirm(page);
		GameBackend.Order order = lastOrder(1);
		// All fields are strings. Choosing grid entry 1 gives 30 yuan, sent with pay type "17" and
		// item type "0".
		assertEquals(Arrays.asList("17", "30", "0"), Arrays.asList(order.payType, order.rmb, order.itemType));
		assertFalse(order.paid);
		// the pay string goes to the (empty) Alipay hand-off: no failure is shown
		Host.idle();
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wechatAndCardPagesConfirmTheirAmount() throws Exception {
		Fragment page = Pay.page(Pay.openPayWay(host, 1), 0);
		// The WeChat page hides the card-type spinner.
		assertEquals(View.GONE, page.getView().findViewById(R.id.niceSpinner).getVisibility());
		Pay.confirm(page);
		GameBackend.Order order = lastOrder(1);
		assertEquals(Arrays.asList("29", "6", "0"), Arrays.asList(order.payType, order.rmb, order.itemType));
		// A WeChat order leaves the pay-way screen on top, whereas the phone card moves on to
		// ConfirmPayFragment.
		assertTrue(host.screen() instanceof WXPayWayFragment);

		// Back returns to the centre so tile 2, the phone card, can be opened.
		host.activity.onBackPressed();
		Host.idle();
		page = Pay.page(Pay.openPayWay(host, 2), 0);
		// three carriers with one 50 yuan card each: the spinner's carrier filters the grid to its card
		NiceSpinner spinner = (NiceSpinner) page.getView().findViewById(R.id.niceSpinner);
		// The spinner's order is not fixed, so the UNICOM entry is found by its text: index 0 if
		// it is first, 1 if second, otherwise 2.
		int unicom = spinner.getSelectText(0).startsWith("UNICOM") ? 0 : spinner.getSelectText(1).startsWith("UNICOM") ? 1 : 2;
		Pay.chooseCardType(page, unicom);
		assertEquals("UNICOM-NET,联通充值卡", spinner.getText().toString());
		List<String> texts = Host.texts(page.getView());
		assertEquals(1, Collections.frequency(texts, "50元"));
		Pay.confirm(page);
		Host.until(() -> host.screen() instanceof ConfirmPayFragment);
		assertTrue(Host.texts(host.screen().getView()).contains("手机卡充值"));
	}

	@Test
	public void cardFormSendsTheCardAndPollsUntilPaid() throws Exception {
		Fragment page = Pay.page(Pay.openPayWay(host, 3), 0);
		NiceSpinner spinner = (NiceSpinner) page.getView().findViewById(R.id.niceSpinner);
		// Picks the QQ entry whichever of the first two positions it holds. The order's card later
		// starts with "QQ卡:".
		Pay.chooseCardType(page, spinner.getSelectText(0).startsWith("QQ") ? 0 : 1);
		Pay.confirm(page);
		Host.until(() -> host.screen() instanceof ConfirmPayFragment);
		View form = host.screen().getView();
		EditText number = (EditText) form.findViewById(R.id.edt_phone);
		EditText password = (EditText) form.findViewById(R.id.edt_password);
		View pay = form.findViewById(R.id.btn_pay);
		// The pay button stays disabled while both fields are empty.
		assertFalse(pay.isEnabled());
		// blank fields pass the form's own check; the server refuses them and its message is shown
		number.setText(" ");
		password.setText(" ");
		assertTrue(pay.isEnabled());
		pay.performClick();
		// The server answers asynchronously, so the toast is awaited.
		Host.until(() -> "卡号和卡密不能为空".equals(ShadowToast.getTextOfLatestToast()));

		number.setText("1234567890");
		password.setText("9876");
		pay.performClick();
		Host.until(() -> "充值卡已提交，请等待充值结果".equals(ShadowToast.getTextOfLatestToast()));
		GameBackend.Order order = lastOrder(2);
		// A card order records pay type "5", 10 yuan, and the card number prefixed by its type.
		assertEquals(Arrays.asList("5", "10", "QQ卡:1234567890"), Arrays.asList(order.payType, order.rmb, order.card));
		// Advancing two seconds runs the delayed poll. The order is still unpaid, so the poll
		// leaves the in-progress toast.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Host.until(() -> "充值中，请耐心等待...".equals(ShadowToast.getTextOfLatestToast()));
		// Drains earlier messages so the success check below sees only the score change.
		Host.messages();

		// Once the order is marked paid, the next poll two seconds later reports success, sends
		// changeScore with score "0" to the game, and returns to the game-card screen.
		host.server.game.payOrder(order.number);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Host.until(() -> "充值成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Collections.singletonList("{\"score\":\"0\",\"type\":\"changeScore\"}"), Host.messages());
		assertTrue(host.screen() instanceof GameCardPayWayFragment);
	}

	@Test
	public void cardPollingOutlastsANetworkFailureAndEndsOnAFailedPayment() throws Exception {
		Pay.confirm(Pay.page(Pay.openPayWay(host, 3), 0));
		Host.until(() -> host.screen() instanceof ConfirmPayFragment);
		View form = host.screen().getView();
		((EditText) form.findViewById(R.id.edt_phone)).setText("1234567890");
		((EditText) form.findViewById(R.id.edt_password)).setText("9876");
		View pay = form.findViewById(R.id.btn_pay);
		pay.performClick();
		// no second tap, so no second order, until this one is answered
		assertFalse(pay.isEnabled());
		Host.until(() -> "充值卡已提交，请等待充值结果".equals(ShadowToast.getTextOfLatestToast()));
		GameBackend.Order order = lastOrder(1);

		// one poll cannot reach the server: the next one still comes
		String domain = BaseApiHelper.getInstance().getApiServerDomain("pay_domain_key");
		// Port 1 on loopback refuses the connection, so that poll fails. Idling lets the failure
		// run before the real domain is restored for the next poll.
		BaseApiHelper.getInstance().setApiServerDomain("pay_domain_key", "127.0.0.1:1");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Host.idle();
		BaseApiHelper.getInstance().setApiServerDomain("pay_domain_key", domain);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Host.until(() -> "充值中，请耐心等待...".equals(ShadowToast.getTextOfLatestToast()));

		// the provider turns the card down: told once, and polling ends
		order.card = null;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Host.until(() -> "充值失败！".equals(ShadowToast.getTextOfLatestToast()));
		// Reset clears the failure toast, so a null toast after another two seconds means nothing
		// more was reported.
		ShadowToast.reset();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Host.idle();
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
