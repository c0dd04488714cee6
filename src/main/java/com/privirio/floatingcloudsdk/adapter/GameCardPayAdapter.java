package com.privirio.floatingcloudsdk.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.privirio.floatingcloudsdk.bean.NoticeItem;
import com.privirio.floatingcloudsdk.bean.PayItem;
import com.privirio.floatingcloudsdk.ui.pay.fragment.GameCardPayFragment;

import java.util.List;

/**
 * Game-card pages, one per title, built like PhonePayAdapter. The pages are direct children of the
 * pay-way fragment, which GameCardPayFragment reads back through getParentFragment().
 */
public class GameCardPayAdapter extends FragmentStatePagerAdapter {
    private String mPayType;
    private List<NoticeItem> mPayNotice;
    private List<List<PayItem>> allItems;
    private List<String> TITLES;

    public GameCardPayAdapter(FragmentManager fm,
                              String pay_type, List<NoticeItem> pay_notice,
                              List<List<PayItem>> mAllItems, List<String> titles) {
        super(fm);
        this.mPayType = pay_type;
        this.mPayNotice = pay_notice;
        this.allItems = mAllItems;
        this.TITLES = titles;
    }

    @Override
    public int getCount() {
        return TITLES == null ? 0 : TITLES.size();
    }

    @Override
    public Fragment getItem(int position) {
        // "label-x": the label names the tab and x goes to the page as its item type.
        return GameCardPayFragment.newInstance(mPayType, mPayNotice.get(position).getContent(), allItems.get(position), TITLES.get(position).split("-")[1]);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES.get(position).split("-")[0];
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
