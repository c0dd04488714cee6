/*
 * Amount-selection page for a direct payment. onCreate reads the payment type, notice, numeric
 * item type and item list from the arguments, initView wires the grid, notice bar, card spinner
 * and confirm button, and initData fills them and preselects the first item. Tapping a grid cell
 * makes that item current through refreshUI. The confirm button starts a two-step server exchange:
 * createOrderHandler asks for an order and, on success, sends the pay request whose reply
 * sendPayRequestHandler decodes. mPayItem is the current selection shared by the button and all
 * three handlers, and mHandler turns a PayResult message into a changeScore JSON callback to
 * CloudGameSDK.
 */
package com.privirio.floatingcloudsdk.ui.pay.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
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
import com.privirio.floatingcloudsdk.CloudGameSDK;
import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.adapter.PayParAdapter;
import com.privirio.floatingcloudsdk.base.AppConfig;
import com.privirio.floatingcloudsdk.base.AppContext;
import com.privirio.floatingcloudsdk.bean.PayItem;
import com.privirio.floatingcloudsdk.bean.PayResult;
import com.privirio.floatingcloudsdk.net.CloudNetEngine;
import com.privirio.floatingcloudsdk.net.CloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.net.ICloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.ui.HomeFragment;
import com.privirio.floatingcloudsdk.utils.TDevice;
import com.privirio.floatingcloudsdk.utils.ToastUtils;
import com.privirio.floatingcloudsdk.widget.CustomGridView;
import com.privirio.floatingcloudsdk.widget.spinner.NiceSpinner;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Description: 选择支付金额
 */
public class NormalPayFragment extends HomeFragment {
    /**
     * These argument keys are the same strings the other pay fragments' newInstance methods use.
     */
    private static String PAY_TYPE = "pay_type";
    private static final String PAY_NOTICE = "pay_notice";
    private static final String PAY_ITEMS = "pay_items";
    private static final String PAY_ITEM_TYPE = "pay_item_type";
    private static final String PAY_POSITION = "pay_position";

    private TextView mTvDesc;
    private EditText mEditQQ;
    private NiceSpinner mNiceSpinner;
    private Button mBtnConfirmPay;
    private TextView mTvVip;
    private TextView mTvJB;
    private TextView mTvAmount;
    private List<PayItem> payNormalItems;
    private PayParAdapter mAdapter;
    private PayItem mPayItem;
    private CustomGridView mCustomGridView;
    private List<String> mCardType;
    private String mPayType;
    private String mPayNotice;
    private int payItemType;
    private int spinnerSelect;


    /**
     * The Message.what value that mHandler treats as a finished payment; it ignores all other
     * codes.
     */
    private static final int PAY_SUCCESS = 0;

    /**
     * The list cast requires the caller to pass an ArrayList, otherwise a ClassCastException is
     * thrown; payItemType stays a string here and is parsed in onCreate.
     */
    public static NormalPayFragment newInstance(String payWay, String payNotice, List<PayItem> payItems, String payItemType) {
        Bundle args = new Bundle();
        args.putString(PAY_TYPE, payWay);
        args.putString(PAY_NOTICE, payNotice);
        args.putString(PAY_ITEM_TYPE, payItemType);
        args.putParcelableArrayList(PAY_ITEMS, (ArrayList<? extends Parcelable>) payItems);
        NormalPayFragment fragment = new NormalPayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.sdk_fragment_pay;
    }

    @Override
    public void initData() {
        setupData(payNormalItems);
    }

    @Override
    public void initView(View view) {

        // Swipe-back is turned off in landscape and turned on in any other orientation.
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

        LinearLayout ll_notice = (LinearLayout) view.findViewById(R.id.ll_notice);
        final TextView tvNotice = (TextView) view.findViewById(R.id.tv_notice);

        // The global notice from AppConfig always goes into mTvDesc; the collapsible bar is shown
        // only when this page's own notice differs from it.
        String text = AppConfig.getPayNotice();
        if (TextUtils.equals(text, mPayNotice)) {
            ll_notice.setVisibility(View.GONE);
        } else {
            // The bar starts with its text hidden, and each tap on the bar flips the text between
            // shown and hidden.
            tvNotice.setVisibility(View.GONE);
            ll_notice.setVisibility(View.VISIBLE);
            tvNotice.setText(Html.fromHtml(mPayNotice));

            ll_notice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvNotice.setVisibility(tvNotice.getVisibility() == View.VISIBLE
                            ? View.GONE : View.VISIBLE);
                }
            });
        }

        mTvDesc.setText(Html.fromHtml(text));

        mNiceSpinner = (NiceSpinner) view.findViewById(R.id.niceSpinner);
        mNiceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                spinnerSelect = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        mBtnConfirmPay = (Button) view.findViewById(R.id.btn_confirm_pay);
        mBtnConfirmPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses mPayItem as last set by refreshUI and the trimmed QQ entry; the reply goes
                // to createOrderHandler.
                CloudNetEngine.doCreateOrder(AppContext.getInstance().getUserID(),
                        mPayType,
                        mPayItem.getAmount(),
                        AppContext.getInstance().getGameInfo().getGameID(),
                        TDevice.getVersionName(), payItemType,
                        TDevice.getIMEI(),
                        mEditQQ.getText().toString().trim(),
                        createOrderHandler);

            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are read in onCreate, which runs before the fragment's view is created, so
        // payNormalItems and the pay fields are ready when the views are filled.
        Bundle args = getArguments();
        mPayType = args.getString(PAY_TYPE, "");
        mPayNotice = args.getString(PAY_NOTICE, "");
        // A missing key gives "0" and so 0. Integer.parseInt throws NumberFormatException if the
        // stored item type is not a plain integer.
        payItemType = Integer.parseInt(args.getString(PAY_ITEM_TYPE, "0"));
        payNormalItems = args.getParcelableArrayList(PAY_ITEMS);
    }

    /**
     * Makes the item the current selection and redraws the gain, bonus and amount labels.
     */
    private void refreshUI(PayItem item) {
        mPayItem = item;

        // When getsPlatform() returns 1, the item's description is shown as the gain and the bonus
        // line is hidden. Otherwise the vip text is shown with the coin bonus; for example, jb 100
        // gives "100金币".
        if (AppConfig.getsPlatform() == 1) {
            mTvVip.setText(getGainedText(item.getPayDescription()));
            mTvJB.setVisibility(View.GONE);
        } else {
            mTvVip.setText(getGainedText(item.getVip()));
            mTvJB.setVisibility(View.VISIBLE);
            mTvJB.setText(getBonusText(item.getJb() + "金币"));
        }


        String amount = item.getAmount();
        // The suffix is added only when ".00" is absent: "30" shows as "30.00元", and "30.00" stays
        // "30.00元".
        if (!amount.contains(".00")) {
            amount = amount + ".00";
        }
        mTvAmount.setText(amount + "元");

    }

    private void setupData(List<PayItem> list) {
        // An empty list leaves the grid, spinner and labels untouched, and mPayItem stays unset.
        if (!list.isEmpty()) {
            mAdapter.setItemList(list);

            mCardType = new ArrayList<>();

            // Every non-empty card type is kept, in list order and with repeats, as a spinner
            // entry; if there is none, the spinner is hidden.
            for (PayItem p : list) {
                if (!TextUtils.isEmpty(p.getCardType()))
                    mCardType.add(p.getCardType());
            }

            if (!mCardType.isEmpty()) {
                mNiceSpinner.attachDataSource(mCardType);
                mNiceSpinner.setVisibility(View.VISIBLE);
            } else {
                mNiceSpinner.setVisibility(View.GONE);
            }

            // 选择第一个
            refreshUI(list.get(0));
        }
    }

    /**
     * First step of the payment. A Result of 10000 means the order was created, and its OrderNum
     * is sent straight on with the current item's description, vip text and amount. Any other
     * Result shows a toast, and null content does nothing.
     */
    private CloudSDKHttpHandler createOrderHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onFailure(int httpCode, String errorMessage, Throwable throwable) {
        }

        @Override
        public void onSuccess(int responseCode, String content) {
            if (content != null) {
                JSONObject object = JSON.parseObject(content);
                int result = object.getIntValue("Result");
                if (result == 10000) {
                    String orderNum = object.getString("OrderNum");
                    CloudNetEngine.doSendPayRequest(AppContext.getInstance().getGameInfo().getGameID(),
                            orderNum, mPayItem.getPayDescription(), mPayItem.getVip(),
                            mPayItem.getAmount(), sendPayRequestHandler);
                } else {
                    ToastUtils.showShortToast("创建订单失败！");

                }
            }
        }
    });

    /**
     * Second step: on Result 10000, the Message field is URL-decoded into the pay string; any
     * other Result shows a toast.
     */
    private CloudSDKHttpHandler sendPayRequestHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onFailure(int httpCode, String errorMessage, Throwable throwable) {
        }

        @Override
        public void onSuccess(int responseCode, String content) {
            if (content != null) {
                JSONObject object = JSON.parseObject(content);
                int result = object.getIntValue("Result");
                if (result == 10000) {
                    String message = object.getString("Message");
                    final String newStr = URLDecoder.decode(message);

                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                        }
                    };

                    // 必须异步调用
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();

                } else {
                    ToastUtils.showShortToast("获取支付串失败!");
                }
            }
        }
    });

    /**
     * The no-argument Handler binds to the looper of the thread that builds this fragment. It
     * reacts only to PAY_SUCCESS messages whose obj is a Map of result fields.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == PAY_SUCCESS) {
                /*
                  对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                // Both branches report a changeScore callback with score "0". Success sends
                // subtype "pay" and the item amount as a string; any other status shows the memo
                // and sends an empty subtype with the integer from AppConfig.getWxPayPar().
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                String memo = payResult.getMemo();
                if (TextUtils.equals(resultStatus, "9000")) {
                    // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                   ToastUtils.showShortToast("支付成功！");
                    JSONObject object = new JSONObject();
                    object.put("type", "changeScore");
                    object.put("score", "0");
                    object.put("subtype", "pay");
                    object.put("price", mPayItem.getAmount());
                    CloudGameSDK.getInstance().onCallback(object.toJSONString());
                } else {
                    // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                    ToastUtils.showShortToast(memo);
                    JSONObject object = new JSONObject();
                    object.put("type", "changeScore");
                    object.put("score", "0");
                    object.put("subtype", "");
                    // Integer.valueOf throws NumberFormatException if that setting is not an
                    // integer string.
                    object.put("price",  Integer.valueOf(AppConfig.getWxPayPar()));
                    CloudGameSDK.getInstance().onCallback(object.toJSONString());
                }
            }
        }
    };

    /**
     * The position indexes payNormalItems because setupData gave the adapter that same list, so
     * the checked cell and the shown item stay in step.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            mAdapter.setCheckedFlag(position);
            refreshUI(payNormalItems.get(position));
        }
    };


    /**
     * Formats str into HTML after the gained prefix and renders it as a Spanned with str in black;
     * getBonusText below does the same with the bonus prefix.
     */
    public Spanned getGainedText(String str) {
        return Html.fromHtml(String.format("获得:<font color='#000000'>%s</font>", str));
    }

    public Spanned getBonusText(String str) {
        return Html.fromHtml(String.format("获赠:<font color='#000000'>%s</font>", str));
    }

    @Override
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
    }

    @Override
    protected View setRightView() {
        return null;
    }

    @Override
    protected CharSequence setTitleText() {
        return "支付宝充值";
    }

    /**
     * initData runs after super.onLazyInitView, so it fills views that initView has already looked
     * up.
     */
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        initData();
    }
}
