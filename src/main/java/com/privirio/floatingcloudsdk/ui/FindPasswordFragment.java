/*
 * Starting screen for recovering either the login password or, when isSafeBox is set, the safe-box
 * password. onCreate reads the account and the flag from the arguments. initData then requests
 * either the recovery options for that account or the current security settings. Both response
 * handlers store question1, question2 and phone and call refreshUI. refreshUI shows the phone row
 * and the security-question row according to the server flags, and offers a dialog when neither is
 * set. Tapping a row opens the matching recovery screen and passes it the stored questions or
 * phone.
 */
package com.privirio.floatingcloudsdk.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.base.AppContext;
import com.privirio.floatingcloudsdk.net.CloudNetEngine;
import com.privirio.floatingcloudsdk.net.CloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.net.ICloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.utils.ToastUtils;
import com.privirio.floatingcloudsdk.widget.CommonDialog;

/**
 * 找回密码页面
 * 要么找回登录密码，要么找回保险箱密码
 */
public class FindPasswordFragment extends HomeFragment implements View.OnClickListener {

	/**
	 * Argument keys written in newInstance and read back in onCreate.
	 */
	private static final String ACCOUNT = "account";
	private String account;
	protected static final String IS_SAFE_BOX = "isSafeBox";
	private boolean isSafeBox;
	private View mLayoutSecurity;
	private View mLayoutPhone;
	private String question1;
	private String question2;
	private String phone;
	private CommonDialog dialog;

	@Override
	public int getLayoutId() {
		return R.layout.activity_find_password;
	}

	@Override
	public void initData() {
		super.initData();
		// Login-password recovery looks up by account. Safe-box recovery sends no account and
		// fetches the security settings instead.
		if (!isSafeBox) {
			CloudNetEngine.doGetFindPasswordWay(account, getFindPasswordWayHandler);
		} else {
			CloudNetEngine.doGetSettingSecurityInfo(getSettingSecurityInfoHandler);
		}
	}

	@Override
	public boolean isShowStateLayout() {
		return true;
	}

	@Override
	public void initView(View view) {
		super.initView(view);
		mLayoutSecurity = view.findViewById(R.id.layout_security);
		mLayoutPhone = view.findViewById(R.id.layout_phone);
		mLayoutSecurity.setOnClickListener(this);
		mLayoutPhone.setOnClickListener(this);
		// The retry action on the error or empty view reruns initData, which repeats whichever
		// request this mode uses.
		mStateLayout.setErrorAndEmptyAction(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initData();
			}
		});
	}

	public static FindPasswordFragment newInstance(String account, boolean isSafeBox) {
		Bundle args = new Bundle();
		args.putString(ACCOUNT, account);
		args.putBoolean(IS_SAFE_BOX, isSafeBox);
		FindPasswordFragment fragment = new FindPasswordFragment();
		fragment.setArguments(args);
		return fragment;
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
	 * Handles the safe-box branch's response. The questions and phone are stored before Result is
	 * checked, but the rows are only shown on success.
	 */
	CloudSDKHttpHandler getSettingSecurityInfoHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
		@Override
		public void onFailure(int statusCode, String responseData, Throwable error) {
			ToastUtils.showShortToast(R.string.net_error_work);
			mStateLayout.showErrorView("网络异常，请重试！");
		}

		@Override
		public void onSuccess(int statusCode, String responseData) {
			if (!TextUtils.isEmpty(responseData)) {
				JSONObject jsonObject = JSON.parseObject(responseData);
				int result = jsonObject.getIntValue("Result");
				String message = jsonObject.getString("Message");
				int isSetProtect = jsonObject.getIntValue("IsSetProtect");
				question1 = jsonObject.getString("Question1");
				question2 = jsonObject.getString("Question2");
				int isPhoneBind = jsonObject.getIntValue("IsPhoneBind");//0-未绑定 1-绑定
				phone = jsonObject.getString("Phone");
				// 10000 is the only Result treated as success; any other value shows Message.
				if (result != 10000) {
					ToastUtils.showShortToast(message);
					mStateLayout.showErrorView(message);
				} else {
					refreshUI(isPhoneBind, isSetProtect);
				}
			}
		}
	});

	/**
	 * Handles the login branch's response. Here the questions and phone are stored only when
	 * Result is 10000.
	 */
	CloudSDKHttpHandler getFindPasswordWayHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
		@Override
		public void onFailure(int statusCode, String responseData, Throwable error) {
			ToastUtils.showShortToast(R.string.net_error_work);
			mStateLayout.showErrorView("网络异常，请重试！");
		}

		@Override
		public void onSuccess(int statusCode, String responseData) {
			if (!TextUtils.isEmpty(responseData)) {
				JSONObject jsonObject = JSON.parseObject(responseData);
				int result = jsonObject.getIntValue("Result");
				String message = jsonObject.getString("Message");
				if (result == 10000) {
					int isPhoneBind = jsonObject.getIntValue("IsPhoneBind");//0-未绑定 1-绑定
					int isSetProtect = jsonObject.getIntValue("IsSetProtect");//0-未设置 1-设置
					question1 = jsonObject.getString("Question1");
					question2 = jsonObject.getString("Question2");
					phone = jsonObject.getString("Phone");
					// The account is saved through AppContext with null and 0 as the other two
					// arguments before the rows are redrawn.
					AppContext.getInstance().saveUserInfo(account, null, 0);
					refreshUI(isPhoneBind, isSetProtect);
				} else {
					ToastUtils.showShortToast(message);
					mStateLayout.showErrorView(message);
				}
			}
		}
	});

	private void refreshUI(int isPhoneBind, int isSetProtect) {
		// A flag of 1 shows the row. Any other value hides it, including 0 for a field missing
		// from the response.
		mLayoutPhone.setVisibility(isPhoneBind == 1 ? View.VISIBLE : View.GONE);
		mLayoutSecurity.setVisibility(isSetProtect == 1 ? View.VISIBLE : View.GONE);
		// The dialog opens only when both flags are exactly 0.
		if (isPhoneBind == 0 && isSetProtect == 0) {
			dialog = new CommonDialog(_mActivity, R.style.dialog_common);
			// The dialog cannot be closed by an outside tap. "完成" closes it and leaves the screen;
			// "设置" closes it and opens SettingSecurityFragment.
			dialog.setCanceledOnTouchOutside(false);
			dialog.setTitle("请点击选择密保问题");
			dialog.setMessage("您可以在“个人中心”设置");
			dialog.setNegativeButton("完成", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					onDismiss();
					_mActivity.onBackPressed();
				}
			});
			dialog.setPositiveButton("设置", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					onDismiss();
					start(SettingSecurityFragment.newInstance());
				}
			});
			dialog.show();
		}
		// The content view replaces the state layout on every call, whether or not the dialog was
		// opened.
		mStateLayout.showContentView();
	}

	/**
	 * Does nothing when no dialog was created or it is already closed, so both dialog buttons can
	 * call it.
	 */
	public void onDismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the two rows use this listener, so any view other than layout_security is treated
		// as the phone row.
		if (v.getId() == R.id.layout_security) {
			start(FindPswBySecurityFragment.newInstance(isSafeBox, question1, question2));
		} else {
			start(FindPswByPhoneFragment.newInstance(isSafeBox, phone));
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceStrate) {
		super.onCreate(savedInstanceStrate);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// A missing account reads as an empty string and a missing flag as false, which means
			// login-password recovery.
			account = bundle.getString(ACCOUNT, "");
			isSafeBox = bundle.getBoolean(IS_SAFE_BOX, false);
			hideSoftInput();
		}
	}
}
