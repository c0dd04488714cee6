/*
 * Collects an account name for password recovery and asks the server which recovery ways exist for
 * it. On a Result of 10000 it stores the account and opens FindPasswordFragment. The confirm click
 * writes the trimmed input into the account field, and the response handler later reads that same
 * field. A second click before the reply arrives therefore changes which account is saved and
 * passed on.
 */
package com.privirio.floatingcloudsdk.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.base.AppContext;
import com.privirio.floatingcloudsdk.net.CloudNetEngine;
import com.privirio.floatingcloudsdk.net.CloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.net.ICloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.utils.ToastUtils;

/**
 * 找回密码 -- 输入账号
 */
public class ForgetLoginPswFragmet extends HomeFragment {


    private EditText editAccount;
    /**
     * Filled by the click listener and read by getFindPasswordWayHandler; it is null until the
     * first confirm click with non-empty input.
     */
    private String account;

    public static ForgetLoginPswFragmet newInstance() {
        Bundle args = new Bundle();
        ForgetLoginPswFragmet fragment = new ForgetLoginPswFragmet();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected CharSequence setTitleText() {
        return "忘记密码";
    }

    @Override
    protected View setRightView() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_forget_login_psw;
    }


    @Override
    public void initView(View view) {
        super.initView(view);
        editAccount = (EditText) view.findViewById(R.id.edt_password);
        Button btnConfirm = (Button) view.findViewById(R.id.btn_confirm);


        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // Trimming turns input of only spaces into an empty string, which is rejected
                 // below; for example "  ab " is sent as "ab".
                 account = editAccount.getText().toString().trim();

                if (TextUtils.isEmpty(account)) {
                    ToastUtils.showShortToast("请输入账号!");
                } else {
                    CloudNetEngine.doGetFindPasswordWay(account, getFindPasswordWayHandler);
                }
            }
        });
    }

    /**
     * An empty or null response body is ignored with no message, and any Result other than 10000
     * shows the server's Message as a toast.
     */
    CloudSDKHttpHandler getFindPasswordWayHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onSuccess(int statusCode, String content) {

            if (!TextUtils.isEmpty(content)) {
                JSONObject jsonObject = JSON.parseObject(content);
                int result = jsonObject.getIntValue("Result");
                String message = jsonObject.getString("Message");

                if (result == 10000) {
                    //成功后进入下一个界面
                    AppContext.getInstance().saveUserInfo(account, null, 0);
                    // The account is saved with a null second argument and 0 before navigating,
                    // and the same account is also passed directly to FindPasswordFragment
                    // together with false.
                    start(FindPasswordFragment.newInstance(account, false));

                } else {

                    ToastUtils.showShortToast(message);
                }
            }
        }

        @Override
        public void onFailure(int statusCode, String content, Throwable error) {

            // Only the toast is certain to appear here, because the state-layout step below
            // depends on mStateLayout, which HomeFragment sets only when isShowStateLayout returns
            // true.
            ToastUtils.showShortToast(R.string.net_error_work);
            // 本界面不使用状态布局，mStateLayout 可能为空
            if (mStateLayout != null) {
                mStateLayout.showErrorView("网络异常，请重试！");
            }

        }
    });
}
