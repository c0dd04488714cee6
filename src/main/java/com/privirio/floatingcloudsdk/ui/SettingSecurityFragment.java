/*
 * Shows and sets the account's two security questions. Loading starts in onLazyInitView through
 * initData, and the reply feeds refreshUI. An account that already has protection sees one layout;
 * an account without it sees the setup form, plus a verification-code row when a phone is bound.
 * refreshUI also stores the bind flag and phone number that the code request and the confirm
 * button later use. Questions are picked from a string-array resource in dialogs that refuse
 * duplicates. Confirming sends both questions, both answers and the optional code, and success
 * switches to the already-set layout. A per-second countdown locks the resend button for the
 * cooldown the server gives, and onDestroy cancels it.
 */
package com.privirio.floatingcloudsdk.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.net.CloudNetEngine;
import com.privirio.floatingcloudsdk.net.CloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.net.ICloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.utils.NumberUtil;
import com.privirio.floatingcloudsdk.utils.ToastUtils;
import com.privirio.floatingcloudsdk.widget.CommonDialog;

public class SettingSecurityFragment extends HomeFragment {

    /**
     * mLayoutHad is shown when protection is already set, and mLayoutNone holds the setup form.
     * refreshUI and the commit handler each leave exactly one of the two visible.
     */
    private View mLayoutHad, mLayoutNone, mLayoutVerificationCode;
    private RelativeLayout mRlRequestion1, mRlRequestion2;
    private TextView mTvQuestion1, mTvQuestion2;
    private TextView mTvPhoneDesc;
    private EditText mEditQuestion1, mEditQuestion2, mEdtVerificationCode;
    private Button mBtnConfirm, mBtnVerificationCode;
    /**
     * Both values are copied from the last info reply in refreshUI. Until that reply arrives they
     * are 0 and null.
     */
    private int mIsPhoneBind;
    private String mPhone;
    /**
     * At most one countdown is held. A new code reply cancels the old countdown before replacing
     * it.
     */
    private MyCountDownTimer mTimer;

    public static SettingSecurityFragment newInstance() {
        Bundle args = new Bundle();
        SettingSecurityFragment fragment = new SettingSecurityFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_security;
    }

    /**
     * Each call sends a fresh info request. It is reached from onLazyInitView and from the state
     * layout's retry action.
     */
    @Override
    public void initData() {
        super.initData();
        CloudNetEngine.doGetSettingSecurityInfo(getSettingSecurityInfoHandler);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Swipe-back is off only in landscape.
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            setSwipeBackEnable(false);
        } else {
            setSwipeBackEnable(true);
        }
        mLayoutHad = view.findViewById(R.id.ll_had);
        mLayoutNone = view.findViewById(R.id.ll_none);
        mRlRequestion1 = (RelativeLayout) view.findViewById(R.id.rl_question_1);
        mTvQuestion1 = (TextView) view.findViewById(R.id.tv_question_1);
        mEditQuestion1 = (EditText) view.findViewById(R.id.edt_question_1);
        mRlRequestion1.setOnClickListener(onClickListener);
        mRlRequestion2 = (RelativeLayout) view.findViewById(R.id.rl_question_2);
        mTvQuestion2 = (TextView) view.findViewById(R.id.tv_question_2);
        mEditQuestion2 = (EditText) view.findViewById(R.id.edt_question_2);
        mRlRequestion2.setOnClickListener(onClickListener);
        mTvPhoneDesc = (TextView) view.findViewById(R.id.tv_phone_desc);
        mLayoutVerificationCode = view.findViewById(R.id.ll_verification_code);
        mEdtVerificationCode = (EditText) view.findViewById(R.id.edt_verification_code);
        mBtnVerificationCode = (Button) view.findViewById(R.id.btn_verification_code);
        mBtnVerificationCode.setOnClickListener(onClickListener);
        mBtnConfirm = (Button) view.findViewById(R.id.btn_confirm);
        mBtnConfirm.setOnClickListener(onClickListener);

        // The error and empty views retry by calling initData again, which reloads the security
        // info.
        mStateLayout.setErrorAndEmptyAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }

    @Override
    protected CharSequence setTitleText() {
        return "设置密保";
    }

    @Override
    protected View setRightView() {
        return null;
    }


    @Override
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        initData();
    }

    /**
     * An isSetProtect of 0 means no protection: the setup form shows, and an isPhoneBind of 1 adds
     * the phone text and the code row. Any other isSetProtect shows the already-set layout and
     * leaves the phone views untouched. The content view is shown in every case, replacing the
     * loading or error view.
     */
    private void refreshUI(int isSetProtect, int isPhoneBind, String phone) {
        mIsPhoneBind = isPhoneBind;
        mPhone = phone;
        if (isSetProtect == 0) {
            mLayoutHad.setVisibility(View.GONE);
            mLayoutNone.setVisibility(View.VISIBLE);
            if (isPhoneBind == 1) {//显示验证码
                mTvPhoneDesc.setVisibility(View.VISIBLE);
                mLayoutVerificationCode.setVisibility(View.VISIBLE);
                // The phone number is passed through NumberUtil.phoneNumberFormat before it goes
                // into the text.
                mTvPhoneDesc.setText(String.format("您已绑定过手机%s，请输入验证码", NumberUtil.phoneNumberFormat(phone)));
            } else {//隐藏验证码
                mTvPhoneDesc.setVisibility(View.GONE);
                mLayoutVerificationCode.setVisibility(View.GONE);
            }
        } else {
            mLayoutHad.setVisibility(View.VISIBLE);
            mLayoutNone.setVisibility(View.GONE);
        }
        mStateLayout.showContentView();
    }

    @Override
    public boolean isShowStateLayout() {
        return true;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {


        @Override
        public void onClick(View v) {
            int viewId = v.getId();

            if (viewId == R.id.rl_question_1) {
                // A new dialog and a new resource array are created on each tap. Cancel or an
                // outside touch closes the dialog with no change to the question.
                final CommonDialog dialog = new CommonDialog(_mActivity, R.style.dialog_common);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setTitle("请点击选择密保问题");

                dialog.setNegativeButton(R.string.cancle, null);
                final String[] array = getResources().getStringArray(R.array.security_options);
                dialog.setItemsWithoutChk(array, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Picking the text already shown for question 2 is refused, and the dialog
                        // stays open.
                        if (TextUtils.equals(array[position], mTvQuestion2.getText().toString().trim())) {
                            ToastUtils.showShortToast("密保问题不能相同！");
                            return;
                        }
                        mTvQuestion1.setText(array[position]);
                        dialog.dismiss();
                    }
                });
                dialog.show();

            } else if (viewId == R.id.rl_question_2) {
                // Mirrors question 1, except that the choice is compared with question 1's current
                // text.
                final CommonDialog dialog = new CommonDialog(_mActivity, R.style.dialog_common);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setTitle("请点击选择密保问题");

                dialog.setNegativeButton(R.string.cancle, null);
                final String[] array = getResources().getStringArray(R.array.security_options);
                dialog.setItemsWithoutChk(array, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (TextUtils.equals(array[position], mTvQuestion1.getText().toString().trim())) {
                            ToastUtils.showShortToast("密保问题不能相同！");
                            return;
                        }
                        mTvQuestion2.setText(array[position]);
                        dialog.dismiss();
                    }
                });
                dialog.show();

            } else if (viewId == R.id.btn_verification_code) {
                // Requests a code for mPhone as taken from the last info reply. The number 1 is
                // passed unchanged to doGetVerificationCode.
                CloudNetEngine.doGetVerificationCode(mPhone, 1, getVerificationCodeHandler);
            } else if (viewId == R.id.btn_confirm) {
                String question1 = mTvQuestion1.getText().toString().trim();
                String question2 = mTvQuestion2.getText().toString().trim();
                String answer1 = mEditQuestion1.getText().toString().trim();
                String answer2 = mEditQuestion2.getText().toString().trim();
                // The code stays empty unless the account has a bound phone, so an account without
                // a bound phone always sends an empty code.
                String code = "";
                if (mIsPhoneBind == 1) {
                    code = mEdtVerificationCode.getText().toString().trim();
                }
                // Only the two questions and the two answers are required here; the code is sent
                // as read.
                if (TextUtils.isEmpty(question1) || TextUtils.isEmpty(question2) || TextUtils.isEmpty(answer1) || TextUtils.isEmpty(answer2)) {
                    ToastUtils.showShortToast("数据不能为空，请重新设置！");
                    return;
                }
                CloudNetEngine.doCommitSecurityInfo(question1, question2, answer1, answer2, code, commitSecurityInfoHandler);
            }
        }
    };


    /**
     * Only Result 10000 refreshes the UI. Any other result shows a generic toast and the error
     * view, and a failed request shows the network error. An empty body changes nothing.
     */
    CloudSDKHttpHandler getSettingSecurityInfoHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onSuccess(int statusCode, String content) {
            if (!TextUtils.isEmpty(content)) {
                JSONObject jsonObject = JSON.parseObject(content);
                int result = jsonObject.getIntValue("Result");
                String message = jsonObject.getString("Message");
                int isSetProtect = jsonObject.getIntValue("IsSetProtect");//是否设置过密码保护 0:没有 1：有
                String question1 = jsonObject.getString("Question1");//密保问题1
                String question2 = jsonObject.getString("Question2");//密保问题2
                int isPhoneBind = jsonObject.getIntValue("IsPhoneBind");//是否绑定手机 1:绑定 0：没有
                String phone = jsonObject.getString("Phone");
                if (result == 10000) {
                    refreshUI(isSetProtect, isPhoneBind, phone);
                } else {
                    ToastUtils.showShortToast("数据异常，请稍后重试！");
                    mStateLayout.showErrorView("数据异常，请稍后重试！");
                }

            }
        }

        @Override
        public void onFailure(int statusCode, String error_msg, Throwable throwable) {
            ToastUtils.showShortToast(R.string.net_error_work);
            mStateLayout.showErrorView("网络异常，请重试！");
        }
    });

    /**
     * On Result 10000 the setup form is hidden and the already-set layout shown, with no toast.
     * Any other result toasts the server Message, a failed request toasts the network error, and
     * an empty body does nothing.
     */
    CloudSDKHttpHandler commitSecurityInfoHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onSuccess(int statusCode, String content) {
            if (!TextUtils.isEmpty(content)) {
                JSONObject jsonObject = JSON.parseObject(content);
                int result = jsonObject.getIntValue("Result");
                String message = jsonObject.getString("Message");
                if (result == 10000) {
                    mLayoutNone.setVisibility(View.GONE);
                    mLayoutHad.setVisibility(View.VISIBLE);
                } else {
                    ToastUtils.showShortToast(message);
                }
            }
        }

        @Override
        public void onFailure(int statusCode, String error_msg, Throwable throwable) {
            ToastUtils.showShortToast(R.string.net_error_work);
        }
    });

    CloudSDKHttpHandler getVerificationCodeHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onSuccess(int statusCode, String content) {
            if (!TextUtils.isEmpty(content)) {
                JSONObject jsonObject = JSON.parseObject(content);
                int result = jsonObject.getIntValue("Result");
                String message = jsonObject.getString("Message");
                // getIntValue returns 0 when Seconds is absent. That produces a 0 ms timer, which
                // finishes almost at once and leaves the button enabled.
                int seconds = jsonObject.getIntValue("Seconds");
                if (result == 10000) {
                    // The server gives the cooldown in seconds and the timer ticks once per
                    // second. For example, 60 becomes 60000 ms. A countdown still running from an
                    // earlier reply is stopped.
                    if (mTimer != null) {
                        mTimer.cancel();
                    }
                    // seconds * 1000 is computed as an int product and only becomes a long when it
                    // is passed to the constructor.
                    mTimer = new MyCountDownTimer(seconds * 1000, 1000);
                    mTimer.start();
                } else {
                    ToastUtils.showShortToast(message);
                }
            }
        }

        @Override
        public void onFailure(int statusCode, String error_msg, Throwable throwable) {
            ToastUtils.showShortToast(R.string.net_error_work);
        }
    });

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any pending ticks, so the timer no longer updates the button after the fragment is
        // destroyed.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }


    /**
     * Drives the resend button: each tick disables it and shows the whole seconds left, and
     * finishing re-enables it with its prompt text.
     */
    class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            mBtnVerificationCode.setText("请输入验证码");
            mBtnVerificationCode.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 59400 ms left shows as 59.
            String time = String.format("%d秒后可重发", millisUntilFinished / 1000);
            mBtnVerificationCode.setText(time);
            mBtnVerificationCode.setEnabled(false);
        }
    }


}
