/*
 * Runs the recharge screen. initData makes two requests: one loads the pay items and keeps those
 * of item type "0" in a grid, the other loads the notice text shown above the grid. setupData and
 * grid clicks both pass through refreshUI, which records the selected item in mPayItem and updates
 * the reward and amount labels. The confirm button creates an order with the selected amount and
 * the pay type read in onCreate. createOrderHandler then passes the returned order number, with
 * the item's amount and coins, to ThirdSdk.paySdk.
 */
package com.privirio.floatingcloudsdk.ui.u8sdk;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privirio.floatingcloudsdk.CloudGameSDK;
import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.adapter.PayParAdapter;
import com.privirio.floatingcloudsdk.base.AppConfig;
import com.privirio.floatingcloudsdk.base.AppContext;
import com.privirio.floatingcloudsdk.bean.GameInfo;
import com.privirio.floatingcloudsdk.bean.PayItem;
import com.privirio.floatingcloudsdk.bean.PayItems;
import com.privirio.floatingcloudsdk.bean.PayResult;
import com.privirio.floatingcloudsdk.bean.PayStatus;
import com.privirio.floatingcloudsdk.bean.xmlParseImpl.PayItemParserImpl;
import com.privirio.floatingcloudsdk.bean.xmlParseImpl.PayStatusParserImpl;
import com.privirio.floatingcloudsdk.net.CloudNetEngine;
import com.privirio.floatingcloudsdk.net.CloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.net.ICloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.ui.HomeFragment;
import com.privirio.floatingcloudsdk.utils.TDevice;
import com.privirio.floatingcloudsdk.utils.ToastUtils;
import com.privirio.floatingcloudsdk.widget.CustomGridView;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.velrono.cpp.ThirdSdk;
import org.xmlpull.v1.XmlPullParserException;

public class U8NormalPayFragment extends HomeFragment {

    /**
     * Message code that mHandler reacts to. Messages with any other what value are ignored.
     */
    private static final int PAY_SUCCESS = 0;
    private static final String PAY_ITEMS = "pay_items";
    private static final String PAY_NOTICE = "pay_notice";
    private static final String PAY_ITEM_TYPE = "pay_item_type";
    private static final String PAY_POSITION = "pay_position";

    /**
     * Rebuilt on every parsed response in initData. Grid positions index into it, because
     * setupData gives this same list to the adapter.
     */
    private List<PayItem> payNormalItems;
    private TextView mTvVip;
    private TextView mTvJB;
    private TextView mTvAmount;
    private Button mBtnConfirmPay;
    private TextView mTvDesc;

    private PayItem mPayItem;
    private CustomGridView mCustomGridView;
    private PayParAdapter mAdapter;

    /**
     * Card types of the loaded items, rebuilt in setupData. Items with an empty or null card type
     * are skipped.
     */
    private List<String> mCardType;
    private EditText mEditQQ;
    /**
     * Created on first use and reused for later loads.
     */
    private PayItemParserImpl payItemParser;


    private static String PAY_TYPE = "pay_type";

    /**
     * Value of the "payType" metadata key, read in onCreate and sent with every create-order
     * request.
     */
    private String mPayType;

    /**
     * Only Result 10000 moves on to the third-party payment call. Any other result and a failed
     * request show a toast. A null body is ignored.
     */
    private CloudSDKHttpHandler createOrderHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onSuccess(int statusCode, String content) {
            if (null != content) {
                JSONObject jsonObject = JSON.parseObject(content);
                int result = jsonObject.getIntValue("Result");
                if (result == 10000) {
                    // The amount may carry a fraction, as in "6.00"; the channel takes whole units.
                    // Jb must be a plain integer string, because Integer.parseInt throws on text
                    // like "6.00" or "". mPayItem is the item selected when the confirm button was
                    // pressed.
                    ThirdSdk.paySdk(jsonObject.getString("OrderNum"), (int) Double.parseDouble(mPayItem.getAmount()),
                            Integer.parseInt(mPayItem.getJb()), AppContext.getInstance().getUserID());
                } else {
                    ToastUtils.showShortToast("创建订单失败！");

                }
            }
        }

        @Override
        public void onFailure(int statusCode, String error_msg, Throwable t) {
            ToastUtils.showShortToast("创建订单失败！");
        }
    });

    /**
     * On Result 10000 it reads Message and URL-decodes it. Any other result shows a toast, and
     * request failures show nothing.
     */
    private CloudSDKHttpHandler sendPayRequestHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onSuccess(int statusCode, String content) {
            if (null != content) {
                JSONObject jsonObject = JSON.parseObject(content);
                int result = jsonObject.getIntValue("Result");
                if (result == 10000) {
                    String message = jsonObject.getString("Message");
                    String value = URLDecoder.decode(message);
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                        }
                    };
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                } else {
                    ToastUtils.showShortToast("获取支付串失败!");
                }
            }

        }

        @Override
        public void onFailure(int statusCode, String error_msg, Throwable t) {

        }
    });


    /**
     * Expects msg.obj to be a Map of strings, which PayResult wraps. Status "9000" shows a success
     * toast, and any other status shows the memo text. Both branches then send the same
     * changeScore callback with score "0", so the host is told each time a result arrives.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == PAY_SUCCESS) {
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                String resultStatus = payResult.getResultStatus();
                String resultInfo = payResult.getMemo();

                if (TextUtils.equals(resultStatus, "9000")) {
                    ToastUtils.showShortToast("支付成功！");
                    JSONObject object = new JSONObject();
                    object.put("type", "changeScore");
                    object.put("score", "0");
                    CloudGameSDK.getInstance().onCallback(object.toJSONString());
                } else {
                    ToastUtils.showShortToast(resultInfo);
                    JSONObject object = new JSONObject();
                    object.put("type", "changeScore");
                    object.put("score", "0");
                    CloudGameSDK.getInstance().onCallback(object.toJSONString());
                }
            }
        }
    };

    /**
     * position indexes payNormalItems, which matches the adapter's rows. setCheckedFlag marks the
     * row, and refreshUI makes it the item that confirm will pay for.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mAdapter.setCheckedFlag(position);
            refreshUI(payNormalItems.get(position));
        }
    };

    public static U8NormalPayFragment newInstance() {
        return new U8NormalPayFragment();
    }

    @Nullable
    @Override
    protected View setRightView() {
        return null;
    }

    @Nullable
    @Override
    protected CharSequence setTitleText() {
        return "充值";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once per fragment creation, before any view or request exists.
        mPayType = ThirdSdk.getMetaDataSdk("payType");
    }

    @Override
    public int getLayoutId() {
        return R.layout.u8_sdk_fragment_pay;
    }

    @Override
    public boolean isShowStateLayout() {
        return true;
    }

    @Override
    public void initView(View view) {

        // screenOrientation comes from HomeFragment. Swipe-back is turned off in landscape and on
        // otherwise.
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            setSwipeBackEnable(false);
        } else {
            setSwipeBackEnable(true);
        }
        mTvDesc = (TextView) view.findViewById(R.id.tv_desc);
        mEditQQ = (EditText) view.findViewById(R.id.edit_qq);
        mCustomGridView = (CustomGridView) view.findViewById(R.id.custom_grid_view);

        mAdapter = new PayParAdapter(getActivity());
        mCustomGridView.setAdapter(mAdapter);
        mCustomGridView.setOnItemClickListener(onItemClickListener);

        mTvVip = (TextView) view.findViewById(R.id.tv_vip);
        mTvJB = (TextView) view.findViewById(R.id.tv_jb);
        mTvAmount = (TextView) view.findViewById(R.id.tv_amount);

        mBtnConfirmPay = (Button) view.findViewById(R.id.btn_confirm_pay);
        // mPayItem is set only by refreshUI. It stays null until at least one item has loaded, so
        // the button stays disabled until refreshUI enables it. The QQ field text is trimmed before
        // it is sent.
        mBtnConfirmPay.setEnabled(false);
        mBtnConfirmPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the selected item's amount as its raw string, unpadded, unlike the label
                // refreshUI shows. The reply goes to createOrderHandler.
                CloudNetEngine.doCreateOrder(AppContext.getInstance().getUserID(), mPayType,
                        mPayItem.getAmount(), AppContext.getInstance().getGameInfo().getGameID(),
                        TDevice.getVersionName(), 0, TDevice.getIMEI(), mEditQQ.getText().toString().trim(), createOrderHandler);
            }
        });

        // Shows the notice cached by the last successful pay-status load at once. initData's
        // pay-status request replaces it later and caches the new text.
        String payNotice = AppConfig.getPayNotice();
        Log.e("u8sdk", payNotice);
        mTvDesc.setText(Html.fromHtml(payNotice));
    }

    @Override
    public void initData() {
        // Only a Result of "10000" fills the grid and shows the content view. Any other result
        // leaves the state layout unchanged. A null body shows the empty view, and a parse error
        // the error view.
        CloudNetEngine.doGetPayParDetail("9999", AppContext.getInstance().getGameInfo().getGameID(), new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    if (null != content) {
                        if (payItemParser == null)
                            payItemParser = new PayItemParserImpl();

                        PayItems payItems = payItemParser.parse(content);

                        // The list is replaced before Result is checked, so a non-10000 reply
                        // leaves it empty.
                        payNormalItems = new ArrayList<PayItem>();

                        if (TextUtils.equals(payItems.getResult().getResult(), "10000")) {

                            for (PayItem payItem : payItems.getItems()) {
                                // Only items whose type is exactly "0" are shown. Items of any
                                // other type, or with a null type, are dropped.
                                if (TextUtils.equals(payItem.getItemType(), "0")) {
                                    payNormalItems.add(payItem);
                                }
                            }

                            // If no item has type "0", setupData does nothing. The content view
                            // still appears, but the confirm button stays disabled.
                            setupData(payNormalItems);

                            mStateLayout.showContentView();
                        }
                    } else {
                        mStateLayout.showEmptyView();
                    }
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                    mStateLayout.showErrorView();
                } catch (IOException e) {
                    e.printStackTrace();
                    mStateLayout.showErrorView();
                } catch (Exception e) {
                    e.printStackTrace();
                    mStateLayout.showErrorView();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg, Throwable t) {
                mStateLayout.showErrorView("网络异常，请重试！");
            }
        }));

        GameInfo gameInfo = AppContext.getInstance().getGameInfo();
        // This request is independent of the pay-item request, and nothing here orders their
        // replies.
        CloudNetEngine.doGetPayStatus(gameInfo.getGameID(), gameInfo.getSiteID(),
                gameInfo.getUnionID(), TDevice.getVersionName(), new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        try {
                            PayStatus payStatus = new PayStatusParserImpl().parse(content);
                            // Only the first notice is used. An empty or null notice list throws
                            // here, and the catch shows the parse-error toast.
                            AppConfig.setPayNotice(payStatus.getNotices().get(0).getContent());
                            mTvDesc.setText(Html.fromHtml(payStatus.getNotices().get(0).getContent()));
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showShortToast("数据解析异常");

                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg, Throwable t) {
                        ToastUtils.showShortToast("获取充值状态异常,请稍后重试！");
                        // Switches the whole page to the error view, even if the pay items have
                        // already loaded.
                        mStateLayout.showErrorView("网络异常，请重试!");
                    }
                }));

    }

    /**
     * On an empty list nothing changes: the adapter, mCardType and the selection keep their old
     * values. Otherwise the first item is preselected through refreshUI.
     */
    private void setupData(List<PayItem> list) {
        if (!list.isEmpty()) {
            mAdapter.setItemList(list);

            mCardType = new ArrayList<String>();
            for (PayItem payItem : list) {
                if (!TextUtils.isEmpty(payItem.getCardType())) {
                    mCardType.add(payItem.getCardType());
                }
            }
            refreshUI(list.get(0));
        }
    }

    @Override
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // initData runs after the base lazy-init step, so both requests start from here.
        initData();
    }

    private void refreshUI(PayItem payItem) {

        mPayItem = payItem;

        // When platform is 1, the description text is shown and the coin line is hidden. Otherwise
        // the VIP text and the Jb value with "金币" are shown.
        if (AppConfig.getsPlatform() == 1) {
            mTvVip.setText(getGainedText(payItem.getPayDescription()));
            mTvJB.setVisibility(View.GONE);
        } else {
            mTvVip.setText(getGainedText(payItem.getVip()));
            mTvJB.setVisibility(View.VISIBLE);
            mTvJB.setText(getBonusText(payItem.getJb() + "金币"));
        }

        String amount = payItem.getAmount();
        // Pads whole amounts for display, for example "6" becomes "6.00元". Any value that already
        // has a fraction is left as it is.
        if (!amount.contains(".")) {
            amount = amount + ".00";
        }
        mTvAmount.setText(amount + "元");
        mBtnConfirmPay.setEnabled(true);
    }

    /**
     * str goes into the HTML as it is. For example, "VIP1" renders as "获得:" followed by "VIP1" in
     * black.
     */
    public Spanned getGainedText(String str) {
        String strVal = String.format("获得:<font color='#000000'>%s</font>", str);
        return Html.fromHtml(strVal);
    }

    /**
     * Same as getGainedText with the "获赠:" prefix. For example, "100金币" becomes "获赠:" followed by
     * "100金币" in black.
     */
    public Spanned getBonusText(String str) {
        String strVal = String.format("获赠:<font color='#000000'>%s</font>", str);
        return Html.fromHtml(strVal);
    }
}
