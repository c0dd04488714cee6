/*
 * Security-question step of password recovery. The two questions come through the arguments and
 * are shown as read in onCreate. On confirm, both trimmed answers must be non-empty before they go
 * to the login or the safe-box endpoint, depending on isSafeBox. Each endpoint has its own
 * handler. On Result 10000 the handler opens SettingNewPasswordFragment in mode 1 with the two
 * answers and an empty code. The safe-box handler passes true and the login handler passes false.
 */
package com.privirio.floatingcloudsdk.ui;

import android.os.Bundle;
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
import com.privirio.floatingcloudsdk.utils.ToastUtils;

/**
 * 根据密保找回密码页面
 */
public class FindPswBySecurityFragment extends HomeFragment {
	public static final String IS_SAFE_BOX = "isSafeBox";
	private boolean isSafeBox;
	/**
	 * Stored when confirm is tapped, so the response handlers pass on the answers that were sent.
	 */
	private String answer1;
	private String answer2;
	public static final String QUESTION_1 = "question_1";
	public static final String QUESTION_2 = "question_2";
	private String question1;
	private String question2;
	private TextView mTvQuestion1;
	private TextView mTvQuestion2;
	private EditText mEditAnswer1;
	private EditText mEditAnswer2;

	public static FindPswBySecurityFragment newInstance(boolean isSafeBox,String question1, String question2) {

		Bundle args = new Bundle();
		args.putString(QUESTION_1, question1);
		args.putString(QUESTION_2, question2);
		args.putBoolean(IS_SAFE_BOX, isSafeBox);
		FindPswBySecurityFragment fragment = new FindPswBySecurityFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getLayoutId() {
		return R.layout.sdk_fragment_find_psw_by_security;
	}


	@Override
	public void initView(View view) {
		super.initView(view);
		mTvQuestion1 = (TextView) view.findViewById(R.id.tv_question_1);
		mTvQuestion2 = (TextView) view.findViewById(R.id.tv_question_2);
		mEditAnswer1 = (EditText) view.findViewById(R.id.edt_answer_1);
		mEditAnswer2 = (EditText) view.findViewById(R.id.edt_answer_2);
		Button btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				answer1 = mEditAnswer1.getText().toString().trim();
				answer2 = mEditAnswer2.getText().toString().trim();
				// If either answer is empty, no request is sent.
				if (TextUtils.isEmpty(answer1) || TextUtils.isEmpty(answer2)) {
					ToastUtils.showShortToast("答案不能为空！");
					return;
				}
				if (!isSafeBox) {
					CloudNetEngine.doFindPasswordBySecurity(answer1, answer2, findPasswordBySecurityHandler);
				} else {
					CloudNetEngine.doFindBxxPasswordBySecurity(answer1, answer2, findBxxPasswordBySecurityHandler);
				}
			}
		});
		// Runs after the views are bound, using the questions read in onCreate.
		refreshUI(question1, question2);
	}


	@Override
	protected View setRightView() {
		return null;
	}

	@Override
	protected CharSequence setTitleText() {
		// A null title is returned, unlike the other recovery screens.
		return null;
	}


	/**
	 * Used only by the safe-box branch, which is why true is fixed in its success call.
	 */
	CloudSDKHttpHandler findBxxPasswordBySecurityHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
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
					ToastUtils.showShortToast("密保回答正确！");
					// start is used here rather than startForResult, so no result comes back to
					// this screen.
					start(SettingNewPasswordFragment.newInstance(true,
							1, answer1, answer2, ""));
				} else {
					ToastUtils.showShortToast(message);
				}
			}
		}
	});

	CloudSDKHttpHandler findPasswordBySecurityHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {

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
					ToastUtils.showShortToast("密保回答正确！");
					// Used only by the login branch, hence false.
					start(SettingNewPasswordFragment.newInstance(false,
							1, answer1, answer2, ""));
				} else {
					ToastUtils.showShortToast(message);
				}
			}
		}
	});

	private void refreshUI(String question1, String question2) {
		mTvQuestion1.setText(question1);
		mTvQuestion2.setText(question2);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceStrate) {
		super.onCreate(savedInstanceStrate);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Bundle.getString returns the default for both a missing and a null value, so a
			// question that was never sent shows as a blank line.
			question1 = bundle.getString(QUESTION_1, "");
			question2 = bundle.getString(QUESTION_2, "");
			isSafeBox = bundle.getBoolean(IS_SAFE_BOX, false);
		}
	}
}
