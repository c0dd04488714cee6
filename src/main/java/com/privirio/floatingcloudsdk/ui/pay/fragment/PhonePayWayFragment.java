/*
 * Plugs the phone-carrier recharge variant into BasePayWayFragment by returning a PhonePayAdapter
 * from getPayAdapter, handing it the notices, per-page item lists and titles it receives.
 */
package com.privirio.floatingcloudsdk.ui.pay.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.privirio.floatingcloudsdk.adapter.PhonePayAdapter;
import com.privirio.floatingcloudsdk.bean.NoticeItem;
import com.privirio.floatingcloudsdk.bean.PayItem;
import com.privirio.floatingcloudsdk.ui.BasePayWayFragment;

import java.util.List;

/**
 * 手机运营商充值fragment
 */

public class PhonePayWayFragment extends BasePayWayFragment {

    /**
     * Attaches the caller's Bundle unchanged as the fragment arguments, so its keys must match
     * what the base class reads.
     */
    public static PhonePayWayFragment newInstance(Bundle args) {
        PhonePayWayFragment fragment = new PhonePayWayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public FragmentStatePagerAdapter getPayAdapter(FragmentManager fm, String payType,
                                                   List<NoticeItem> noticeItemList,
                                                   List<List<PayItem>> payItemLists, List<String> pageTitles) {
        // Each call builds a new adapter, so the base class controls when and how often one is
        // created.
        return new PhonePayAdapter(fm, payType, noticeItemList, payItemLists, pageTitles);
    }

}
