/*
 * Serves as the base for the SDK's screens. It inflates a subclass layout once and keeps it,
 * optionally wires a StateLayout, lets the subclass set up its views, then fills a shared header
 * with the title, back button and an optional right view. Subclasses supply getLayoutId,
 * setTitleText and setRightView, and may override initView, initData and isShowStateLayout. Data
 * loading starts from onEnterAnimationEnd and from the state layout's retry action, both of which
 * call initData. A single WaitDialog is created lazily and dropped after it is hidden.
 */
package com.privirio.floatingcloudsdk.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.base.stateLayout.FadeViewAnimProvider;
import com.privirio.floatingcloudsdk.base.stateLayout.StateLayout;
import com.privirio.floatingcloudsdk.fragmentation.swipe.SwipeBackFragment;
import com.privirio.floatingcloudsdk.widget.WaitDialog;

/**
 * 顶部加载子布局，包含home_header和子fragment的布局，BaseFragment
 */
public abstract class HomeFragment extends SwipeBackFragment {


    protected TextView mTvTitle;

    private WaitDialog _waitDialog;

    /**
     * Read from the current configuration on every onCreateView, so it matches the orientation
     * when the view was last built. InviteFriendFragment uses it to choose which image to check.
     */
    public int screenOrientation;
    /**
     * Kept across onCreateView calls, so a later call reuses the same root instead of inflating
     * again.
     */
    protected View mRootView;

    public abstract int getLayoutId();

    public void initView(View view) {
    }

    public boolean isShowStateLayout() {
        return false;
    }

    /**
     * Assigned only when isShowStateLayout returns true; otherwise it stays null.
     */
    protected StateLayout mStateLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // 识别出竖屏横屏
        Configuration config = _mActivity.getResources().getConfiguration();
        screenOrientation = config.orientation;

        // Because the root is reused, initView and initTitleModel run again on a view that is
        // already set up, which is why the title container is cleared below.
        if (mRootView == null) {
            // A layout id of 0 leaves mRootView null.
            if (getLayoutId() != 0) {
                mRootView = inflater.inflate(getLayoutId(), container, false);
            }

        }

        if (isShowStateLayout()) {
            // When isShowStateLayout is true, the layout must contain R.id.stateLayout. Its
            // loading view shows until a subclass handler switches it.
            mStateLayout = (StateLayout) mRootView.findViewById(R.id.stateLayout);
            mStateLayout.setViewSwitchAnimProvider(new FadeViewAnimProvider());
            mStateLayout.showProgressView("加载中....");
            mStateLayout.setErrorAndEmptyAction(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initData();
                }
            });
        }
        // This runs before initTitleModel, so any subclass field set from setRightView is still
        // unset inside initView.
        initView(mRootView);

        // 设置标题
        initTitleModel(mRootView);

        // The fragment returns the swipe-back wrapper, not the bare root.
        return attachToSwipeBack(mRootView);
    }


    public void initData() {

    }

    /**
     * 设置标题
     */

    private void initTitleModel(View rootView) {
        // Layouts without R.id.header skip all title setup, including the back button.
        View header = rootView.findViewById(R.id.header);
        if (header == null) {
            return;
        }

        header.setVisibility(View.VISIBLE);

        RelativeLayout mRlTitle = (RelativeLayout) header.findViewById(R.id.rl_title);

        ImageView mIvBlack = (ImageView) mRlTitle.findViewById(R.id.iv_black);
        mTvTitle = (TextView) mRlTitle.findViewById(R.id.tv_title);

        FrameLayout titleContainer = (FrameLayout) mRlTitle.findViewById(R.id.title_container);

        mIvBlack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackEvent();
            }
        });

        /**
         *
         * 设置标题自定义
         */
        if (!TextUtils.isEmpty(setTitleText())) mTvTitle.setText(setTitleText());


        // 右侧有布局的使用右侧布局; the one added for an earlier view of this kept root is taken out first.
        titleContainer.removeAllViews();
        // setRightView is called twice here, once for the check and once for the view that is
        // added. An implementation that inflates therefore creates two views, and only the second
        // is shown.
        if (setRightView() != null) {
            titleContainer.addView(setRightView());
        }

    }

    /**
     * 设置标题
     */
    protected abstract CharSequence setTitleText();


    /**
     * 右侧布局 null 不使用
     * 子类重写
     */
    protected abstract View setRightView();

    /**
     * 返回事件
     */
    protected void onBackEvent() {
        // Subclasses can override onBackEvent to change what the header's back button does.
        _mActivity.onBackPressed();
    }

    @Override
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // Loading starts once the enter animation finishes, not in onCreateView.
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the soft keyboard each time the view is destroyed.
        hideSoftInput();
    }


    /**
     * ================================================================
     * 统一管理加载框
     * ================================================================
     */

    public WaitDialog showWaitDialog() {
        return showWaitDialog(R.string.loading);
    }

    public WaitDialog showWaitDialog(int resid) {
        return showWaitDialog(getString(resid));
    }

    /**
     * If a dialog already exists, it is reused and only its message is updated before it is shown.
     */
    public WaitDialog showWaitDialog(String message) {
        if (_waitDialog == null)
            _waitDialog = new WaitDialog(_mActivity);

        if (_waitDialog != null) {
            _waitDialog.setMessage(message);
            _waitDialog.show();
        }

        return _waitDialog;
    }

    public void hideWaitDialog() {
        // The dialog is dismissed only when it is showing, and the reference is then cleared so
        // that the next showWaitDialog builds a fresh one. A dialog that is not showing is kept.
        if (_waitDialog != null && _waitDialog.isShowing())
            try {
                _waitDialog.dismiss();
                _waitDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
    }
}
