/*
 * Phone-verification step of password recovery. The user first requests an SMS code; the server's
 * Seconds value then drives a countdown that keeps the request button disabled. The entered code
 * is checked by the login or the safe-box endpoint depending on isSafeBox. A correct code opens
 * SettingNewPasswordFragment for result with request code 100. When that screen returns 200, this
 * one closes as well. The phone arrives through the arguments in onCreate and is shown formatted
 * by NumberUtil.
 */
package com.privirio.floatingcloudsdk.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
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
 * 根据手机验证码找到重置密码页面
 */
public class FindPswByPhoneFragment extends HomeFragment implements View.OnClickListener {

	/**
	 * Argument keys written in newInstance and read back in onCreate.
	 */
	private static final String PROTECT_PHONE = "protect_phone";
	private static final String IS_SAFE_BOX = "isSafeBox";
	private boolean isSafeBox;
	private String mPhone;
	/**
	 * The last trimmed code that was submitted. It is kept so the success handler can pass it on
	 * to the new-password screen.
	 */
	private String mVerificationCode;
	private TextView mTvPhoneDesc;
	private EditText mEditVerificationCode;
	/**
	 * At most one countdown runs at a time. A new reply cancels the old one, and onDestroy cancels
	 * whatever is left.
	 */
	private MyCountDownTimer mTimer;
	private Button mBtnVerificationCode;

	public static FindPswByPhoneFragment newInstance(boolean isSafeBox, String phone) {

		Bundle args = new Bundle();
		args.putString(PROTECT_PHONE, phone);
		args.putBoolean(IS_SAFE_BOX, isSafeBox);
		FindPswByPhoneFragment fragment = new FindPswByPhoneFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_find_psw_by_phone;
	}


	@Override
	public void initView(View view) {
		super.initView(view);
		mTvPhoneDesc = (TextView) view.findViewById(R.id.tv_phone_desc);
		mEditVerificationCode = (EditText) view.findViewById(R.id.edt_verification_code);
		mBtnVerificationCode = (Button) view.findViewById(R.id.btn_verification_code);
		Button btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);
		mBtnVerificationCode.setOnClickListener(this);
		// Runs after the views are bound, using the phone already read in onCreate.
		refreshUI(mPhone);
	}

	@Override
	protected View setRightView() {
		return null;
	}

	@Override
	protected CharSequence setTitleText() {
		return "找回密码";
	}

	/**
	 * One handler serves both verification endpoints, so the login and safe-box paths continue the
	 * same way.
	 */
	CloudSDKHttpHandler findPasswordPhone = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
		@Override
		public void onFailure(int statusCode, String responseData, Throwable error) {
			ToastUtils.showShortToast(R.string.net_error_work);
		}

		@Override
		public void onSuccess(int statusCode, String responseData) {
			if (!TextUtils.isEmpty(responseData)) {
				JSONObject jsonObject = JSON.parseObject(responseData);
				int result = jsonObject.getIntValue("Result");
				String message = jsonObject.getString("Message");
				if (result == 10000) {
					ToastUtils.showShortToast("验证码校验正确！");
					// Mode 2 is passed with empty answers and the submitted code. Request code 100
					// is matched in onFragmentResult.
					startForResult(SettingNewPasswordFragment.newInstance(isSafeBox,
							2, "", "", mVerificationCode), 100);
				} else {
					ToastUtils.showShortToast(message);
				}
			}
		}
	});

	CloudSDKHttpHandler getVerificationCodeHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
		@Override
		public void onFailure(int statusCode, String responseData, Throwable error) {
			ToastUtils.showShortToast(R.string.net_error_work);
		}

		@Override
		public void onSuccess(int statusCode, String responseData) {
			if (!TextUtils.isEmpty(responseData)) {
				JSONObject jsonObject = JSON.parseObject(responseData);
				int result = jsonObject.getIntValue("Result");
				String message = jsonObject.getString("Message");
				int seconds = jsonObject.getIntValue("Seconds");
				if (result == 10000) {
					// Seconds comes from the server. For example, 60 gives a 60000 ms countdown
					// that ticks every 1000 ms. A missing value reads as 0 and finishes at once. A
					// countdown still running from an earlier reply is stopped.
					if (mTimer != null) {
						mTimer.cancel();
					}
					mTimer = new MyCountDownTimer(seconds * 1000, 1000);
					mTimer.start();
				} else {
					ToastUtils.showShortToast(message);
				}
			}
		}
	});

	private void refreshUI(String phone) {
		mPhone = phone;
		mTvPhoneDesc.setText(NumberUtil.phoneNumberFormat(phone));
	}


	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_verification_code) {
			if (!isSafeBox) {
				// The same handler is used for both flags; only the type argument differs, 3 for
				// login recovery and 2 for safe-box recovery.
				CloudNetEngine.doGetVerificationCode(mPhone, 3, getVerificationCodeHandler);
			} else {
				CloudNetEngine.doGetVerificationCode(mPhone, 2, getVerificationCodeHandler);
			}
		} else {
			//判断填写验证码是否为空
			mVerificationCode = mEditVerificationCode.getText().toString().trim();
			if (TextUtils.isEmpty(mVerificationCode)) {
				ToastUtils.showShortToast("验证码不能为空！");
				return;
			}
			if (!isSafeBox) {
				CloudNetEngine.doFindPasswordByPhone(mVerificationCode, findPasswordPhone);
			} else {
				CloudNetEngine.doFindBxxPasswordByPhone(mVerificationCode, findPasswordPhone);
			}
		}
	}

	/**
	 * An inner class, so the ticks can update the request button directly. The button stays
	 * disabled from the first tick until onFinish turns it back on.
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

		/**
		 * @param millisUntilFinished 剩余毫秒数
		 */
		@SuppressLint("DefaultLocale")
		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the remainder. For example, 59999 ms left shows 59 seconds.
			String time = String.format("%d秒后可重发", (millisUntilFinished / 1000));
			mBtnVerificationCode.setText(time);
			mBtnVerificationCode.setEnabled(false);
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceStrate) {
		super.onCreate(savedInstanceStrate);
		Bundle bundle = getArguments();
		if (bundle != null) {
			mPhone = bundle.getString(PROTECT_PHONE, "");
			isSafeBox = bundle.getBoolean(IS_SAFE_BOX, false);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the ticks so they no longer update the button after the fragment is gone.
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

	@Override
	protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
		super.onFragmentResult(requestCode, resultCode, data);
		// Only the pair 100 and 200 closes this screen; any other result leaves it open for
		// another attempt.
		if (requestCode == 100 && resultCode == 200) {
			onBackEvent();
		}
	}

}
