/*
 * Shows a row of payment-method icons keyed by string pay type codes and opens the matching
 * payment screen on tap. setItemList stores the methods and the notices together. onBindViewHolder
 * picks a large icon and an optional small badge from the item's code and records the row position
 * on the holder. A tap on the large icon reads that position, and getEventByCode packs the code, a
 * title, the shared notice list and, for some codes, tab names into a Bundle. It then builds the
 * fragment for that code and passes it to the listener set with setOnStartFragmentListener.
 */
package com.privirio.floatingcloudsdk.adapter;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.bean.NoticeItem;
import com.privirio.floatingcloudsdk.bean.PayStatus;
import com.privirio.floatingcloudsdk.fragmentation.SupportActivity;
import com.privirio.floatingcloudsdk.inter.OnStartFragmentListener;
import com.privirio.floatingcloudsdk.ui.pay.fragment.GameCardPayWayFragment;
import com.privirio.floatingcloudsdk.ui.pay.fragment.PhonePayWayFragment;
import com.privirio.floatingcloudsdk.ui.pay.fragment.WXPayWayFragment;
import com.privirio.floatingcloudsdk.ui.pay.fragment.ZFBPayWayFragment;

import java.io.Serializable;
import java.util.List;

public class RechargeCenterAdapter extends RecyclerView.Adapter<RechargeCenterAdapter.MyViewHolder> {
    private SupportActivity context;
    private List<PayStatus.ParItem> itemList;
    /**
     * Not used for display; it is only passed along in each Bundle under pay_notice when a method
     * is tapped.
     */
    private List<NoticeItem> notices;
    /**
     * Optional; while it is null, taps build and open nothing.
     */
    private OnStartFragmentListener onStartFragmentListener;

    public RechargeCenterAdapter(SupportActivity context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return itemList==null?0:itemList.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // Saved on the holder because the click listener is attached once in the constructor and
        // must read whichever item the reused holder shows now.
        holder.position = position;
        // Both ids stay 0 when the code matches no case; a small id of 0 also means the row shows
        // no badge.
        int resId_icon = 0;
        int resId_icon_small = 0;
        // pay type codes: 17 Alipay, 29 WeChat, 3 phone card, 4 SMS, 19 bank card, 5 game card
        switch (itemList.get(position).getId()) {
            case "17":
                resId_icon = R.drawable.sdk_zhifubao_pay;
                resId_icon_small = R.drawable.icon_recharge_type_1;
                break;
            case "29":
                resId_icon = R.drawable.sdk_wx_pay;
                resId_icon_small = R.drawable.icon_recharge_type_1;
                break;
            case "3":
                resId_icon = R.drawable.sdk_phonecard_pay;
                resId_icon_small = R.drawable.icon_recharge_type_2;
                break;
            case "4":
                resId_icon = R.drawable.sdk_message_pay;
                resId_icon_small = 0;
                break;
            case "19":
                resId_icon = R.drawable.sdk_bankcard_pay;
                resId_icon_small = 0;
                break;
            case "5":
                resId_icon = R.drawable.sdk_gamecard_pay;
                resId_icon_small = R.drawable.icon_recharge_type_3;
                break;
        }
        holder.ivIcon.setImageResource(resId_icon);
        // Codes 4 and 19 set no badge, so their small view is GONE and takes no space. A reused
        // holder that showed a badge before is reset here. For example, code "3" shows
        // sdk_phonecard_pay with icon_recharge_type_2 visible.
        if (resId_icon_small == 0) {
            holder.ivIconSmall.setVisibility(View.GONE);
        } else {
            holder.ivIconSmall.setVisibility(View.VISIBLE);
            holder.ivIconSmall.setImageResource(resId_icon_small);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sdk_list_charge_center_item, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Replaces the methods and their notices together and redraws every row.
     */
    public void setItemList(List<PayStatus.ParItem> itemList,List<NoticeItem> notices) {
        this.itemList = itemList;
        this.notices = notices;
        notifyDataSetChanged();
    }

    public void setOnStartFragmentListener(OnStartFragmentListener listener) {
        this.onStartFragmentListener = listener;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private final ImageView ivIcon;
        private final ImageView ivIconSmall;
        /**
         * Adapter position of the item this holder last bound; it is written in onBindViewHolder.
         */
        public int position;

        public MyViewHolder(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            ivIconSmall = (ImageView) itemView.findViewById(R.id.iv_icon_small);
            // Only the large icon reacts to taps; the small badge has no listener.
            ivIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getEventByCode(itemList.get(position));
                }
            });
        }

        /**
         * Codes 4 and 19 and any unknown code do nothing. Each handled Bundle carries pay_type
         * equal to the code and a display title under pay_title. notices must be a Serializable
         * List implementation, or the cast throws. Code 29 also adds three pay_tab names and codes
         * 3 and 5 add two each, while 17 adds none.
         */
        public void getEventByCode(PayStatus.ParItem payItem) {

            switch (payItem.getId()) {
                case "29":
                    Bundle bundle_wx = new Bundle();
                    bundle_wx.putString("pay_type", "29");
                    bundle_wx.putString("pay_title", "微信充值");
                    bundle_wx.putSerializable("pay_notice",(Serializable) notices);
                    bundle_wx.putStringArray("pay_tab",new String[]{"普通充值", "月卡充值", "会员充值"});
                    if(onStartFragmentListener != null){
                        // The fragment is created only when a listener exists, and the listener
                        // decides how to show it.
                        onStartFragmentListener.onStartEvent(WXPayWayFragment.newInstance(bundle_wx));
                    }
                    break;
                case "17":
                    Bundle bundle_zfb = new Bundle();
                    bundle_zfb.putString("pay_type", "17");
                    bundle_zfb.putString("pay_title", "支付宝充值");
                    bundle_zfb.putSerializable("pay_notice",(Serializable) notices);
                    if(onStartFragmentListener != null){
                        onStartFragmentListener.onStartEvent(ZFBPayWayFragment.newInstance(bundle_zfb));
                    }
                    break;
                case "3":
                    Bundle bundle_phone = new Bundle();
                    bundle_phone.putString("pay_type", "3");
                    bundle_phone.putString("pay_title", "手机卡充值");
                    bundle_phone.putSerializable("pay_notice",(Serializable) notices);
                    bundle_phone.putStringArray("pay_tab",new String[]{"普通充值", "会员充值"});
                    if(onStartFragmentListener != null){
                        onStartFragmentListener.onStartEvent(PhonePayWayFragment.newInstance(bundle_phone));
                    }
                    break;
                case "5":
                    Bundle bundle_cardpay = new Bundle();
                    bundle_cardpay.putString("pay_type", "5");
                    bundle_cardpay.putString("pay_title", "游戏点卡充值");
                    bundle_cardpay.putSerializable("pay_notice",(Serializable) notices);
                    bundle_cardpay.putStringArray("pay_tab",new String[]{"普通充值", "会员充值"});
                    if(onStartFragmentListener != null){
                        onStartFragmentListener.onStartEvent(GameCardPayWayFragment.newInstance(bundle_cardpay));
                    }
                    break;
                case "4":
                    break;
                case "19":
                    break;
            }
        }
    }

    /**
     * Maps a code to the same large icon that onBindViewHolder picks, without the badge; unknown
     * codes give 0.
     */
    private int getResIdByCode(String code) {
        int resId = 0;

        switch (code) {
            case "17":
                resId = R.drawable.sdk_zhifubao_pay;
                break;
            case "29":
                resId = R.drawable.sdk_wx_pay;
                break;
            case "3":
                resId = R.drawable.sdk_phonecard_pay;
                break;
            case "4":
                resId = R.drawable.sdk_message_pay;
                break;
            case "19":
                resId = R.drawable.sdk_bankcard_pay;
                break;
            case "5":
                resId = R.drawable.sdk_gamecard_pay;
                break;

        }
        return resId;
    }
}
