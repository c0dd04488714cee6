/*
 * Shows whether the account has a bound phone and lets the user bind one. initData fetches the
 * binding state, and refreshUI shows either the bound layout with the formatted number or the
 * unbound form. In the form, a code request starts a resend countdown on its button, and confirm
 * checks three fields before sending the bind request; success switches to the bound layout. The
 * unbind text opens UnBindPhoneFragment for a result, and a 200 result for request 100 reloads the
 * state. mPhone is shared by refreshUI, the confirm click and the unbind page.
 */
package com.privirio.floatingcloudsdk.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.net.CloudNetEngine;
import com.privirio.floatingcloudsdk.net.CloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.net.ICloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.utils.NumberUtil;
import com.privirio.floatingcloudsdk.utils.ToastUtils;

public class BindPhoneFragment extends HomeFragment implements View.OnClickListener {
    private EditText mEdtPassword;
    private EditText mEdtPhone;
    private EditText mEdtVerificationCode;
    private Button mBtnVerificationCode;
    private Button mBtnConfirm;
    private View mLayoutHad;
    private View mLayoutNone;
    private TextView mTvUnbind;
    private TextView mTvPhone;

    /**
     * The current resend countdown; a successful code request replaces it, and onDestroy cancels
     * it.
     */
    private MyCountDownTimer mTimer;
    /**
     * The last bound or entered number, handed to the unbind page; it stays null until refreshUI
     * or a confirm click sets it.
     */
    private String mPhone;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // 配置在横屏页面禁用滑动返回
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            setSwipeBackEnable(false);
        } else {
            setSwipeBackEnable(true);
        }
        // The bound layout and the unbound form are shown one at a time by refreshUI and the bind
        // handler.
        mLayoutHad = view.findViewById(R.id.ll_had);
        mLayoutNone = view.findViewById(R.id.ll_none);
        mEdtPassword = (EditText) view.findViewById(R.id.edt_password);
        mEdtPhone = (EditText) view.findViewById(R.id.edt_phone);
        mEdtVerificationCode = (EditText) view.findViewById(R.id.edt_verification_code);
        mBtnVerificationCode = (Button) view.findViewById(R.id.btn_verification_code);
        mBtnConfirm = (Button) view.findViewById(R.id.btn_confirm);
        mBtnVerificationCode.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);

        mTvUnbind = (TextView) view.findViewById(R.id.tv_unbind);
        mTvUnbind.setOnClickListener(this);
        mTvPhone = (TextView) view.findViewById(R.id.tv_phone);
    }

    /**
     * Arguments are empty; the page reads everything from the server.
     */
    public static BindPhoneFragment newInstance() {

        Bundle args = new Bundle();

        BindPhoneFragment fragment = new BindPhoneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData() {
        super.initData();
        // Loads the binding state; the handler shows either the content or the error view.
        CloudNetEngine.doGetSettingSecurityInfo(getSettingSecurityInfoHandler);
    }

    @Override
    public boolean isShowStateLayout() {
        return true;
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_verification_code) {
            // Sends the trimmed phone with no empty check here; whether the countdown starts
            // depends on the server's Result.
            CloudNetEngine.doGetVerificationCode(mEdtPhone.getText().toString().trim(), 0,
                    getVerificationCodeHandler);
        } else if (view.getId() == R.id.btn_confirm) {
            String mEdtPasswordText = mEdtPassword.getText().toString().trim();
            String mEdtVerificationCodeText = mEdtVerificationCode.getText().toString().trim();
            String mEdtPhoneText = mEdtPhone.getText().toString().trim();

            // Fields are checked in the order password, code, phone, and the first empty one shows
            // a toast and stops.
            if (TextUtils.isEmpty(mEdtPasswordText)) {
                ToastUtils.showShortToast("保险箱密码不能为空！");
                return;
            }

            if (TextUtils.isEmpty(mEdtVerificationCodeText)) {
                ToastUtils.showShortToast("验证码不能为空！");
                return;
            }

            if (TextUtils.isEmpty(mEdtPhoneText)) {
                ToastUtils.showShortToast("电话号不能为空！");
                return;
            }
            // Stored before the request so the success handler can display the number.
            mPhone = mEdtPhoneText;
            CloudNetEngine
                    .doBindPhone(mEdtPasswordText, mEdtVerificationCodeText, mEdtPhoneText,
                            bindPhoneHandler);
        } else {
            // Among the three views given this listener, only the unbind text reaches this branch;
            // request code 100 is matched in onFragmentResult.
            startForResult(UnBindPhoneFragment.newInstance(mPhone), 100);
        }
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Any other request code or result code leaves the view unchanged.
        if (requestCode == 100 && resultCode == 200) {
            initData();
        }
    }

    CloudSDKHttpHandler getSettingSecurityInfoHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onSuccess(int statusCode, String content) {
            // An empty body changes nothing, so the state layout keeps what it showed before.
            if (!TextUtils.isEmpty(content)) {
                JSONObject jo = JSON.parseObject(content);
                // getIntValue reads a missing key as 0, so a reply without Result counts as
                // failure and one without IsPhoneBind counts as unbound.
                int ret = jo.getIntValue("Result");
                int isBind = jo.getIntValue("IsPhoneBind");
                String phone = jo.getString("Phone");
                if (ret != 10000) {
                    ToastUtils.showShortToast("数据异常，请稍后重试！");
                    mStateLayout.showErrorView("数据异常，请稍后重试！");
                } else {
                    refreshUI(isBind, phone);
                }
            }
        }

        @Override
        public void onFailure(int statusCode, String content, Throwable throwable) {
            ToastUtils.showShortToast(R.string.net_error_work);
            mStateLayout.showErrorView("网络异常，请重试！");
        }
    });

    /**
     * Any non-zero flag is treated as bound, and the phone is stored in mPhone for the unbind
     * page.
     */
    private void refreshUI(int isBind, String phone) {
        // 0 No 1 Yes
        if (isBind == 0) {
            mLayoutHad.setVisibility(View.GONE);
            mLayoutNone.setVisibility(View.VISIBLE);
        } else {
            mPhone = phone;
            mLayoutHad.setVisibility(View.VISIBLE);
            mLayoutNone.setVisibility(View.GONE);
            mTvPhone.setText(NumberUtil.phoneNumberFormat(phone));
        }
        mStateLayout.showContentView();
    }

    CloudSDKHttpHandler bindPhoneHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onSuccess(int statusCode, String content) {
            if (!TextUtils.isEmpty(content)) {
                JSONObject jo = JSON.parseObject(content);
                int ret = jo.getIntValue("Result");
                String msg = jo.getString("Message");
                // On failure the server's message is shown and the form stays open for another
                // attempt.
                if (ret != 10000) {
                    ToastUtils.showShortToast(msg);
                } else {
                    // mPhone already holds the number entered in the form.
                    mLayoutNone.setVisibility(View.GONE);
                    mLayoutHad.setVisibility(View.VISIBLE);
                    mTvPhone.setText(NumberUtil.phoneNumberFormat(mPhone));
                }
            }
        }

        @Override
        public void onFailure(int statusCode, String content, Throwable throwable) {
            ToastUtils.showShortToast(R.string.net_error_work);
        }
    });

    CloudSDKHttpHandler getVerificationCodeHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onSuccess(int statusCode, String content) {
            if (!TextUtils.isEmpty(content)) {
                JSONObject jo = JSON.parseObject(content);
                int ret = jo.getIntValue("Result");
                String msg = jo.getString("Message");
                int seconds = jo.getIntValue("Seconds");
                if (ret == 10000) {
                    // Seconds comes from the server. For example, 60 gives 60000 ms with a tick
                    // every 1000 ms. A countdown still running from an earlier reply is stopped.
                    if (mTimer != null) {
                        mTimer.cancel();
                    }
                    // A missing Seconds reads as 0, so the timer finishes at once and the button
                    // stays enabled.
                    mTimer = new MyCountDownTimer(seconds * 1000, 1000L);
                    mTimer.start();
                } else {
                    ToastUtils.showShortToast(msg);
                }
            }
        }

        @Override
        public void onFailure(int statusCode, String content, Throwable throwable) {
            ToastUtils.showShortToast(R.string.net_error_work);
        }
    });

    /**
     * Cancelling stops later ticks from touching the button after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    @Override
    protected View setRightView() {
        return null;
    }

    @Override
    protected CharSequence setTitleText() {
        return "绑定手机";
    }


    /**
     * Drives the code button: it is disabled with a remaining-seconds label on each tick and
     * restored on finish.
     */
    class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            mBtnVerificationCode.setText("获取验证码");
            mBtnVerificationCode.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds are rounded down; for example, 59500 ms left shows 59.
            String time = String.format("%d秒后可重发", millisUntilFinished / 1000);
            mBtnVerificationCode.setText(time);
            mBtnVerificationCode.setEnabled(false);
        }
    }
}
