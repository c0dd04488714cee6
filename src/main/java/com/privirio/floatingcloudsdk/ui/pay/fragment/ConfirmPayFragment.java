/*
 * Takes payment parameters from its arguments and lets the user pay with a phone number and
 * password. The pay button is enabled only while both fields are non-empty, and a tap sends the
 * create-order request. The handler for that request calls doPay, whose own handler starts polling
 * on a Handler; each poll result then decides through stopPolling whether the next scheduled run
 * queries again. mOrderId, stopPolling and the button's enabled state are shared across these
 * callbacks, and a successful result notifies the game through CloudGameSDK before leaving the
 * screen.
 */
package com.privirio.floatingcloudsdk.ui.pay.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privirio.floatingcloudsdk.CloudGameSDK;
import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.base.AppContext;
import com.privirio.floatingcloudsdk.net.CloudNetEngine;
import com.privirio.floatingcloudsdk.net.CloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.net.ICloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.ui.HomeFragment;
import com.privirio.floatingcloudsdk.ui.RechargeRecordFragment;
import com.privirio.floatingcloudsdk.utils.TDevice;
import com.privirio.floatingcloudsdk.utils.ToastUtils;
import com.privirio.floatingcloudsdk.widget.TextWatcherWrapper;

/**
 * Phone card payment in three steps: create an order, submit the phone and password for that
 * order, then poll the result every 2 seconds until stopPolling is set.
 */
public class ConfirmPayFragment extends HomeFragment {
    private EditText mEditPhone;
    private EditText mEditPassword;
    private Button mBtnPay;
    private String mPayType, mPayQQ, mPayAmount, mPayCardType, mPayTitle;
    private int payItemType;
    /**
     * Set by doPay and read by every poll, so each poll queries the most recently created order.
     */
    private String mOrderId;

    /**
     * Expected keys are pay_type, pay_amount, pay_qq, pay_card_type, pay_title and pay_item_type,
     * all read in onCreate.
     */
    public static ConfirmPayFragment newInstance(Bundle bundle) {
        ConfirmPayFragment fragment = new ConfirmPayFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * A tap only creates the order; the payment itself is sent from the order callback. The button
     * stays disabled until the order or the card is refused, or the card is accepted and polled.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mBtnPay.setEnabled(false);
            doCreateOrder();
        }
    };
    /**
     * Only Result 10000 proceeds, passing "OrderNum" on to doPay. Other results and a network
     * failure show a toast.
     */
    private CloudSDKHttpHandler createOrderHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onSuccess(int statusCode, String responseStr) {
            // A null reply neither proceeds nor re-enables the button.
            if (responseStr != null) {
                JSONObject jsonObject = JSON.parseObject(responseStr);
                // A missing Result reads as 0 and is handled as a refused order.
                int result = jsonObject.getIntValue("Result");
                if (result == 10000) {
                    String orderId = jsonObject.getString("OrderNum");
                    doPay(orderId);
                } else {
                    mBtnPay.setEnabled(true);
                    ToastUtils.showShortToast("创建订单失败！");
                }
            }
        }

        @Override
        public void onFailure(int statusCode, String responseStr, Throwable throwable) {
            mBtnPay.setEnabled(true);
            ToastUtils.showShortToast("创建订单失败！");
        }
    });

    private void doPay(final String orderId) {
        mOrderId = orderId;
        // Phone and password are read when the order reply arrives and are trimmed of surrounding
        // spaces; they are sent together with the three-character card code cut in onCreate.
        String userId = AppContext.getInstance().getUserInfo().getUserid();
        CloudNetEngine.doSendPhonePayRequest(mEditPhone.getText().toString().trim(),
                mEditPassword.getText().toString().trim(), mPayCardType, orderId, userId,
                sendPhonePayRequestHandler);
    }

    CloudSDKHttpHandler sendPhonePayRequestHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onSuccess(int statusCode, String responseStr) {
            if (responseStr != null) {
                JSONObject jsonObject = JSON.parseObject(responseStr);
                int result = jsonObject.getIntValue("Result");
                String message = jsonObject.getString("Message");

                // 120 means the card was accepted and is still being processed: the server message
                // is shown and the first poll runs 2 seconds later, while the button stays
                // disabled.
                if (result == 120) {
                    ToastUtils.showShortToast(message);
                    stopPolling = false;
                    handler.postDelayed(runnable, 2 * 1000);
                } else {
                    mBtnPay.setEnabled(true);
                    if (TextUtils.isEmpty(message)) {
                        ToastUtils.showShortToast("提交不成功！");
                    } else {
                        ToastUtils.showShortToast(message);
                    }
                }

            }
        }

        @Override
        public void onFailure(int statusCode, String responseStr, Throwable throwable) {
            mBtnPay.setEnabled(true);
            ToastUtils.showShortToast("提交不成功！");
        }
    });

    /**
     * One poll step: when stopPolling is set it stops and clears pending posts of itself; otherwise
     * it queries the order result. The next step is posted from the result handler, not from here.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (stopPolling) {
                handler.removeCallbacks(this);
            } else {
                // The user id is read again on every poll rather than saved with the order.
                CloudNetEngine.doGetPhonePayResult(AppContext.getInstance().getUserInfo().getUserid(),
                        mOrderId, getPhonePayResultHandler);
            }
        }
    };
    /**
     * Stop flag for polling. It is set on Result 10000, on a failed payment, or once the top
     * fragment in fl_container is no longer a ConfirmPayFragment; a new card submission clears it.
     */
    private boolean stopPolling;
    CloudSDKHttpHandler getPhonePayResultHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onSuccess(int statusCode, String responseStr) {
            if (responseStr != null) {
                JSONObject jsonObject = JSON.parseObject(responseStr);
                int result = jsonObject.getIntValue("Result");
                String message = jsonObject.getString("Message");
                if (result == 10000) {

                    // Before the toast, the game receives the JSON string
                    // {"type":"changeScore","score":"0"} through the SDK callback.
                    JSONObject jsonCallback = new JSONObject();
                    jsonCallback.put("type", "changeScore");
                    jsonCallback.put("score", "0");
                    CloudGameSDK.getInstance().onCallback(jsonCallback.toString());

                    ToastUtils.showShortToast("充值成功！");
                    stopPolling = true;
                    // This checks whichever fragment is on top of fl_container, and pop runs if
                    // that fragment is any ConfirmPayFragment.
                    final Fragment childFragment = _mActivity.getSupportFragmentManager().findFragmentById(R.id.fl_container);
                    if (childFragment != null && childFragment instanceof ConfirmPayFragment) {
                        pop();
                    }
                } else if (result == 120) {
                    final Fragment childFragment = _mActivity.getSupportFragmentManager().findFragmentById(R.id.fl_container);
                    if (childFragment != null && childFragment instanceof ConfirmPayFragment) {
                        // While the result stays 120 and a ConfirmPayFragment is on top, this
                        // toast repeats every 2 seconds.
                        ToastUtils.showShortToast("充值中，请耐心等待...");
                        stopPolling = false;
                    } else {
                        stopPolling = true;
                    }
                } else {
                    // Any result other than 10000 or 120, including a missing one read as 0,
                    // counts as a failed payment.
                    final Fragment childFragment = _mActivity.getSupportFragmentManager().findFragmentById(R.id.fl_container);
                    if (childFragment != null && childFragment instanceof ConfirmPayFragment) {
                        ToastUtils.showShortToast("充值失败！");
                        // The button is re-enabled only when a ConfirmPayFragment is still on top;
                        // otherwise polling just stops.
                        mBtnPay.setEnabled(true);
                        stopPolling = true;
                    } else {
                        stopPolling = true;
                    }
                }
                // Re-posted after every parsed response and every network failure, and the next
                // run checks stopPolling. A null response posts nothing, which ends polling.
                handler.postDelayed(runnable, 2 * 1000);
            }
        }

        @Override
        public void onFailure(int statusCode, String responseStr, Throwable throwable) {
            // A network failure leaves stopPolling unchanged, so polling continues every 2 seconds
            // until a parsed reply sets it.
            handler.postDelayed(runnable, 2 * 1000);
        }
    });

    /**
     * Sends user id, pay type, amount, game id, app version name, item type, device IMEI and QQ,
     * in that order; the reply goes to createOrderHandler.
     */
    public void doCreateOrder() {
        CloudNetEngine.doCreateOrder(
                AppContext.getInstance().getUserInfo().getUserid(),
                mPayType,
                mPayAmount,
                AppContext.getInstance().getGameInfo().getGameID(),
                TDevice.getVersionName(),
                payItemType,
                TDevice.getIMEI(),
                mPayQQ,
                createOrderHandler
        );
    }

    @Override
    public int getLayoutId() {
        return R.layout.sdk_activity_phone_confirm_pay;
    }

    @Override
    public void initView(View view) {
        mEditPhone = (EditText) view.findViewById(R.id.edt_phone);
        mEditPassword = (EditText) view.findViewById(R.id.edt_password);
        // Both fields share one watcher, so an edit to either re-checks both.
        mEditPhone.addTextChangedListener(mTextWatcherWrapper);
        mEditPassword.addTextChangedListener(mTextWatcherWrapper);
        mBtnPay = (Button) view.findViewById(R.id.btn_pay);
        // Until the first edit, the button's enabled state is whatever the layout sets.
        mBtnPay.setOnClickListener(onClickListener);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing keys default to empty strings; without any arguments every string field
            // stays null and payItemType stays 0.
            mPayType = bundle.getString("pay_type", "");
            mPayAmount = bundle.getString("pay_amount", "");
            mPayQQ = bundle.getString("pay_qq", "");
            mPayCardType = bundle.getString("pay_card_type", "");
            mPayTitle = bundle.getString("pay_title", "");
            // Keeps only the last three characters, so "card_abc" becomes "abc"; a value shorter
            // than three characters, including the empty default, throws
            // StringIndexOutOfBoundsException.
            mPayCardType = mPayCardType.substring(mPayCardType.length() - 3, mPayCardType.length());
            payItemType = bundle.getInt("pay_item_type");
        }
    }

    @Override
    protected CharSequence setTitleText() {
        return mPayTitle;
    }

    @Override
    protected View setRightView() {
        // The header's right icon opens RechargeRecordFragment through start.
        ImageView view = new ImageView(_mActivity);
        view.setBackgroundResource(R.drawable.sdk_charge_center_search);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                start(RechargeRecordFragment.newInstance());
            }
        });
        return view;
    }

    TextWatcherWrapper mTextWatcherWrapper = new TextWatcherWrapper() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
            // TextUtils.isEmpty does not trim, so a field holding only spaces counts as filled,
            // although doPay trims it before sending.
            if (TextUtils.isEmpty(mEditPhone.getText()) || TextUtils.isEmpty(mEditPassword.getText())) {
                mBtnPay.setEnabled(false);
            } else {
                mBtnPay.setEnabled(true);
            }

        }
    };

    /**
     * Created with the no-argument constructor, it is bound to the Looper of the thread that
     * builds the fragment, so every poll runs on that thread.
     */
    Handler handler = new Handler();
}
