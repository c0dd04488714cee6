/*
 * Shows a real-name verification screen in one of two modes, chosen by the boolean argument that
 * newInstance stores and onCreate reads. In input mode the user enters a name and ID number and
 * submits them through oAuthUserHandler. In display mode a read-only section is filled by
 * getUserAuthInfoHandler. initView and initData both branch on the mode, so they depend on
 * onCreate having run first. A successful submission hands result code 200 back to the opening
 * screen and closes this one.
 */
package com.privirio.floatingcloudsdk.ui;

import android.content.res.Configuration;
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

public class UserAuthFragment extends HomeFragment {

    /**
     * mllNone holds the input form and mllHad holds the read-only details; initView shows exactly
     * one of them, and the fetch handler can switch to mllHad later.
     */
    private View mllNone;
    private View mllHad;

    private EditText mEdtName;
    private EditText mEdtCardCode;

    private TextView mTvName;
    private TextView mTvCardCode;
    private TextView mTvStatus;
    private Button mBtnConfirm;

    public static final String IS_AUTH = "is_auth";

    /**
     * Stays false when the fragment has no arguments or the arguments lack IS_AUTH, so such a
     * fragment opens in input mode.
     */
    private boolean isAuth;

    /**
     * Kept so that getUserAuthInfoHandler, which has no view parameter and runs after initView,
     * can look up the read-only text views.
     */
    private View view;

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_auth;
    }

    @Override
    public void initData() {
        super.initData();
        // In display mode the state layout is left for getUserAuthInfoHandler to switch to content
        // or error; in input mode the form is shown at once.
        if (isAuth) {
            CloudNetEngine.doGetUserAuthInfo(getUserAuthInfoHandler);
        } else {
            mStateLayout.showContentView();
        }
    }

    @Override
    public void initView(View view) {
        this.view = view;
        super.initView(view);
        mllNone = view.findViewById(R.id.ll_none);
        mllHad = view.findViewById(R.id.ll_had);
        // The swipe-back gesture is turned off in landscape and on in any other orientation.
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            setSwipeBackEnable(false);
        } else {
            setSwipeBackEnable(true);
        }
        if (isAuth) {
            mllHad.setVisibility(View.VISIBLE);
            mllNone.setVisibility(View.GONE);
            // Only the visible section's views are looked up, so the fields of the other section
            // stay null.
            setHadLayout(view);
        } else {
            mllHad.setVisibility(View.GONE);
            mllNone.setVisibility(View.VISIBLE);
            setNoneLayout(view);
        }


    }

    private void setHadLayout(View view) {
        mTvName = (TextView) view.findViewById(R.id.tv_name);
        mTvCardCode = (TextView) view.findViewById(R.id.tv_card_code);
        mTvStatus = (TextView) view.findViewById(R.id.tv_status);
    }

    private void setNoneLayout(View view) {
        mEdtName = (EditText) view.findViewById(R.id.edt_name);
        mEdtCardCode = (EditText) view.findViewById(R.id.edt_card_code);
        mBtnConfirm = (Button) view.findViewById(R.id.btn_confirm);

        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doOauth();
            }
        });
    }

    /**
     * Both fields are trimmed, so input made only of spaces counts as empty. The name is checked
     * first, so with both fields empty only the name toast appears. The request is sent only when
     * both fields are non-empty.
     */
    private void doOauth() {
        String name = mEdtName.getText().toString().trim();
        String cardCode = mEdtCardCode.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShortToast("真实姓名不能为空！");
            return;
        }

        if (TextUtils.isEmpty(cardCode)) {
            ToastUtils.showShortToast("身份证号码不能为空！");
            return;
        }

        CloudNetEngine.doOAuthUser(name, cardCode, oAuthUserHandler);
    }

    @Override
    public boolean isShowStateLayout() {
        return true;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The server fetch in initData is started from the lazy-init callback, not from initView.
        initData();
    }

    @Override
    protected CharSequence setTitleText() {
        return "实名认证";
    }

    @Override
    protected View setRightView() {
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null)
            isAuth = bundle.getBoolean(IS_AUTH, false);
    }

    /**
     * A UserCenterFragment passes true here when the user's verification flag is non-zero.
     */
    public static UserAuthFragment newInstance(boolean isAuth) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_AUTH, isAuth);
        UserAuthFragment userAuthFragment = new UserAuthFragment();
        userAuthFragment.setArguments(bundle);
        return userAuthFragment;
    }

    @Override
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
    }

    /**
     * Failures only show a toast. A Result other than 10000 shows the server's Message. A Result
     * of 10000 sets fragment result 200 and goes back, and UserCenterFragment reloads on that for
     * request code 100.
     */
    CloudSDKHttpHandler oAuthUserHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onFailure(int statusCode, String response, Throwable throwable) {
            ToastUtils.showShortToast(R.string.net_error_work);
        }

        @Override
        public void onSuccess(int statusCode, String response) {
            // An empty response is ignored without any message.
            if (!TextUtils.isEmpty(response)) {
                JSONObject jsonObject = JSON.parseObject(response);
                int result = jsonObject.getIntValue("Result");
                String message = jsonObject.getString("Message");

                if (result != 10000) {
                    ToastUtils.showShortToast(message);
                } else {//认证成功
                    setFragmentResult(200, null);
                    onBackEvent();
                }

            }
        }
    });
    /**
     * On failure the state layout shows an error view as well as the toast.
     */
    CloudSDKHttpHandler getUserAuthInfoHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onFailure(int statusCode, String response, Throwable throwable) {
            ToastUtils.showShortToast(R.string.net_error_work);
            mStateLayout.showErrorView("网络异常，请重试！");
        }

        @Override
        public void onSuccess(int statusCode, String response) {
            // An empty response leaves the state layout in whatever state it was in.
            if (!TextUtils.isEmpty(response)) {
                JSONObject jsonObject = JSON.parseObject(response);
                int result = jsonObject.getIntValue("Result");
                String message = jsonObject.getString("Message");

                // Any other result shows the server message in the error view.
                if (result == 10000) {
                    //是否认证：0 未认证，其他 已认证
                    int isCertification = jsonObject.getIntValue("IsCertification");
                    String realName = jsonObject.getString("RealName");
                    String idCard = jsonObject.getString("IdCard");


                    // An IsCertification of 0 only shows the server message and keeps the current
                    // section. Any other value switches to the read-only section, even if it is
                    // already visible, and fills it.
                    if (isCertification == 0) {//未认证
                        ToastUtils.showShortToast(message);
                    } else {
                        mllNone.setVisibility(View.GONE);
                        mllHad.setVisibility(View.VISIBLE);

                        // setHadLayout is run again here because in input mode the read-only text
                        // views were never looked up.
                        setHadLayout(UserAuthFragment.this.view);
                        mTvName.setText(realName);

                        mTvCardCode.setText(idCard);
                        mTvStatus.setText("已通过");
                    }
                    // Reached for both the certified and the uncertified case whenever Result is
                    // 10000.
                    mStateLayout.showContentView();
                } else {
                    mStateLayout.showErrorView(message);
                }

            }
        }
    });
}
