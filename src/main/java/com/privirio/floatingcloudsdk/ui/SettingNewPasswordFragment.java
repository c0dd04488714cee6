/*
 * Lets the user enter and confirm a new password, checks it locally, then submits it together with
 * the security answers and code the fragment was created with. The answers, code, type and
 * safe-box flag arrive as fragment arguments, which are read in onCreate. onClick validates the
 * input and picks one of two CloudNetEngine requests; both are answered by
 * settingNewPasswordHandler. On success, a normal change is reported to the host as a
 * changePassword message carrying the new password, while a safe-box change returns result 200 to
 * the opening fragment. In both cases the screen then closes.
 */
package com.privirio.floatingcloudsdk.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privirio.floatingcloudsdk.CloudGameSDK;
import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.net.CloudNetEngine;
import com.privirio.floatingcloudsdk.net.CloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.net.ICloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.utils.ToastUtils;

public class SettingNewPasswordFragment extends HomeFragment implements View.OnClickListener {

    /**
     * These argument keys are shared by newInstance and onCreate. IS_SAFE_BOX is public and the
     * others are private.
     */
    private static final String PASSWORD_TYPE = "password_type";
    private static final String ANSWER1 = "answer1";
    private static final String ANSWER2 = "answer2";
    private static final String CODE = "code";
    private boolean isSafeBox;

    private int mType;
    /**
     * Set in onClick before the request is sent, and read back by the response handler to build
     * the changePassword message.
     */
    private String newPassword;
    private String mAnswer1;
    private String mAnswer2;
    private String mCode;
    public static final String IS_SAFE_BOX = "isSafeBox";

    private EditText mEditPassword, mEditConfirmPassword;


    public static SettingNewPasswordFragment newInstance(boolean isSafe,int type, String answer1, String answer2, String code) {

        Bundle args = new Bundle();
        args.putInt(PASSWORD_TYPE, type);
        args.putString(ANSWER1, answer1);
        args.putString(ANSWER2, answer2);
        args.putString(CODE, code);
        args.putBoolean(IS_SAFE_BOX,isSafe);
        SettingNewPasswordFragment fragment = new SettingNewPasswordFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_new_password;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mEditPassword = (EditText) view.findViewById(R.id.edt_password);
        mEditConfirmPassword = (EditText) view.findViewById(R.id.edt_confirm_password);
        view.findViewById(R.id.btn_confirm).setOnClickListener(this);
    }


    @Override
    protected CharSequence setTitleText() {
        return "设置新密码";
    }

    @Override
    protected View setRightView() {
        return null;
    }


    /**
     * Result 10000 is the only success. The server Message is toasted either way, and a failed
     * request shows the network error. An empty body gives no feedback.
     */
    CloudSDKHttpHandler settingNewPasswordHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onSuccess(int statusCode, String content) {
            if (!TextUtils.isEmpty(content)) {
                JSONObject jsonObject = JSON.parseObject(content);
                int result = jsonObject.getIntValue("Result");
                String message = jsonObject.getString("Message");
                if (result == 10000) {
                    // The safe-box path skips the host callback and instead passes result code
                    // 200, with no data, back through setFragmentResult.
                    if (!isSafeBox){
                        JSONObject jsonObjectData = new JSONObject();
                        jsonObjectData.put("type", "changePassword");
                        jsonObjectData.put("password",newPassword);
                        CloudGameSDK.getInstance().onCallback(jsonObjectData.toJSONString());
                    }else {
                        setFragmentResult(200, null);
                    }
                    ToastUtils.showShortToast(message);
                    _mActivity.onBackPressed();
                } else {
                    ToastUtils.showShortToast(message);
                }
            }
        }

        @Override
        public void onFailure(int statusCode, String error_msg, Throwable throwable) {
            ToastUtils.showShortToast(R.string.net_error_work);
        }
    });

    @Override
    public void onClick(View v) {
        // Both fields are trimmed, so leading and trailing spaces are dropped before any check and
        // before the value is sent.
        newPassword = mEditPassword.getText().toString().trim();
        String confirmPassword = mEditConfirmPassword.getText().toString().trim();

        // Checks run in a fixed order: new password present, new password valid, confirmation
        // present, then both equal. The first failure shows a toast and returns without sending a
        // request.
        if (TextUtils.isEmpty(newPassword)) {
            ToastUtils.showShortToast("新密码不能为空");
            return;
        } else {
            if (!isValid(newPassword)) {
                ToastUtils.showShortToast("新密码不合法，请仔细核对(8-16位字母或数字组合)！");
                return;
            }
        }
        if (TextUtils.isEmpty(confirmPassword)) {
            ToastUtils.showShortToast("确认密码不能为空");
            return;
        }
        if (!TextUtils.equals(newPassword, confirmPassword)) {
            ToastUtils.showShortToast("新密码和确认密码不相同");
            return;
        }
        // Both request variants get the same arguments and the same handler; only the
        // CloudNetEngine method differs.
        if (!isSafeBox){

            CloudNetEngine.doSettingNewPassword(newPassword, mType, mAnswer1, mAnswer2, mCode, settingNewPasswordHandler);
        }else {
            CloudNetEngine.doSettingBxxNewPassword(newPassword, mType, mAnswer1, mAnswer2, mCode, settingNewPasswordHandler);
        }
    }

    /**
     * Accepts 8 to 16 characters, each of which must pass Character.isLetterOrDigit. It does not
     * require both letters and digits: "12345678" passes, "abc1234" fails on its length of 7, and
     * "abcd-1234" fails at the hyphen. Non-Latin letters and digits also pass.
     */
    public static boolean isValid(String str) {
        if (str.length() < 8 || str.length() > 16) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            // 如果不能满足字母和数字的组合则失败
            if (!Character.isLetterOrDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments the fields keep Java defaults: type 0, null strings and isSafeBox
        // false. With arguments present, any missing string becomes empty and a missing type
        // becomes 0.
        if (arguments != null) {
            mType = arguments.getInt(PASSWORD_TYPE, 0);
            mAnswer1 = arguments.getString(ANSWER1, "");
            mAnswer2 = arguments.getString(ANSWER2, "");
            mCode = arguments.getString(CODE, "");
            isSafeBox = arguments.getBoolean(IS_SAFE_BOX);
        }
    }
}
