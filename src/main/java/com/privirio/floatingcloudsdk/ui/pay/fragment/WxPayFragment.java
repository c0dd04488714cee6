/*
 * Defines a WeChat recharge screen on top of BasePayFragment: newInstance packs pay type, notice,
 * item type and items into the arguments Bundle, and once the base class finishes its lazy
 * initialization the screen runs initData. The title shown is fixed and no right-hand view is
 * supplied.
 */
package com.privirio.floatingcloudsdk.ui.pay.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.privirio.floatingcloudsdk.base.BasePayFragment;
import com.privirio.floatingcloudsdk.bean.PayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 微信充值fragment
 */

public class WxPayFragment extends BasePayFragment {

    /**
     * Public no-arg constructor lets the framework re-create the fragment, so all state has to
     * travel in the arguments set by newInstance.
     */
    public WxPayFragment() {
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        // Runs after super.onLazyInitView so the base-class setup is finished first.
        initData();
    }

    public static WxPayFragment newInstance(String payType, String payNotice, List<PayItem> payItems, String payItemType) {
        WxPayFragment fragment = new WxPayFragment();
        Bundle bundle = new Bundle();
        // These keys are the only way the values are read back later, so renaming one here breaks
        // that lookup.
        bundle.putString("pay_type", payType);
        bundle.putString("pay_notice", payNotice);
        bundle.putString("pay_item_type", payItemType);
        // The raw ArrayList cast requires payItems to be an ArrayList at runtime; any other List
        // type throws ClassCastException here.
        bundle.putParcelableArrayList("pay_items", (ArrayList) payItems);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {

    }

    @Override
    protected CharSequence setTitleText() {
        return "微信充值";
    }

    @Override
    protected View setRightView() {
        return null;
    }

    @Override
    public void doPay(String orderNum) {

    }

    @Override
    public List<PayItem> getCardTypeItems(List<PayItem> payItems, String cardType) {
        return null;
    }

    @Override
    public List<PayItem> selectCardTypeItem(String cardType) {
        return null;
    }
}
