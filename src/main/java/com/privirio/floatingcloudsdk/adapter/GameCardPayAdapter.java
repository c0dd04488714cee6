package com.privirio.floatingcloudsdk.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.privirio.floatingcloudsdk.bean.NoticeItem;
import com.privirio.floatingcloudsdk.bean.PayItem;
import com.privirio.floatingcloudsdk.ui.pay.fragment.GameCardPayFragment;

import java.util.List;

/**
 * Game-card pages, one per title, as PhonePayAdapter builds them. The pages are direct children of
 * the pay-way fragment, which GameCardPayFragment reads back through getParentFragment().
 */
public class GameCardPayAdapter extends PhonePayAdapter {

    public GameCardPayAdapter(FragmentManager fm,
                              String pay_type, List<NoticeItem> pay_notice,
                              List<List<PayItem>> mAllItems, List<String> titles) {
        super(fm, pay_type, pay_notice, mAllItems, titles);
    }

    @Override
    public Fragment getItem(int position) {
        // "label-x": the label names the tab and x goes to the page as its item type.
        return GameCardPayFragment.newInstance(mPayType, mPayNotice.get(position).getContent(), allItems.get(position), TITLES.get(position).split("-")[1]);
    }
}
