/*
 * Shows a dialog with two payment icons and sends a create-order request to the server.
 * setPayParams stores the price, item type and game id. The four-argument overload also maps a
 * channel to a payType and sends the order at once, without the dialog needing to be shown.
 * doCreateOrder records the payType and makes the request. createOrderHandler reads those fields
 * when the response arrives and, for types other than "17" and "29", passes the new order number
 * to ThirdSdk.paySdk. gold and productName are static, set by setU8PayParams and shared by all
 * instances.
 */
package com.privirio.floatingcloudsdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.base.AppContext;
import com.privirio.floatingcloudsdk.net.CloudNetEngine;
import com.privirio.floatingcloudsdk.net.CloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.net.ICloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.utils.TDevice;
import com.privirio.floatingcloudsdk.utils.ToastUtils;

import org.velrono.cpp.ThirdSdk;

public class SimplePayDialog extends Dialog {

	private ImageView mIvZfb;
	private ImageView mIvWx;
	private int price;
	private int payItemType;
	private int gameId;
	private String payType;
	/**
	 * Static, so the values persist across dialogs until setU8PayParams is called again.
	 */
	private static int gold;
	private static String productName;

	public SimplePayDialog(final Context context) {
		super(context, R.style.dialog_common);
	}
	private void initData() {
	}

	private void initEvent() {
		mIvZfb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The first icon orders with payType "17", and the icon below it uses "29". Both
				// use whatever price and ids were last set.
				doCreateOrder("17");
			}
		});
		mIvWx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				doCreateOrder("29");
			}
		});
	}

	private void initView() {
		mIvZfb = (ImageView) findViewById(R.id.iv_zfb);
		mIvWx = (ImageView) findViewById(R.id.iv_wx);

	}

	public static void setU8PayParams(int gold, String productName) {
		SimplePayDialog.gold = gold;
		SimplePayDialog.productName = productName;
	}
	private CloudSDKHttpHandler createOrderHandler = new CloudSDKHttpHandler(
			new ICloudSDKHttpHandler() {
				@Override
				public void onSuccess(int statusCode, String content) {
					// Reads the payType field, which holds the type from the most recent
					// doCreateOrder call. A null body does nothing. A created order hides the wait
					// view; any other result or a failed request hides it and shows a toast.
					if (content != null) {
						JSONObject jo = JSON.parseObject(content);
						if (jo.getIntValue("Result") == 10000) {
							String orderNum = jo.getString("OrderNum");
							ThirdSdk.getInstence().hideWaitSdk();
							// With "17" or "29", a successful order only hides the wait view. Any
							// other type also calls paySdk. For example, channel 9999 with
							// metadata payType "5" reaches paySdk with the returned OrderNum.
							if (!TextUtils.equals("17", payType)&&!TextUtils.equals("29", payType)) {
								ThirdSdk.getInstence().paySdk(payItemType, 0, orderNum, price,gold, AppContext.getInstance().getUserID(), productName);
							}
						} else {
							ThirdSdk.getInstence().hideWaitSdk();
							ToastUtils.showShortToast("创建订单失败！");
						}
					}

				}

				@Override
				public void onFailure(int errorCode, String errorMsg,
						Throwable t) {
					ThirdSdk.getInstence().hideWaitSdk();
					ToastUtils.showShortToast("创建订单失败！");
				}
			});

	/**
	 * Overwrites the payType field on each call. If two requests are pending, both responses see
	 * the latest value.
	 */
	public void doCreateOrder(final String payType) {
		this.payType = payType;
		CloudNetEngine.doCreateOrder(AppContext.getInstance().getUserID(),
				payType, String.valueOf(price), String.valueOf(gameId),
				TDevice.getVersionName(), payItemType, TDevice.getIMEI(), "",
				createOrderHandler);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_simple_pay);
		setCanceledOnTouchOutside(true);

		initView();
		initData();
		initEvent();
	}

	/**
	 * Must be called before an icon is tapped. Until then price, payItemType and gameId are 0.
	 */
	public void setPayParams(int price, int payItemType, int gameId) {
		this.price = price;
		this.payItemType = payItemType;
		this.gameId = gameId;
	}

	public void setPayParams(int channel, int price, int payItemType,
			int gameId, String accountId) {
		this.price = price;
		this.payItemType = payItemType;
		this.gameId = gameId;
	}

	/**
	 * 设置参数，进行支付
	 * 
	 * @param channel 渠道ID{1：支付宝，2：微信，9999：从元数据读取}
	 */
	public void setPayParams(int channel, int price, int payItemType, int gameId) {
		this.price = price;
		this.payItemType = payItemType;
		this.gameId = gameId;
		// Defaults to "1" for any channel other than 1, 2 or 9999. For example, channel 2 becomes
		// "29", and channel 5 becomes "1".
		String payType = "1";
		if (channel == 1) {
			payType = "17";
		} else if (channel == 2) {
			payType = "29";
		}
		else if(channel==9999){
			// Takes the payType metadata value from ThirdSdk and passes it on unchanged.
			payType = ThirdSdk.getInstence().getMetaDataSdk("payType");
		}
		doCreateOrder(payType);
	}
}
