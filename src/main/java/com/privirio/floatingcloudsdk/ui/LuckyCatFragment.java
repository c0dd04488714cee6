/*
 * Shows a stored gold balance as digit images and lets the user withdraw it with a safe-box
 * password. initData requests the balance, and its handler passes the JuBaoPoint string to
 * refreshUI, which puts each digit on one of nine image views. The take-out button builds a
 * password dialog whose confirm button stays disabled while the field is empty. Confirming calls
 * takeoutGold. On a Result of 10000 its handler clears the digits and reports a score of "0"
 * through CloudGameSDK's callback.
 */
package com.privirio.floatingcloudsdk.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privirio.floatingcloudsdk.CloudGameSDK;
import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.net.CloudNetEngine;
import com.privirio.floatingcloudsdk.net.CloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.net.ICloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.utils.ToastUtils;
import com.privirio.floatingcloudsdk.widget.CommonDialog;

import java.util.ArrayList;

import org.velrono.cpp.Main;

/**
 * Overrides the HomeFragment hooks for layout, view setup, data loading and title, and acts as the
 * click listener for the take-out button.
 */
public class LuckyCatFragment extends HomeFragment implements View.OnClickListener {

    private ImageView mIvNumZero;
    private ImageView mIvNumOne;
    private ImageView mIvNumTwo;
    private ImageView mIvNumThree;
    private ImageView mIvNumFour;
    private ImageView mIvNumFive;
    private ImageView mIvNumSix;
    private ImageView mIvNumSeven;
    private ImageView mIvNumEight;
    private Button mBtnTakeOut;
    /**
     * Index i holds the view for the digit i places from the right, so this list's order decides
     * where each digit appears. Its size of nine caps how many digits refreshUI can show.
     */
    private ArrayList<ImageView> mImageViewList;
    /**
     * Reassigned every time a dialog is built. The dialog listeners read this field, not a local,
     * so they see the edit text of the latest dialog.
     */
    private EditText mEditPassword;

    /**
     * Indexed by digit value: entry d is the drawable for digit d, so valid indexes are 0 to 9.
     */
    private static int[] imageArray = {R.drawable.sdk_zhaocaimao_0, R.drawable.sdk_zhaocaimao_1, R.drawable.sdk_zhaocaimao_2,
            R.drawable.sdk_zhaocaimao_3, R.drawable.sdk_zhaocaimao_4, R.drawable.sdk_zhaocaimao_5,
            R.drawable.sdk_zhaocaimao_6, R.drawable.sdk_zhaocaimao_7, R.drawable.sdk_zhaocaimao_8,
            R.drawable.sdk_zhaocaimao_9};

    public static LuckyCatFragment newInstance() {
        Bundle args = new Bundle();
        LuckyCatFragment fragment = new LuckyCatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_lucky_cat;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mImageViewList = new ArrayList<ImageView>();
        mIvNumZero = (ImageView) view.findViewById(R.id.iv_num_zero);
        mIvNumOne = (ImageView) view.findViewById(R.id.iv_num_one);
        mIvNumTwo = (ImageView) view.findViewById(R.id.iv_num_two);
        mIvNumThree = (ImageView) view.findViewById(R.id.iv_num_three);
        mIvNumFour = (ImageView) view.findViewById(R.id.iv_num_four);
        mIvNumFive = (ImageView) view.findViewById(R.id.iv_num_five);
        mIvNumSix = (ImageView) view.findViewById(R.id.iv_num_six);
        mIvNumSeven = (ImageView) view.findViewById(R.id.iv_num_seven);
        mIvNumEight = (ImageView) view.findViewById(R.id.iv_num_eight);
        mBtnTakeOut = (Button) view.findViewById(R.id.btn_take_out);
        // The add order sets the digit positions: mIvNumZero shows the units digit, mIvNumOne the
        // tens digit, and so on up to mIvNumEight.
        mImageViewList.add(mIvNumZero);
        mImageViewList.add(mIvNumOne);
        mImageViewList.add(mIvNumTwo);
        mImageViewList.add(mIvNumThree);
        mImageViewList.add(mIvNumFour);
        mImageViewList.add(mIvNumFive);
        mImageViewList.add(mIvNumSix);
        mImageViewList.add(mIvNumSeven);
        mImageViewList.add(mIvNumEight);
        mBtnTakeOut.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A new dialog is built on each click, so its listeners and its mEditPassword lookup are
        // set up again every time.
        final CommonDialog mGetGlodDialog = new CommonDialog(Main.context, R.style.dialog_common);
        mGetGlodDialog.setTitle("请输入保险箱密码");
        mGetGlodDialog.setCanceledOnTouchOutside(true);
        mGetGlodDialog.setContentView(R.layout.sdk_dialog_lucky_cat, 0);
        // The confirm button starts dimmed and disabled, so nothing can be submitted until the
        // TextWatcher below sees text.
        mGetGlodDialog.getPositiveBt().setTextColor(getResources().getColor(R.color.text_dark));
        mGetGlodDialog.getPositiveBt().setAlpha(0.2f);
        mGetGlodDialog.getPositiveBt().setEnabled(false);
        mGetGlodDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Hides the keyboard that the show listener opened, before the dialog goes away.
                hideSoftInput();
                dialog.dismiss();
            }
        });

        // This later call overrides the true set above, so touching outside does not close the
        // dialog.
        mGetGlodDialog.setCanceledOnTouchOutside(false);
        // This runs after show(), by which time mEditPassword below has been assigned.
        mGetGlodDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                showSoftInput(mEditPassword);
            }
        });

        // Puts the confirm button back into the same dimmed, disabled state the dialog started
        // with.
        mGetGlodDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mGetGlodDialog.getPositiveBt().setTextColor(getResources().getColor(R.color.text_dark));
                mGetGlodDialog.getPositiveBt().setEnabled(false);
                mGetGlodDialog.getPositiveBt().setAlpha(0.2f);
            }
        });
        mGetGlodDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The text is read after dismiss, which leaves the field's contents alone. Input
                // of only spaces enables the button, but trim turns it into an empty string here.
                dialog.dismiss();
                takeoutGold(mEditPassword.getText().toString().trim());
            }
        });
        // The lookup only finds the field after setContentView has loaded the dialog layout above.
        mEditPassword = (EditText) mGetGlodDialog.findViewById(R.id.etl_guild_position_name);
        mEditPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: typing "a" enables the button at full opacity, and deleting back to ""
                // dims and disables it again.
                if (s.toString().length() > 0) {
                    mGetGlodDialog.getPositiveBt().setTextColor(getResources().getColor(R.color.color_5e97f6));
                    mGetGlodDialog.getPositiveBt().setEnabled(true);
                    mGetGlodDialog.getPositiveBt().setAlpha(1f);
                } else {
                    mGetGlodDialog.getPositiveBt().setTextColor(getResources().getColor(R.color.text_dark));
                    mGetGlodDialog.getPositiveBt().setEnabled(false);
                    mGetGlodDialog.getPositiveBt().setAlpha(0.2f);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mGetGlodDialog.show();
    }

    @Override
    public void initData() {
        super.initData();
        // The balance arrives asynchronously in getLuckyCatGoldHandler. Failures are ignored
        // there, so the digits keep whatever they showed before.
        CloudNetEngine.doGetLuckyCatGold(getLuckyCatGoldHandler);
    }

    /**
     * Empty content does nothing. Otherwise the JSON reply is parsed: a Result of 10000 sends
     * JuBaoPoint to refreshUI, and any other Result shows a failure toast.
     */
    CloudSDKHttpHandler getLuckyCatGoldHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onFailure(int statusCode, String content, Throwable error) {
        }

        @Override
        public void onSuccess(int statusCode, String content) {
            if (!TextUtils.isEmpty(content)) {
                JSONObject jsonContent = JSON.parseObject(content);
                if (jsonContent.getIntValue("Result") == 10000) {
                    String goldPoint = jsonContent.getString("JuBaoPoint");
                    refreshUI(goldPoint);
                } else {
                    ToastUtils.showShortToast("获取招财猫余额失败!");
                }
            }
        }
    });

    /**
     * A null or empty value clears every digit image, because resource 0 removes the background.
     * Otherwise each char must be 0-9, or parseInt throws. Example: "305" sets view 0 to 5, view 1
     * to 0 and view 2 to 3, and clears the other views.
     */
    private void refreshUI(String goldPoint) {
        if (TextUtils.isEmpty(goldPoint)) {
            for (int i = 0; i < mImageViewList.size(); i++) {
                mImageViewList.get(i).setBackgroundResource(0);
            }
        } else {
            char[] chars = goldPoint.toCharArray();
            for (int i = 0; i < mImageViewList.size(); i++) {
                mImageViewList.get(i).setBackgroundResource(0);
                // Each outer pass clears view i and then writes every digit again. After the last
                // pass, views below chars.length show digits and the rest stay cleared.
                for (int j = 0; j < chars.length; j++) {
                    // the last digit goes to the first view
                    int resourceIndex = Integer.parseInt("" + chars[j]);
                    // goldPoint may have at most nine characters, the list size, or this index
                    // runs past the list.
                    mImageViewList.get(chars.length - 1 - j).setBackgroundResource(imageArray[resourceIndex]);
                }
            }
        }
    }

    /**
     * The server's reply is handled by takeoutGoldHandler.
     */
    private void takeoutGold(String password) {
        CloudNetEngine.doTakeoutGold(password, takeoutGoldHandler);
    }

    /**
     * Failures are ignored. On a Result of 10000 the digits are cleared, a success toast is shown
     * and the host is told of the new score. Any other Result shows the server's Message.
     */
    CloudSDKHttpHandler takeoutGoldHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onFailure(int statusCode, String content, Throwable error) {
        }

        @Override
        public void onSuccess(int statusCode, String content) {
            if (!TextUtils.isEmpty(content)) {
                JSONObject jsonContent = JSON.parseObject(content);
                int result = jsonContent.getIntValue("Result");
                String message = jsonContent.getString("Message");
                if (result == 10000) {
                    refreshUI("");
                    ToastUtils.showShortToast("招财猫金币取出成功！");

                    // The host receives the JSON text {"type":"changeScore","score":"0"}.
                    JSONObject callBackMessage = new JSONObject();
                    callBackMessage.put("type", "changeScore");
                    callBackMessage.put("score", "0");
                    CloudGameSDK.getInstance().onCallback(callBackMessage.toJSONString());

                } else {
                    ToastUtils.showShortToast(message);
                }
            }
        }
    });

    @Override
    protected View setRightView() {
        return null;
    }

    @Override
    protected CharSequence setTitleText() {
        return "招财猫";
    }
}
