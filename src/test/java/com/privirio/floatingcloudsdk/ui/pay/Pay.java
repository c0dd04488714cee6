package com.privirio.floatingcloudsdk.ui.pay;

import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.ui.BasePayWayFragment;
import com.privirio.floatingcloudsdk.ui.RechargeCenterFragment;

import org.robolectric.shadows.ShadowListPopupWindow;
import org.velrono.cpp.Main;

import example.ExampleHostActivity;
import example.Host;

import static org.junit.Assert.assertTrue;

/** What a player does in the recharge centre, as the pay-screen tests need it. */
final class Pay {

	static final String USER = String.valueOf(ExampleHostActivity.USER_ID);

	/** The game opens the recharge centre; waits for its pay-way tiles. */
	static RecyclerView openCentre(final Host host) throws Exception {
		Main.velrono_showPayCenter();
		Host.until(() -> host.screen() instanceof RechargeCenterFragment && tiles(host).getAdapter().getItemCount() > 0);
		return tiles(host);
	}

	static RecyclerView tiles(Host host) {
		return (RecyclerView) host.screen().getView().findViewById(R.id.recyclerView);
	}

	/** Opens the centre and taps the tile at position; waits for the pay-way screen's pages. */
	static Fragment openPayWay(final Host host, int position) throws Exception {
		openCentre(host).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_icon).performClick();
		Host.until(() -> host.screen() instanceof BasePayWayFragment && pager(host.screen()).getAdapter() != null);
		return host.screen();
	}

	static ViewPager pager(Fragment payWay) {
		return (ViewPager) payWay.getView().findViewById(R.id.view_pager);
	}

	/** The amount page of tab i. */
	static Fragment page(Fragment payWay, int i) {
		PagerAdapter adapter = pager(payWay).getAdapter();
		return (Fragment) adapter.instantiateItem(pager(payWay), i);
	}

	static GridView grid(Fragment page) {
		return (GridView) page.getView().findViewById(R.id.custom_grid_view);
	}

	static void chooseAmount(Fragment page, int i) {
		GridView grid = grid(page);
		grid.performItemClick(grid.getChildAt(i), i, i);
	}

	/** Opens the card-type spinner of the page and picks the entry at position. */
	static void chooseCardType(Fragment page, int position) {
		page.getView().findViewById(R.id.niceSpinner).performClick();
		ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(position);
	}

	/** Taps the page's confirm button, which a player can only do while it is enabled. */
	static void confirm(Fragment page) {
		View button = page.getView().findViewById(R.id.btn_confirm_pay);
		assertTrue(button.isEnabled());
		button.performClick();
	}
}
