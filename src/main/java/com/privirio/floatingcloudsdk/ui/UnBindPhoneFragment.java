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

/**
 * Unbinds the bound phone with an SMS code sent to it. On success it returns result 200 to
 * BindPhoneFragment, which then reloads the bind status.
 */
public class UnBindPhoneFragment extends HomeFragment implements View.OnClickListener {
    private static final String PHONE = "phone";
    /**
     * sendtype of the SMS code. No own value for unbinding is known, so it uses the bind-phone one.
     */
    private static final int SEND_TYPE = 0;
    private EditText mEdtVerificationCode;
    private Button mBtnVerificationCode;
    private String mPhone;

    public static UnBindPhoneFragment newInstance(String phone) {
        Bundle args = new Bundle();
        args.putString(PHONE, phone);
        UnBindPhoneFragment fragment = new UnBindPhoneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_unbind_phone;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            setSwipeBackEnable(false);
        } else {
            setSwipeBackEnable(true);
        }
        mPhone = getArguments().getString(PHONE);
        ((TextView) view.findViewById(R.id.tv_phone)).setText(NumberUtil.phoneNumberFormat(mPhone));
        mEdtVerificationCode = (EditText) view.findViewById(R.id.edt_verification_code);
        mBtnVerificationCode = (Button) view.findViewById(R.id.btn_verification_code);
        mBtnVerificationCode.setOnClickListener(this);
        view.findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_verification_code) {
            CloudNetEngine.doGetVerificationCode(mPhone, SEND_TYPE, getVerificationCodeHandler);
        } else {
            String code = mEdtVerificationCode.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                ToastUtils.showShortToast("验证码不能为空！");
                return;
            }
            CloudNetEngine.doUnbindPhone(code, unbindPhoneHandler);
        }
    }

    CloudSDKHttpHandler unbindPhoneHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onSuccess(int code, String s) {
            if (!TextUtils.isEmpty(s)) {
                JSONObject jo = JSON.parseObject(s);
                ToastUtils.showShortToast(jo.getString("Message"));
                if (jo.getIntValue("Result") == 10000) {
                    setFragmentResult(200, null);
                    pop();
                }
            }
        }

        @Override
        public void onFailure(int code, String s, Throwable throwable) {
            ToastUtils.showShortToast(R.string.net_error_work);
        }
    });

    CloudSDKHttpHandler getVerificationCodeHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onSuccess(int i, String s) {
            if (!TextUtils.isEmpty(s)) {
                JSONObject jo = JSON.parseObject(s);
                if (jo.getIntValue("Result") == 10000) {
                    new CountDownTimer(jo.getIntValue("Seconds") * 1000L, 1000L) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            mBtnVerificationCode.setText(String.format("%d秒后可重发", millisUntilFinished / 1000));
                            mBtnVerificationCode.setEnabled(false);
                        }

                        @Override
                        public void onFinish() {
                            mBtnVerificationCode.setText("获取验证码");
                            mBtnVerificationCode.setEnabled(true);
                        }
                    }.start();
                } else {
                    ToastUtils.showShortToast(jo.getString("Message"));
                }
            }
        }

        @Override
        public void onFailure(int i, String s, Throwable throwable) {
            ToastUtils.showShortToast(R.string.net_error_work);
        }
    });

    @Override
    protected View setRightView() {
        return null;
    }

    @Override
    protected CharSequence setTitleText() {
        return "解除绑定";
    }
}
