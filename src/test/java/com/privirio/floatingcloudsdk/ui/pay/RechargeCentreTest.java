/*
 * Checks the recharge centre's tiles, the pay-way screen's tabs and landscape buttons, the
 * server's refusal of an unknown pay type, and the paged recharge records, using Pay's helpers
 * against host.server. payWay(String) starts the Alipay screen with any pay type directly through
 * the centre's onStartEvent, which reaches pay types no tile offers. Each test gets a fresh Host.
 */
package com.privirio.floatingcloudsdk.ui.pay;

import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.bean.NoticeItem;
import com.privirio.floatingcloudsdk.ui.BasePayWayFragment;
import com.privirio.floatingcloudsdk.ui.RechargeCenterFragment;
import com.privirio.floatingcloudsdk.ui.RechargeRecordFragment;
import com.privirio.floatingcloudsdk.ui.pay.fragment.ZFBPayWayFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.velrono.cpp.Main;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import example.ExampleHostActivity;
import example.Host;
import standin.GameBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The recharge centre (S08), its pay-way screens with tabs (S09) and the recharge records (S07). */
@RunWith(RobolectricTestRunner.class)
public class RechargeCentreTest {

	private Host host;

	@Before
	public void start() throws Exception {
		host = new Host();
	}

	@After
	public void stop() {
		host.stop();
	}

	@Test
	public void centreShowsThePayWaysThatAreOnAndOpensThem() throws Exception {
		RecyclerView tiles = Pay.openCentre(host);
		// the game server has Alipay, WeChat, phone card and game card on; SMS and bank card off
		int[] icons = {R.drawable.sdk_zhifubao_pay, R.drawable.sdk_wx_pay, R.drawable.sdk_phonecard_pay, R.drawable.sdk_gamecard_pay};
		// The tile count equals the icon count, so the pay ways that are off have no tile.
		assertEquals(icons.length, tiles.getAdapter().getItemCount());
		for (int i = 0; i < icons.length; i++) {
			ImageView icon = (ImageView) tiles.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.iv_icon);
			// getCreatedFromResId identifies the drawable's resource, so this also checks the
			// tiles' order.
			assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
		tiles.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_icon).performClick();
		Host.until(() -> host.screen() instanceof ZFBPayWayFragment);
		assertTrue(Host.texts(host.screen().getView()).contains("支付宝充值"));
	}

	@Test
	public void payWayHasOneTabPerItemGroupWithItsNotice() throws Exception {
		Fragment payWay = Pay.openPayWay(host, 0);
		TabLayout tabs = (TabLayout) payWay.getView().findViewById(R.id.tab_layout);
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			titles.add(String.valueOf(tabs.getTabAt(i).getText()));
		}
		assertEquals(Arrays.asList("普通充值", "月卡充值", "会员充值"), titles);
		// Idling lets the tab change settle before page 1's fragment is fetched from the adapter.
		tabs.getTabAt(1).select();
		Host.idle();
		Fragment month = Pay.page(payWay, 1);
		assertTrue(Host.texts(month.getView()).containsAll(Arrays.asList("29元", "99元")));
		// the month-card tab's own notice, folded until the player taps it
		month.getView().findViewById(R.id.ll_notice).performClick();
		assertTrue(Host.texts(month.getView()).toString().contains("月卡：30天内每天可在用户中心领取金币。"));
	}

	/** The centre starts the Alipay screen for payType, as its tile does for "17". */
	private Fragment payWay(String payType) throws Exception {
		// The centre has to be the top screen, because it is cast below to call onStartEvent.
		Pay.openCentre(host);
		// Three notices, one for each possible tab, are passed under PAY_NOTICE as a serializable
		// list.
		ArrayList<NoticeItem> notices = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			notices.add(new NoticeItem());
			notices.get(i).setContent("公告");
		}
		Bundle args = new Bundle();
		// PAY_TYPE decides which item groups the server sends for this screen.
		args.putString(BasePayWayFragment.PAY_TYPE, payType);
		args.putSerializable(BasePayWayFragment.PAY_NOTICE, notices);
		((RechargeCenterFragment) host.screen()).onStartEvent(ZFBPayWayFragment.newInstance(args));
		Host.until(() -> host.screen() instanceof ZFBPayWayFragment);
		return host.screen();
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeButtonsOpenTheirGroupsPageWhenAGroupIsMissing() throws Exception {
		// pay type 19 has month cards and a membership but no normal items
		Fragment payWay = payWay("19");
		// The pager's adapter appears only once the items have arrived.
		Host.until(() -> Pay.pager(payWay).getAdapter() != null);
		// Pages follow the groups that exist. With no normal group the month cards are page 0 and
		// the membership page 1, so rb_2 leads to 0 and rb_3 to 1.
		payWay.getView().findViewById(R.id.rb_2).performClick();
		assertEquals(0, Pay.pager(payWay).getCurrentItem());
		payWay.getView().findViewById(R.id.rb_3).performClick();
		assertEquals(1, Pay.pager(payWay).getCurrentItem());
	}

	@Test
	public void payWayShowsTheServersRefusal() throws Exception {
		// pay type 4 has no items: the server refuses it, and the error view offers a retry
		Fragment payWay = payWay("4");
		// Both the refusal text and the retry prompt must be on screen.
		Host.until(() -> Host.texts(payWay.getView()).containsAll(Arrays.asList("支付方式不存在", "点击重试")));
	}

	@Test
	public void recordsListTheOrdersPageByPageWithTheirState() throws Exception {
		// twelve quick Alipay orders of 1..12 yuan (platform 1 creates the order at once); the provider pays all but the last
		for (int i = 1; i <= 12; i++) {
			// The amount is i yuan. Waiting after each call keeps the orders in creation order, so
			// subList(0, 11) holds the 1 to 11 yuan orders.
			Main.velrono_showPayWithPriceAndPayType(1, i, 0, ExampleHostActivity.GAME_ID, "");
			// A final copy of i for the lambda.
			final int n = i;
			Host.until(() -> host.server.game.orders(Pay.USER).size() == n);
		}
		for (GameBackend.Order order : host.server.game.orders(Pay.USER).subList(0, 11)) {
			host.server.game.payOrder(order.number);
		}
		Pay.openCentre(host);
		((ViewGroup) host.screen().getView().findViewById(R.id.title_container)).getChildAt(0).performClick();
		Host.until(() -> host.screen() instanceof RechargeRecordFragment && rows().getAdapter().getItemCount() > 0);
		// The first page holds ten rows of the twelve orders.
		assertEquals(10, rows().getAdapter().getItemCount());
		// The newest order comes first: row 0 is the unpaid 12 yuan order, and row 1 the paid 11
		// yuan one.
		assertTrue(Host.texts(rows().getChildAt(0)).containsAll(Arrays.asList("12元", "未支付")));
		assertTrue(Host.texts(rows().getChildAt(1)).containsAll(Arrays.asList("11元", "已支付")));
		// Scrolling to the last row asks for the next page. Advancing the looper lets the scroll
		// finish, after which the list holds all twelve.
		rows().smoothScrollToPosition(9);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Host.until(() -> rows().getAdapter().getItemCount() == 12);
	}

	/**
	 * Reads from the current top screen on every call, so it stays valid after the records screen
	 * replaces the centre.
	 */
	private RecyclerView rows() {
		return (RecyclerView) host.screen().getView().findViewById(R.id.recyclerView);
	}
}
