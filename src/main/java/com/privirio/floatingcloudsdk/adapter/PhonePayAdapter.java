/*
 * Builds one payment page per entry in TITLES for a pager, passing each page the pay type, the
 * notice content and the item list found at the same index. Each title is split on "-": the part
 * before it becomes the tab label and the next part goes to the page, so "A-B" shows tab A and
 * hands B to the fragment.
 */
package com.privirio.floatingcloudsdk.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.privirio.floatingcloudsdk.bean.NoticeItem;
import com.privirio.floatingcloudsdk.bean.PayItem;
import com.privirio.floatingcloudsdk.ui.pay.fragment.PhonePayFragment;

import java.util.List;

public class PhonePayAdapter extends FragmentStatePagerAdapter {
    protected String mPayType;
    protected List<NoticeItem> mPayNotice;
    protected List<List<PayItem>> allItems;
    protected List<String> TITLES;

    public PhonePayAdapter(FragmentManager fm,
                           String pay_type, List<NoticeItem> pay_notice,
                           List<List<PayItem>> mAllItems,List<String> titles) {
        super(fm);
        this.mPayType = pay_type;
        this.mPayNotice = pay_notice;
        this.allItems = mAllItems;
        this.TITLES = titles;
    }

    @Override
    public int getCount() {
        return TITLES==null?0:TITLES.size();
    }

    @Override
    public Fragment getItem(int position) {
        // mPayNotice and allItems must hold at least as many entries as TITLES, and each title
        // needs a "-", or the get or the [1] index throws.
        return PhonePayFragment.newInstance(mPayType,mPayNotice.get(position).getContent(),allItems.get(position),TITLES.get(position).split("-")[1]);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES.get(position).split("-")[0];
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged instead of
        // keeping the fragments it already made.
        return POSITION_NONE;
    }
}
