/*
 * Base fragment for screens that build their view from a subclass layout id, can show a loading,
 * error or empty state layout, and fill a shared title bar. onCreateView inflates the root once
 * and keeps it, then calls initView and initTitleModel on it. Data loading goes through initData,
 * which runs when the enter animation ends and again when the user taps the error or empty view.
 * Subclasses supply the layout id, the title text and an optional right-side view for the header.
 */
package com.privirio.floatingcloudsdk.base;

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
import com.privirio.floatingcloudsdk.fragmentation.SupportFragment;

public abstract class NoBackFragment extends SupportFragment {

    public int screenOrientation;//1为竖屏 2为横屏
    protected View mRootFragment;
    protected StateLayout mStateLayout;
    protected TextView mTvTitle;

    protected abstract CharSequence setTitleText();

    protected abstract View setRightView();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read again on every view creation from the activity's current configuration.
        screenOrientation = _mActivity.getResources().getConfiguration().orientation;
        // The root is inflated only the first time and reused when the view is recreated.
        // getLayoutId() must be nonzero by then, because the steps below read views from this
        // root.
        if (mRootFragment == null) {
            if (getLayoutId() != 0) {
                mRootFragment = inflater.inflate(getLayoutId(), container, false);
            }
        }
        // When this returns true, the layout must contain a StateLayout with id stateLayout. It
        // starts in the progress state until the subclass switches it.
        if (isShowStateLayout()) {
            //默认状态布局的位置
            mStateLayout = (StateLayout) mRootFragment.findViewById(R.id.stateLayout);
            //淡入淡出动画
            mStateLayout.setViewSwitchAnimProvider(new FadeViewAnimProvider());
            //设置一开始的状态为加载状态
            mStateLayout.showProgressView("加载中....");
            // Tapping the error or empty view retries by running initData again, which is the same
            // path used after the enter animation.
            mStateLayout.setErrorAndEmptyAction(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    initData();

                }
            });

        }

        // initView runs before the title bar is filled, and both steps receive the same kept root.
        initView(mRootFragment);
        initTitleModel(mRootFragment);
        return mRootFragment;
    }


    /**
     * 初始化标题栏
     */
    private void initTitleModel(final View rootFragment) {
        // The header is optional. When it is present, it must hold rl_title with iv_black,
        // tv_title and title_container inside it.
        View header = rootFragment.findViewById(R.id.header);
        if (null == header) return;
        header.setVisibility(View.VISIBLE);
        RelativeLayout rl_title = (RelativeLayout) header.findViewById(R.id.rl_title);
        ImageView iv_black = (ImageView) rl_title.findViewById(R.id.iv_black);
        mTvTitle = (TextView) rl_title.findViewById(R.id.tv_title);
        FrameLayout titleContainer = (FrameLayout) rl_title.findViewById(R.id.title_container);
        // The back icon hands off to the activity's back handling instead of popping this fragment
        // directly.
        iv_black.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _mActivity.onBackPressed();
            }
        });
        // An empty or null title leaves whatever text the layout already has.
        if (!TextUtils.isEmpty(setTitleText())) mTvTitle.setText(setTitleText());
        // setRightView() is called twice here, and the view that gets added comes from the second
        // call. The one added for an earlier view of this kept root is taken out first.
        titleContainer.removeAllViews();
        if (null != setRightView()) titleContainer.addView(setRightView());

    }

    @Override
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // Loading is deferred until the transition finishes rather than done in onCreateView.
        initData();
    }

    public abstract int getLayoutId();

    public void initData() {
    }

    public boolean isShowStateLayout() {
        return false;
    }

    public void initView(View rootFragment) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the soft keyboard so it does not stay open after this screen's view is gone.
        hideSoftInput();
    }
}
