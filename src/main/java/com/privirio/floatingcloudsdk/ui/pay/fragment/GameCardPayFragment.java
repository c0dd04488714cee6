/*
 * Game-card top-up page built on BasePayFragment. getCardTypeItems sorts the incoming pay items
 * into one list per card brand, keyed by their full "CODE,name" string, and selectCardTypeItem
 * later reads from that same map. When the user confirms, doCreateOrder copies the current amount,
 * QQ entry, spinner card type and item type into a Bundle. It then hands a ConfirmPayFragment to
 * the parent fragment to open. mPayType, mPayItem, mEditQQ, mNiceSpinner and payItemType are
 * inherited state, so doCreateOrder depends on the base having filled them first.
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

public class GameCardPayFragment extends BasePayFragment {
    /**
     * These per-brand buckets are fields, so items added by one getCardTypeItems call remain there
     * for later calls and for selectCardTypeItem.
     */
    private List<PayItem> junWangKaItems = new ArrayList<>(); // 骏网卡
    private List<PayItem> shengDaItems = new ArrayList<>();   // 盛大卡
    private List<PayItem> wangYiItems = new ArrayList<>();    // 网易卡
    private List<PayItem> wanMeiItems = new ArrayList<>();    // 完美卡
    private List<PayItem> qqItems = new ArrayList<>();        // qq卡
    private List<PayItem> jiuYouItems = new ArrayList<>();    // 久游
    private List<PayItem> soHuItems = new ArrayList<>();      // 搜狐卡
    private List<PayItem> zhengTuItems = new ArrayList<>();   // 征途

    /**
     * Holds only non-empty buckets, keyed by the full "CODE,name" string such as "QQCARD-NET,QQ卡";
     * a brand with no items has no entry, so a lookup for it gives null.
     */
    private Map<String, List<PayItem>> map = new HashMap<>();

    /**
     * Packs the four values under the same argument keys that GameCardPayRootFragment and
     * PhonePayFragment use. Because of the list cast, the caller must pass an ArrayList or a
     * ClassCastException is thrown.
     */
    public static GameCardPayFragment newInstance(String payType, String payNotice, List<PayItem>
            normalPayItem, String payItemType) {
        Bundle args = new Bundle();
        args.putString("pay_type", payType);
        args.putString("pay_notice", payNotice);
        args.putString("pay_item_type", payItemType);
        args.putParcelableArrayList("pay_items", (ArrayList<? extends Parcelable>) normalPayItem);
        GameCardPayFragment fragment = new GameCardPayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View setRightView() {
        return null;
    }

    @Override
    protected CharSequence setTitleText() {
        return "游戏卡充值";
    }

    @Override
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {
    }

    @Override
    public void doPay(String orderNum) {

    }


    @Override
    public void doCreateOrder() {
        // Snapshot of the current selection: the amount of mPayItem, the QQ text as typed (not
        // trimmed), the card name the spinner shows, and the numeric item type.
        Bundle args = new Bundle();
        args.putString("pay_type", mPayType);
        args.putString("pay_amount", mPayItem.getAmount());
        args.putString("pay_qq", mEditQQ.getText().toString());
        args.putString("pay_card_type", mNiceSpinner.getText().toString());
        args.putString("pay_title", "游戏卡充值");
        args.putInt("pay_item_type", payItemType);

        ((BasePayWayFragment) getParentFragment()).startFragment(ConfirmPayFragment.newInstance(args));
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        initData();
    }

    @Override
    public List<PayItem> getCardTypeItems(List<PayItem> normalPayItems, String cardType) {
        // Each item whose card type equals a known "CODE,name" string is renamed to the name part
        // and put in that brand's bucket; items matching none are left out of every bucket.
        // Example: "SOHU-NET,搜狐卡" becomes "搜狐卡" and joins soHuItems.
        for (PayItem item : normalPayItems) {
            if (item.getCardType().equals("JUNNET-NET," + "骏网卡")) {
                // The rename changes the item object itself, so after this pass it no longer
                // equals its full key.
                item.setCardType("骏网卡");
                junWangKaItems.add(item);
            } else if(item.getCardType().equals("SNDACARD-NET," + "盛大卡")) {
                item.setCardType("盛大卡");
                shengDaItems.add(item);
            } else if(item.getCardType().equals("NETEASE-NET," + "网易卡")) {
                item.setCardType("网易卡");
                wangYiItems.add(item);
            } else if(item.getCardType().equals("WANMEI-NET," + "完美卡")) {
                item.setCardType("完美卡");
                wanMeiItems.add(item);
            } else if(item.getCardType().equals("QQCARD-NET," + "QQ卡")) {
                item.setCardType("QQ卡");
                qqItems.add(item);
            } else if(item.getCardType().equals("JIUYOU-NET," + "久游卡")) {
                item.setCardType("久游卡");
                jiuYouItems.add(item);
            } else if(item.getCardType().equals("SOHU-NET," + "搜狐卡")) {
                item.setCardType("搜狐卡");
                soHuItems.add(item);
            } else if(item.getCardType().equals("ZHENGTU-NET," + "征途卡")) {
                item.setCardType("征途卡");
                zhengTuItems.add(item);
            }
        }
        // Buckets are published only when non-empty, so the map never points a brand at an empty
        // list.
        if (!junWangKaItems.isEmpty())
            map.put("JUNNET-NET," + "骏网卡", junWangKaItems);
        if (!shengDaItems.isEmpty())
            map.put("SNDACARD-NET," + "盛大卡", shengDaItems);
        if (!wangYiItems.isEmpty())
            map.put("NETEASE-NET," + "网易卡", wangYiItems);
        if (!wanMeiItems.isEmpty())
            map.put("WANMEI-NET," + "完美卡", wanMeiItems);
        if (!qqItems.isEmpty())
            map.put("QQCARD-NET," + "QQ卡", qqItems);
        if (!jiuYouItems.isEmpty())
            map.put("JIUYOU-NET," + "久游卡", jiuYouItems);
        if (!soHuItems.isEmpty())
            map.put("SOHU-NET," + "搜狐卡", soHuItems);
        if (!zhengTuItems.isEmpty())
            map.put("ZHENGTU-NET," + "征途卡", zhengTuItems);

        // The lookup uses the full key, not the shortened name; passing "QQ卡" returns null.
        return map.get(cardType);
    }

    @Override
    public List<PayItem> selectCardTypeItem(String cardType) {
        // Reads whatever the last getCardTypeItems call stored; before any such call the map is
        // empty and this returns null.
        return map.get(cardType);
    }
}
