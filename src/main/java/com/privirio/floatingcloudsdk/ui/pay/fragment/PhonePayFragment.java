/*
 * Phone-card top-up page built on BasePayFragment. getCardTypeItems splits the pay items into
 * three buckets keyed by their "CODE,name" strings, and selectCardTypeItem later reads from the
 * same map. doCreateOrder packs the current amount, QQ entry, spinner card type and item type into
 * a Bundle. It then asks the parent BasePayWayFragment to open ConfirmPayFragment with that
 * Bundle.
 */
package com.privirio.floatingcloudsdk.ui.pay.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.view.View;

import com.privirio.floatingcloudsdk.base.BasePayFragment;
import com.privirio.floatingcloudsdk.bean.PayItem;
import com.privirio.floatingcloudsdk.ui.BasePayWayFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 手机卡支付
 */
public class PhonePayFragment extends BasePayFragment {

    /**
     * These buckets are fields, so items gathered by one getCardTypeItems call stay for later
     * calls and for selectCardTypeItem.
     */
    private ArrayList<PayItem> yiDongVipItem = new ArrayList<>();
    private ArrayList<PayItem> lianTongVipItem = new ArrayList<>();
    private ArrayList<PayItem> dianXinVipItem = new ArrayList<>();
    private Map<String, List<PayItem>> map = new HashMap<String, List<PayItem>>();

    public static PhonePayFragment newInstance(String payType, String payNotice,
                                               List<PayItem> normalPayItem, String payItemType) {
        Bundle args = new Bundle();
        args.putString("pay_type", payType);
        args.putString("pay_notice", payNotice);
        args.putString("pay_item_type", payItemType);
        args.putParcelableArrayList("pay_items", (ArrayList<? extends Parcelable>) normalPayItem);
        PhonePayFragment fragment = new PhonePayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View setRightView() {
        return null;
    }

    @Override
    protected CharSequence setTitleText() {
        return "手机卡充值";
    }

    @Override
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        initData();
    }

    @Override
    public List<PayItem> getCardTypeItems(List<PayItem> normalPayItems, String cardType) {
        // Only two card types are matched exactly. Every other item, whatever its card type, falls
        // into the third bucket, which is stored under "TELECOM-NET,电信充值卡". Unlike the game-card
        // page, card types are left unchanged.
        for (PayItem item : normalPayItems) {
            if (item.getCardType().equals("SZX-NET," + "移动充值卡")) {
                yiDongVipItem.add(item);
            } else if (item.getCardType().equals("UNICOM-NET," + "联通充值卡")) {
                lianTongVipItem.add(item);
            } else {
                dianXinVipItem.add(item);
            }
        }

        // Only non-empty buckets get a map entry, so a lookup for an absent type gives null.
        if (!yiDongVipItem.isEmpty())
            map.put("SZX-NET," + "移动充值卡", yiDongVipItem);
        if (!lianTongVipItem.isEmpty())
            map.put("UNICOM-NET," + "联通充值卡", lianTongVipItem);
        if (!dianXinVipItem.isEmpty())
            map.put("TELECOM-NET," + "电信充值卡", dianXinVipItem);

        // Example: cardType "UNICOM-NET,联通充值卡" returns lianTongVipItem if any item matched it,
        // otherwise null.
        return map.get(cardType);
    }

    @Override
    public void doPay(String orderNum) {
    }

    @Override
    public void doCreateOrder() {
        // The card type sent on is the name currently shown in the spinner, not a map key.
        Bundle args = new Bundle();
        args.putString("pay_type", mPayType);
        args.putString("pay_amount", mPayItem.getAmount());
        args.putString("pay_qq", mEditQQ.getText().toString());
        args.putString("pay_card_type", mNiceSpinner.getText().toString());
        args.putString("pay_title", "手机卡充值");
        args.putInt("pay_item_type", payItemType);

        ((BasePayWayFragment) getParentFragment()).startFragment(ConfirmPayFragment.newInstance(args));
    }

    @Override
    public List<PayItem> selectCardTypeItem(String cardType) {
        return map.get(cardType);
    }
}
