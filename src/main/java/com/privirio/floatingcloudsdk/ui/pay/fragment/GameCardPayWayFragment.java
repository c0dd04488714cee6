/*
 * Payment-way selector for game cards: it keeps the base pager page and only supplies
 * GameCardPayAdapter. The adapter is built from the fragment manager, pay way, notices, per-page
 * item lists and page titles that the base passes in.
 */
package com.privirio.floatingcloudsdk.ui.pay.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.privirio.floatingcloudsdk.adapter.GameCardPayAdapter;
import com.privirio.floatingcloudsdk.bean.NoticeItem;
import com.privirio.floatingcloudsdk.bean.PayItem;
import com.privirio.floatingcloudsdk.ui.BasePayWayFragment;

import java.util.List;

/**
 * Description: 选择支付方式页面
 */
public class GameCardPayWayFragment extends BasePayWayFragment {

    /**
     * The caller's Bundle becomes the arguments unchanged; no keys are added or checked here.
     */
    public static GameCardPayWayFragment newInstance(Bundle args) {
        GameCardPayWayFragment fragment = new GameCardPayWayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public FragmentStatePagerAdapter getPayAdapter(FragmentManager fragmentManager, String payWay,
                                                   List<NoticeItem> noticeItems, List<List<PayItem>> payItems,
                                                   List<String> pageTitles) {
        return new GameCardPayAdapter(fragmentManager, payWay, noticeItems, payItems, pageTitles);
    }
}
