/*
 * Feeds a fragment pager with one payment page per title, built by NormalPayFragment.newInstance
 * from the pay type and the notice, item list and title at the same position. Each title is split
 * on "-": the part before it is the tab label, and the part after it goes to the fragment.
 */
package com.privirio.floatingcloudsdk.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.privirio.floatingcloudsdk.bean.NoticeItem;
import com.privirio.floatingcloudsdk.bean.PayItem;
import com.privirio.floatingcloudsdk.ui.pay.fragment.NormalPayFragment;

import java.util.List;

public class ZFBAdapter extends FragmentStatePagerAdapter {

    private List<String> TITLES;
    private List<List<PayItem>> allItems;
    private String mPayType;
    private List<NoticeItem> mPayNotice;

    public ZFBAdapter(FragmentManager fm, String payType, List<NoticeItem> payNotices, List<List<PayItem>> items, List<String> titles) {
        super(fm);
        this.mPayType = payType;
        this.mPayNotice = payNotices;
        allItems = items;
        TITLES = titles;
    }

    @Override
    public int getCount() {
        return TITLES == null ? 0 : TITLES.size();
    }

    @Override
    public Fragment getItem(int position) {
        // A title "Card-2" gives the label "Card" and passes "2". A title without "-" has no
        // element at index 1 and fails here.
        return NormalPayFragment.newInstance(this.mPayType, this.mPayNotice.get(position).getContent(), allItems.get(position), TITLES.get(position).split("-")[1]);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES.get(position).split("-")[0];
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged.
        return POSITION_NONE;
    }

}
