/*
 * Take-out page. initView picks swipe-back by orientation, binds the views, shows the balances and
 * converts the typed amount to Chinese uppercase as it changes. Confirm checks the amount against
 * the cached safe-box balance and then asks for the password, which goes to the game as a
 * takeSafebox callback. No balance changes here: the game's reply reaches onRefreshSafebox, which
 * rereads both balances from AppContext. onSupportVisible registers this page as the refresh
 * listener each time it is shown.
 */
package com.privirio.floatingcloudsdk.ui;

import android.content.DialogInterface;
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
import com.privirio.floatingcloudsdk.utils.MD5Util;
import com.privirio.floatingcloudsdk.utils.NumberToCN;
import com.privirio.floatingcloudsdk.utils.ToastUtils;
import com.privirio.floatingcloudsdk.widget.CommonDialog;
import com.privirio.floatingcloudsdk.widget.TextWatcherWrapper;

import java.math.BigDecimal;

/**
 * Take-out page, the mirror of DepositFragment: moves gold from the safe box back into the game
 * account. The game owns both balances, so the amount and the safe-box password go to it as a
 * callback, and its reply refreshes this page through OnRefreshSafeboxListener.
 */
public class TakeoutFragment extends HomeFragment implements CloudGameSDK.OnRefreshSafeboxListener {

	private TextView mTvAmountGold;
	private TextView mTvSafeBoxGold;
	private EditText mEditGold;
	private TextView mTvUpper;
	/**
	 * Copies of the AppContext balances; -1 means unknown, and its label is left unchanged.
	 */
	private int gameScore;
	private int bankScore;

	@Override
	public int getLayoutId() {
		return R.layout.activity_deposit_or_takeout;
	}

	@Override
	public void initView(View view) {
		super.initView(view);
		// Swipe-back is off in landscape and on in portrait.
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
		// Fills the labels once, without the success toast.
		onRefreshSafebox(false);
		mEditGold.addTextChangedListener(new TextWatcherWrapper() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				super.onTextChanged(s, start, before, count);
				// An empty field counts as 0, so clearing it shows the uppercase form of zero;
				// "1200" shows the uppercase form of 1200.
				int money = TextUtils.isEmpty(s) ? 0 : Integer.parseInt(s.toString());
				mTvUpper.setText(NumberToCN.number2CNMontrayUnit(new BigDecimal(money)));
			}
		});
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String gold = mEditGold.getText().toString().trim();
				if (TextUtils.isEmpty(gold)) {
					ToastUtils.showShortToast("取出金币不能为空!");
					return;
				}
				// Uses the cached balance; while bankScore is still -1, every amount is refused.
				// An amount equal to the balance is allowed.
				if (Integer.parseInt(gold) > bankScore) {
					ToastUtils.showShortToast("保险箱余额不足!");
				} else {
					showPasswordDialog(gold);
				}
			}
		});
	}

	/**
	 * Asks for the safe-box password, then sends {"type":"takeSafebox","bankScore":gold,
	 * "password":MD5(password)}; safe-box passwords always leave the SDK MD5-hashed.
	 */
	private void showPasswordDialog(final String gold) {
		final CommonDialog dialog = new CommonDialog(_mActivity, R.style.dialog_common);
		dialog.setTitle("请输入保险箱密码");
		dialog.setContentView(R.layout.sdk_dialog_lucky_cat, 0);
		final EditText editPassword = (EditText) dialog.findViewById(R.id.etl_guild_position_name);
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				// The keyboard is hidden before the dialog goes, so it does not stay up over the
				// page.
				hideSoftInput();
				dialog.dismiss();
			}
		});
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				String password = editPassword.getText().toString().trim();
				// An empty password returns before anything is dismissed or sent.
				if (TextUtils.isEmpty(password)) {
					ToastUtils.showShortToast("保险箱密码不能为空！");
					return;
				}
				hideSoftInput();
				dialog.dismiss();
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("type", "takeSafebox");
				// The amount goes out as the typed string.
				jsonObject.put("bankScore", gold);
				jsonObject.put("password", MD5Util.MD5(password));
				// The game's answer comes back through onRefreshSafebox(true).
				CloudGameSDK.getInstance().onCallback(jsonObject.toJSONString());
			}
		});
		dialog.show();
	}

	public static TakeoutFragment newInstance() {
		return new TakeoutFragment();
	}

	@Override
	protected View setRightView() {
		return null;
	}

	@Override
	protected CharSequence setTitleText() {
		return "取出金币";
	}

	@Override
	public void onRefreshSafebox(boolean isRequest) {
		// Reread on every refresh, so the labels follow the game's latest values.
		gameScore = AppContext.getInstance().getGameScore();
		bankScore = AppContext.getInstance().getBankScore();
		if (gameScore != -1) {
			mTvAmountGold.setText(String.format("账户金币：%d", gameScore));
		}
		if (bankScore != -1) {
			mTvSafeBoxGold.setText(String.format("保险箱金币：%d", bankScore));
		}
		// The toast appears only for a reply to a request, and only while the SDK is shown and
		// this page is visible.
		if (isRequest && CloudGameSDK.getInstance().isSDKVisibly() && isVisible()) {
			ToastUtils.showShortToast("取出金币成功！");
		}
	}

	@Override
	public void onSupportVisible() {
		super.onSupportVisible();
		// Registers again each time the page comes into view, then refreshes, since the balances
		// may have changed while it was hidden.
		CloudGameSDK.getInstance().setOnRefreshSafeboxListener(this);
		onRefreshSafebox(false);
	}
}
