/*
 * Changes the safe-box password from a form with old, new and confirm fields. The confirm button
 * runs checkupData, which stops at the first failed check with a toast and otherwise calls
 * doModifySafeBoxPassword. The reply handler toasts the server's Message for every non-empty
 * reply, and on a Result of 10000 it first leaves this screen through onBackEvent. The
 * forget-password link opens FindPasswordFragment instead.
 */
package com.privirio.floatingcloudsdk.ui;

import android.content.res.Configuration;
import android.os.Bundle;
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

public class ModifyPasswordFragment extends HomeFragment implements View.OnClickListener {

    private EditText mEdtOldPassword;
    private EditText mEdtNewPassword;
    private EditText mEdtNewPasswordConfirm;
    private Button mBtnConfirm;
    private TextView mTvForgetPassword;

    public static ModifyPasswordFragment newInstance() {
        Bundle args = new Bundle();
        ModifyPasswordFragment fragment = new ModifyPasswordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_modify_password;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        // Swipe-back is turned off in landscape and on in every other orientation.
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            setSwipeBackEnable(false);
        } else {
            setSwipeBackEnable(true);
        }

        mEdtOldPassword = (EditText) rootView.findViewById(R.id.edt_old_password);
        mEdtNewPassword = (EditText) rootView.findViewById(R.id.edt_new_password);
        mEdtNewPasswordConfirm = (EditText) rootView.findViewById(R.id.edt_new_password_confirm);
        mBtnConfirm = (Button) rootView.findViewById(R.id.btn_confirm);
        mTvForgetPassword = (TextView) rootView.findViewById(R.id.tv_forget_password);
        mBtnConfirm.setOnClickListener(this);
        mTvForgetPassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button and the forget-password text register this listener, so any
        // other id here means the forget-password link.
        if (v.getId() == R.id.btn_confirm) {
            checkupData();
        } else {
            //找回密码
            start(FindPasswordFragment.newInstance(null, true));
        }
    }

    /**
     * A network failure shows the generic error string resource. Empty content shows nothing.
     */
    CloudSDKHttpHandler modifySafeBoxPasswordHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onFailure(int statusCode, String content, Throwable error) {
            ToastUtils.showShortToast(R.string.net_error_work);
        }

        @Override
        public void onSuccess(int statusCode, String content) {
            if (!TextUtils.isEmpty(content)) {
                JSONObject jsonContent = JSON.parseObject(content);
                int result = jsonContent.getIntValue("Result");
                String message = jsonContent.getString("Message");
                // Success leaves the screen first, and the Message toast still follows for both
                // success and failure.
                if (result == 10000) {
                    onBackEvent();
                }
                ToastUtils.showShortToast(message);
            }
        }
    });

    /**
     * The checks run in a fixed order. Example: old, new and confirm all "abcd1234" pass the empty
     * checks and isValid, then stop at the old-equals-new check. The confirm field itself is never
     * passed to isValid, only compared with the new password.
     */
    private void checkupData() {
        String oldPassword = mEdtOldPassword.getText().toString().trim();
        String newPassword = mEdtNewPassword.getText().toString().trim();
        String newPasswordConfirm = mEdtNewPasswordConfirm.getText().toString().trim();
        if (TextUtils.isEmpty(oldPassword)) {
            ToastUtils.showShortToast("旧密码不能为空");
            return;
        }
        if (TextUtils.isEmpty(newPassword)) {
            ToastUtils.showShortToast("新密码不能为空");
            return;
        }
        if (!isValid(newPassword)) {
            ToastUtils.showShortToast("新密码不合法，请仔细核对(8-16位字母或数字组合)！");
            return;
        }
        if (TextUtils.isEmpty(newPasswordConfirm)) {
            ToastUtils.showShortToast("确认密码不能为空");
            return;
        }
        if (TextUtils.equals(oldPassword, newPassword)) {
            ToastUtils.showShortToast("旧密码和新密码不能相同");
            return;
        }
        if (!TextUtils.equals(newPassword, newPasswordConfirm)) {
            ToastUtils.showShortToast("新密码和确认密码不相同");
            return;
        }
        // The new password is passed before the old one.
        CloudNetEngine.doModifySafeBoxPassword(newPassword, oldPassword, modifySafeBoxPasswordHandler);
    }

    /**
     * Accepts 8 to 16 characters inclusive, each a letter or digit by Character.isLetterOrDigit,
     * which also counts non-ASCII letters and digits. Examples: "abc123" fails on length,
     * "abc12345" passes, "abc_1234" fails on the underscore. A null argument throws on length().
     */
    public static boolean isValid(String str) {
        if (str.length() < 8 || str.length() > 16) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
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
        return "修改密码";
    }
}
