/*
 * Lets the user move gold from the game account into the safe box. Both balances are read from
 * AppContext into gameScore and bankScore and shown on screen. As the user types, the amount is
 * also shown in Chinese monetary wording. On confirm, the amount is checked against gameScore and
 * then sent to CloudGameSDK.onCallback as a "saveSafebox" JSON message. Each time the fragment
 * becomes visible it registers itself with the SDK, so the SDK can call onRefreshSafebox later to
 * reload the balances and, for a completed request, show the success toast.
 */
package com.privirio.floatingcloudsdk.ui;

import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.privirio.floatingcloudsdk.CloudGameSDK;
import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.base.AppContext;
import com.privirio.floatingcloudsdk.utils.NumberToCN;
import com.privirio.floatingcloudsdk.utils.ToastUtils;
import com.privirio.floatingcloudsdk.widget.TextWatcherWrapper;

import java.math.BigDecimal;

public class DepositFragment extends HomeFragment implements CloudGameSDK.OnRefreshSafeboxListener {

	private TextView mTvAmountGold;
	private TextView mTvSafeBoxGold;
	private EditText mEditGold;
	private TextView mTvUpper;
	private int gameScore;
	private int bankScore;

	@Override
	public int getLayoutId() {
		return R.layout.activity_deposit_or_takeout;
	}

	@Override
	public void initView(View view) {
		super.initView(view);
		// In landscape the swipe-back gesture is turned off; every other orientation turns it on.
		if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			setSwipeBackEnable(false);
		} else {
			setSwipeBackEnable(true);
		}
		mEditGold = (EditText) view.findViewById(R.id.edit_gold);
		mTvAmountGold = (TextView) view.findViewById(R.id.tv_amount_gold);
		mTvSafeBoxGold = (TextView) view.findViewById(R.id.tv_safe_box_gold);
		mTvUpper = (TextView) view.findViewById(R.id.tv_upper);
		Button button = (Button) view.findViewById(R.id.btn_confirm);
		//请求刷新数据
		onRefreshSafebox(false);
		mEditGold.addTextChangedListener(new TextWatcherWrapper() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				super.onTextChanged(s, start, before, count);
				// An empty field counts as 0, so clearing the input shows the Chinese wording for
				// zero instead of leaving the old text.
				int money = TextUtils.isEmpty(s) ? 0 : Integer.parseInt(s.toString());
				String chineseName = NumberToCN.number2CNMontrayUnit(new BigDecimal(money));
				mTvUpper.setText(chineseName);
			}
		});
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(mEditGold.getText().toString().trim())) {
					ToastUtils.showShortToast("存入金币不能为空!");
					return;
				}
				// The check uses gameScore as last loaded by onRefreshSafebox. For example, typing
				// 500 against a balance of 300 shows the insufficient-balance toast and sends
				// nothing.
				if (Integer.parseInt(mEditGold.getText().toString().trim()) > gameScore) {
					ToastUtils.showShortToast("余额不足!");
				} else {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("type", "saveSafebox");
					// The amount is sent as the trimmed text, not as a number.
					jsonObject.put("gameScore", mEditGold.getText().toString().trim());
					CloudGameSDK.getInstance().onCallback(jsonObject.toJSONString());
				}
			}
		});
	}

	public static DepositFragment newInstance() {
		return new DepositFragment();
	}

	@Override
	protected View setRightView() {
		return null;
	}

	@Override
	protected CharSequence setTitleText() {
		return "存入金币";
	}

	/**
	 * 刷新数据
	 */
	@Override
	public void onRefreshSafebox(boolean isRequest) {
		gameScore = AppContext.getInstance().getGameScore();
		bankScore = AppContext.getInstance().getBankScore();
		// A value of -1 from AppContext leaves the label as it was.
		if (gameScore != -1) {
			mTvAmountGold.setText(String.format("账户金币：%d", gameScore));
		}
		if (bankScore != -1) {
			mTvSafeBoxGold.setText(String.format("保险箱金币：%d", bankScore));
		}
		// The calls from initView and onSupportVisible pass false, so they only redraw the labels.
		// The toast appears only when the caller marks a finished request and both the SDK and
		// this fragment are visible.
		if (isRequest && CloudGameSDK.getInstance().isSDKVisibly() && isVisible()) {
			ToastUtils.showShortToast("存入金币成功！");
		}
	}

	@Override
	public void onSupportVisible() {
		super.onSupportVisible();
		// Registers this fragment again on every visible transition, then redraws from the stored
		// balances.
		CloudGameSDK.getInstance().setOnRefreshSafeboxListener(this);
		onRefreshSafebox(false);
	}
}
