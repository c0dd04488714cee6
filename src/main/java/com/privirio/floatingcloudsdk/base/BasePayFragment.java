/*
 * Base payment page. onCreate reads the pay type, notice, item list and item type from the
 * arguments, and initView binds the views. initData groups the items by card type into a spinner
 * and shows one group in a grid. Picking a grid cell or spinner entry ends in refreshUI, which
 * stores the chosen item, fills the reward and amount texts and enables the confirm button.
 * Confirming sends a create-order request, and on success the order number goes to the subclass's
 * doPay. Subclasses decide how items are filtered by card type.
 */
package com.privirio.floatingcloudsdk.base;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.adapter.PayParAdapter;
import com.privirio.floatingcloudsdk.bean.PayItem;
import com.privirio.floatingcloudsdk.net.CloudNetEngine;
import com.privirio.floatingcloudsdk.net.CloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.net.ICloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.ui.HomeFragment;
import com.privirio.floatingcloudsdk.utils.TDevice;
import com.privirio.floatingcloudsdk.utils.ToastUtils;
import com.privirio.floatingcloudsdk.widget.CustomGridView;
import com.privirio.floatingcloudsdk.widget.spinner.NiceSpinner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class BasePayFragment extends HomeFragment {

    /**
     * Argument keys. PAY_TYPE, PAY_NOTICE, PAY_ITEMS and PAY_ITEM_TYPE are read back in onCreate.
     */
    public static final String PAY_TYPE = "pay_type";
    public static final String PAY_TITLE = "pay_title";
    public static final String PAY_NOTICE = "pay_notice";
    public static final String PAY_ITEMS = "pay_items";
    public static final String PAY_ITEM_TYPE = "pay_item_type";
    public static final String PAY_QQ = "pay_qq";
    public static final String PAY_CARD_TYPE = "pay_card_type";
    public static final int PAY_SUCCESS = 0;
    public static final String PAY_AMOUNT = "pay_amount";
    protected EditText mEditQQ;
    private TextView mTvDesc;
    private CustomGridView mCustomGridView;
    private PayParAdapter mAdapter;
    private TextView mTvVip;
    private TextView mTvJB;
    protected TextView mTvAmount;
    private Button mBtnConfirmPay;
    protected int payItemType;
    private Set<String> mCardType;
    /**
     * The items shown in the grid. This list is replaced by the filtered list whenever a card type
     * is picked.
     */
    private List<PayItem> payNormalItems;
    private String mPayNotice;
    protected String mPayType;
    protected NiceSpinner mNiceSpinner;
    /**
     * Position of the last spinner pick.
     */
    private int spinnerSelect;
    /**
     * The item the confirm button orders. It stays null until refreshUI first runs.
     */
    protected PayItem mPayItem;

    /**
     * A Result of 10000 means the order was created, and OrderNum is passed to doPay. Other codes
     * and a failure show a toast. A null body does nothing.
     */
    private CloudSDKHttpHandler createOrderHandler = new CloudSDKHttpHandler(
            new ICloudSDKHttpHandler() {

                @Override
                public void onFailure(int statusCode, String content, Throwable throwable) {
                    ToastUtils.showShortToast("创建订单失败！");
                }

                @Override
                public void onSuccess(int statusCode, String content) {
                    if (content != null) {
                        JSONObject json = JSON
                                .parseObject(content);
                        // fastjson's getIntValue gives 0 for a missing Result, which takes the
                        // failure branch.
                        int code = json.getIntValue("Result");
                        if (code == 10000) {
                            String orderNum = json
                                    .getString("OrderNum");
                            doPay(orderNum);
                        } else {
                            ToastUtils.showShortToast("创建订单失败！");
                        }
                    }
                }
            });

    /**
     * Filters the given list down to one card type. initData calls it once for the spinner's first
     * type.
     */
    public abstract List<PayItem> getCardTypeItems(List<PayItem> all, String cardType);

    public Spanned getGainedText(String str) {
        // Puts the value in a black font tag after a fixed label; "100" shows as the label
        // followed by a black 100.
        return Html.fromHtml(String.format("获得:<font color='#000000'>%s</font>", str));
    }

    public Spanned getBonusText(String str) {
        return Html.fromHtml(String.format("获赠:<font color='#000000'>%s</font>", str));
    }

    @Override
    public int getLayoutId() {
        return R.layout.sdk_fragment_pay;
    }

    @Override
    public void initData() {

        // With no items, the grid stays empty and the confirm button stays disabled.
        if (payNormalItems.isEmpty()) {
            return;
        }
        // The HashSet drops duplicate card types, and empty ones are skipped. Its iteration order,
        // not item order, decides which type the spinner shows first.
        mCardType = new HashSet<>();
        for (PayItem item : payNormalItems) {
            if (!TextUtils.isEmpty(item.getCardType())) {
                mCardType.add(item.getCardType());
            }
        }

        // With no card types, the spinner is hidden and the full list is shown. Otherwise the list
        // is cut down to the first type before display.
        if (mCardType.isEmpty()) {
            mNiceSpinner.setVisibility(View.GONE);
        } else {
            List<String> tempList = new ArrayList<String>(mCardType);
            mNiceSpinner.setVisibility(View.VISIBLE);
            mNiceSpinner.attachDataSource(tempList);
            mNiceSpinner.setText(tempList.get(0));

            payNormalItems = getCardTypeItems(payNormalItems, tempList.get(0));
        }

        //默认处理
        refreshUIByType();
    }

    @Override
    public void initView(View rootView) {
        // Swipe-back is off in landscape and on in any other orientation.
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            setSwipeBackEnable(false);
        } else {
            setSwipeBackEnable(true);
        }

        mTvDesc = (TextView) rootView.findViewById(R.id.tv_desc);
        mEditQQ = (EditText) rootView.findViewById(R.id.edit_qq);
        mCustomGridView = (CustomGridView) rootView.findViewById(R.id.custom_grid_view);
        mAdapter = new PayParAdapter(getActivity());
        mCustomGridView.setAdapter(mAdapter);
        mCustomGridView.setOnItemClickListener(onItemClickListener);
        mTvVip = (TextView) rootView.findViewById(R.id.tv_vip);
        mTvJB = (TextView) rootView.findViewById(R.id.tv_jb);
        mTvAmount = (TextView) rootView.findViewById(R.id.tv_amount);
        final LinearLayout ll_notice = (LinearLayout) rootView.findViewById(R.id.ll_notice);
        final TextView tv_notice = (TextView) rootView.findViewById(R.id.tv_notice);
        String noticeTxt = AppConfig.getPayNotice();
        // The per-page notice is hidden when it matches the global one. Otherwise its header stays
        // visible, and a tap toggles the collapsed notice text.
        if (TextUtils.equals(noticeTxt, mPayNotice)) {
            ll_notice.setVisibility(View.GONE);
        } else {
            tv_notice.setVisibility(View.GONE);
            ll_notice.setVisibility(View.VISIBLE);
            tv_notice.setText(Html.fromHtml(mPayNotice));
            ll_notice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_notice.setVisibility(tv_notice.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            });
        }
        // The description area always shows the global pay notice, whichever branch ran above.
        mTvDesc.setText(Html.fromHtml(noticeTxt));

        mNiceSpinner = (NiceSpinner) rootView.findViewById(R.id.niceSpinner);
        mNiceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                spinnerSelect = position;
                // The list is filtered again by the selected card type text, and the grid resets
                // to its first item.
                payNormalItems = selectCardTypeItem(mNiceSpinner.getSelectText(position));
                refreshUIByType();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mBtnConfirmPay = (Button) rootView.findViewById(R.id.btn_confirm_pay);
        // The confirm button starts disabled here, until refreshUI shows an amount.
        mBtnConfirmPay.setEnabled(false);
        mBtnConfirmPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doCreateOrder();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // PAY_ITEM_TYPE arrives as a string and is parsed here. A missing value gives 0, and
        // non-numeric text throws NumberFormatException.
        mPayType = bundle.getString(PAY_TYPE, "");
        mPayNotice = bundle.getString(PAY_NOTICE, "");
        payNormalItems = bundle.getParcelableArrayList(PAY_ITEMS);
        payItemType = Integer.parseInt(bundle.getString(PAY_ITEM_TYPE, "0"));
    }

    /**
     * Returns the items for the spinner's chosen card type, and the result replaces
     * payNormalItems.
     */
    public abstract List<PayItem> selectCardTypeItem(String cardType);

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            mAdapter.setCheckedFlag(position);
            // Grid position matches payNormalItems because the adapter was given the same list.
            refreshUI(payNormalItems.get(position));
        }
    };


    private void refreshUI(PayItem item) {
        if (item != null) {
            mPayItem = item;
            // Platform 1 shows only the item's description. Other platforms show the VIP gain and
            // a coin bonus line.
            if (AppConfig.getsPlatform() == 1) {
                mTvVip.setText(getGainedText(mPayItem.getPayDescription()));
                mTvJB.setVisibility(View.GONE);
            } else {
                mTvVip.setText(getGainedText(mPayItem.getVip()));
                mTvJB.setVisibility(View.VISIBLE);
                mTvJB.setText(getBonusText(mPayItem.getJb() + "金币"));
            }
            String amount = mPayItem.getAmount();
            // "50" becomes "50.00" and shows as "50.00元". A value that already has a fraction is
            // left as it is.
            if (!amount.contains(".")) {
                amount += ".00";
            }
            mTvAmount.setText(amount + "元");
            mBtnConfirmPay.setEnabled(true);
        }
    }

    /**
     * Needs a non-empty list, since item 0 is shown by default. The filter methods must not hand
     * back an empty list here.
     */
    private void refreshUIByType() {
        mAdapter.setItemList(payNormalItems);
        refreshUI(payNormalItems.get(0));
    }
    /**
     * Receives the server's order number once order creation succeeds.
     */
    public abstract void doPay(String orderNum);

    public void doCreateOrder() {
        // Sends the user id, pay type, selected amount, game id, app version, item type, IMEI and
        // the trimmed text of mEditQQ. mPayItem is set by then, because only refreshUI enables the
        // button.
        CloudNetEngine.doCreateOrder(AppContext.getInstance()
                        .getUserID(), mPayType, mPayItem.getAmount(),
                AppContext.getInstance().getGameInfo()
                        .getGameID(), TDevice
                        .getVersionName(), payItemType,
                TDevice.getIMEI(), mEditQQ.getText()
                        .toString().trim(),
                createOrderHandler);
    }
}
