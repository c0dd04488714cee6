/*
 * Base screen that subclasses configure through overrides. onCreate sets the layout from
 * getLayoutId, optionally shows a loading state layout, builds the title bar, then calls initView
 * and initData in that order. The title bar's back icon and the back key both go through
 * onBackEvent. A single wait dialog is created on demand, reused while it exists and dropped on
 * hide. route swaps fragments into the ll_container view.
 */
package com.privirio.floatingcloudsdk.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.base.stateLayout.FadeViewAnimProvider;
import com.privirio.floatingcloudsdk.base.stateLayout.StateLayout;
import com.privirio.floatingcloudsdk.widget.DialogControl;
import com.privirio.floatingcloudsdk.widget.WaitDialog;

public abstract class BaseActivity extends RootActivity implements DialogControl {

    protected TextView mTvTitle;
    protected StateLayout mStateLayout;
    private WaitDialog _waitDialog;

    private void initTitleModel() {
        // The layout must contain a header view with an rl_title inside it. When isShowTitle is
        // false, only rl_title is hidden.
        View title_view = findViewById(R.id.header);
        RelativeLayout rl_title = (RelativeLayout) title_view.findViewById(R.id.rl_title);
        if (isShowTitle()) {
            setupTitleModel(title_view);
        } else {
            rl_title.setVisibility(View.GONE);
        }
    }

    public abstract int getLayoutId();

    public abstract View.OnClickListener getRightClickListener();

    public abstract View getRightView();

    public abstract String getTitleText();

    @Override
    public void hideWaitDialog() {
        // The field is cleared only when the dialog was showing, so the next showWaitDialog builds
        // a fresh one.
        if (_waitDialog != null && _waitDialog.isShowing()) {
            try {
                _waitDialog.dismiss();
                _waitDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void initData() {
    }

    protected void initView() {

    }

    public boolean isShowStateLayout() {
        return false;
    }

    public boolean isShowTitle() {
        return true;
    }

    public void onBackEvent() {
        onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // When enabled, the layout must have a stateLayout view, which starts on its progress view
        // with a loading message.
        if (isShowStateLayout()) {
            mStateLayout = (StateLayout) findViewById(R.id.stateLayout);
            mStateLayout.setViewSwitchAnimProvider(new FadeViewAnimProvider());
            mStateLayout.showProgressView("加载中....");
        }
        initTitleModel();
        initView();
        initData();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A back key release runs onBackEvent and is not passed on to super, which would go back
        // again.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackEvent();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public void route(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.ll_container, fragment);
        // commitAllowingStateLoss lets a swap happen after state is saved without throwing, but
        // then the change may not survive a restore.
        ft.commitAllowingStateLoss();
    }

    protected void setupTitleModel(View view) {
        ImageView mIvBack = (ImageView) view.findViewById(R.id.iv_black);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        FrameLayout title_container = (FrameLayout) view.findViewById(R.id.title_container);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackEvent();
            }
        });
        // An empty title text leaves whatever the layout already shows.
        if (!TextUtils.isEmpty(getTitleText())) {
            mTvTitle.setText(getTitleText());
        }
        // getRightView is called up to three times. The click listener lands on the added view
        // only if each call returns the same instance.
        if (getRightView() != null) {
            title_container.addView(getRightView());
            if (getRightClickListener() != null) {
                getRightView().setOnClickListener(getRightClickListener());
            }
        }
    }

    @Override
    public WaitDialog showWaitDialog() {
        return showWaitDialog(R.string.loading);
    }

    @Override
    public WaitDialog showWaitDialog(int resid) {
        return showWaitDialog(getString(resid));
    }

    @Override
    public WaitDialog showWaitDialog(String str) {
        // An existing dialog is reused, and only its message changes.
        if (_waitDialog == null) {
            _waitDialog = new WaitDialog(this, R.style.dialog_waiting);
            _waitDialog.setMessage(str);
        }
        if (_waitDialog != null) {
            _waitDialog.setMessage(str);
            _waitDialog.show();
        }
        return _waitDialog;
    }

}
