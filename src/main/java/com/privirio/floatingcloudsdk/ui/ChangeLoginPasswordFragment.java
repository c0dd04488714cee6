/*
 * Form for changing the login password. It checks the old, new and confirm inputs locally and
 * sends the old and new passwords to CloudNetEngine.doChangePassword. On result 10000 it reports
 * the new password to the SDK host through CloudGameSDK.onCallback, as JSON with type
 * "changePassword". The click listener writes the confirmPassword field before the request, and
 * the response handler reads it when the reply arrives. A forget-password link opens
 * FindPasswordFragment.
 */
package com.privirio.floatingcloudsdk.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privirio.floatingcloudsdk.CloudGameSDK;
import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.net.CloudNetEngine;
import com.privirio.floatingcloudsdk.net.CloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.net.ICloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.utils.ToastUtils;

public class ChangeLoginPasswordFragment extends HomeFragment {
    private EditText mEdtOldPassword;
    private EditText mEdtNewPassword;
    private EditText mEdtConfirmPassword;
    /**
     * Written on each confirm click and read by changePassword on success; once the checks pass,
     * it equals the new password that was sent.
     */
    private String confirmPassword;
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            int id = view.getId();
            // Inputs are trimmed before the checks, so a value of only spaces counts as empty.
            if (id == R.id.btn_confirm) {
                    String oldPassword = mEdtOldPassword.getText().toString().trim();
                    String newPassword = mEdtNewPassword.getText().toString().trim();
                    confirmPassword = mEdtConfirmPassword.getText().toString().trim();
                    // The checks run in order and stop at the first failure, each with its own
                    // toast: old empty, new empty, new rejected by isValid, confirm empty, confirm
                    // different from new.
                    if (TextUtils.isEmpty(oldPassword)) {
                        ToastUtils.showShortToast("旧密码不能为空！");
                        return;
                    }
                    if (TextUtils.isEmpty(newPassword)) {
                        ToastUtils.showShortToast("新密码不能为空！");
                        return;
                    }
                    if (!isValid(newPassword)) {
                        ToastUtils.showShortToast("新密码不合法，请仔细核对(8-16位字母或数字组合)！");
                        return;
                    }
                    if (TextUtils.isEmpty(confirmPassword)) {
                        ToastUtils.showShortToast("确认密码不能为空！");
                        return;
                    }
                    if (!TextUtils.equals(confirmPassword, newPassword)) {
                        ToastUtils.showShortToast("新密码和确认密码不一致！");
                        return;
                    }
                    // Reached only when every check has passed; the result arrives in
                    // changePassword.
                    CloudNetEngine.doChangePassword(oldPassword, newPassword, changePassword);
            } else if (id == R.id.tv_forget) {

                    start(FindPasswordFragment.newInstance(null, false));
            }
        }
    };
    CloudSDKHttpHandler changePassword = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onFailure(int statusCode, String content, Throwable throwable) {
            // Any transport failure shows the generic network error toast and sends no callback to
            // the host.
            ToastUtils.showShortToast(R.string.net_error_work);
        }

        @Override
        public void onSuccess(int statusCode, String content) {
            // An empty reply body is ignored with no toast.
            if (!TextUtils.isEmpty(content)) {
                JSONObject responseJson = JSON.parseObject(content);
                int result = responseJson.getIntValue("Result");
                String message = responseJson.getString("Message");
                // 10000 is the success code; the server's Message is shown as a toast whether or
                // not the change succeeded.
                if (result == 10000) {
                    //修改密码成功调用回调
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("type", "changePassword");
                    // Sends the confirmed value, which matches the new password sent to the
                    // server.
                    jsonObject.put("password", confirmPassword);
                    CloudGameSDK.getInstance().onCallback(jsonObject.toJSONString());
                }
                ToastUtils.showShortToast(message);
            }
        }
    });

    /**
     * 检查字符串是否合法
     * 密码合法校验
     * 只能输入8-16个字母、数字组合
     */
    public static boolean isValid(String str) {
        // Accepts a length from 8 to 16 inclusive where every character passes
        // Character.isLetterOrDigit. That test also accepts non-ASCII letters and digits, and it
        // does not require a mix: "12345678" passes, "abc 1234" fails on the space, and "abc1234"
        // fails at length 7.
        int i = str.length();
        if (i < 8 || i > 16) {
            return false;
        }
        // i is reused as the loop index after holding the length.
        for (i = 0; i < str.length(); i++) {
            if (!Character.isLetterOrDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }


    @Override
    protected View setRightView() {
        return null;
    }

    @Override
    protected CharSequence setTitleText() {
        return "修改登陆密码";
    }


    public static ChangeLoginPasswordFragment newInstance() {
        Bundle bundle = new Bundle();
        ChangeLoginPasswordFragment fragment = new ChangeLoginPasswordFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_password;
    }


    @Override
    public void initView(View view) {
        super.initView(view);
        // Swipe-back is turned off in landscape and on in every other orientation, using the
        // screenOrientation value from the base class.
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            setSwipeBackEnable(false);
        } else {
            setSwipeBackEnable(true);
        }
        mEdtOldPassword = (EditText) view.findViewById(R.id.edt_old_password);
        mEdtNewPassword = (EditText) view.findViewById(R.id.edt_new_password);
        mEdtConfirmPassword = (EditText) view.findViewById(R.id.edt_confirm_password);
        Button btnConfirm = (Button) view.findViewById(R.id.btn_confirm);
        View tvForget = view.findViewById(R.id.tv_forget);
        // Both views share one listener, which tells them apart by view id.
        tvForget.setOnClickListener(onClickListener);
        btnConfirm.setOnClickListener(onClickListener);
    }


}
