/*
 * Base full-screen dialog fragment. onCreateView inflates the subclass layout and can show a
 * loading state layout whose error and empty views retry initData. It then runs initView and
 * builds an optional title bar. onActivityCreated removes the window title, makes the window
 * transparent and full-screen, and then calls initData, so initData runs after the views exist.
 */
package com.privirio.floatingcloudsdk.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.base.stateLayout.FadeViewAnimProvider;
import com.privirio.floatingcloudsdk.base.stateLayout.StateLayout;

public abstract class BaseDialogFragment extends DialogFragment {

    protected TextView mTvTitle;
    protected View mRootFragment;
    protected StateLayout mStateLayout;

    private void initTitleModel(View view) {
        final View title_view = view.findViewById(R.id.header);
        // A layout without a header view gets no title bar. With one, the header is made visible
        // and the back icon dismisses the dialog.
        if (title_view == null) {
            return;
        }
        title_view.setVisibility(View.VISIBLE);
        RelativeLayout rl_title = (RelativeLayout) title_view.findViewById(R.id.rl_title);
        ImageView mIvBack = (ImageView) rl_title.findViewById(R.id.iv_black);
        mTvTitle = (TextView) rl_title.findViewById(R.id.tv_title);
        FrameLayout title_container = (FrameLayout) rl_title.findViewById(R.id.title_container);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // An empty title text keeps the layout's own text. The right view is added without any
        // click listener.
        if (!TextUtils.isEmpty(setTitleText())) {
            mTvTitle.setText(setTitleText());
        }
        if (setRightView() != null) {
            title_container.addView(setRightView());
        }
    }

    public abstract int getLayoutId();

    public void initData() {
    }

    public void initView(View view) {
    }

    public boolean isShowStateLayout() {
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The no-title feature must be requested before super adds the content view.
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
        // The background is transparent, and the window fills the screen.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootFragment = inflater.inflate(getLayoutId(), container, false);
        if (isShowStateLayout()) {
            mStateLayout = (StateLayout) mRootFragment.findViewById(R.id.stateLayout);
            mStateLayout.setViewSwitchAnimProvider(new FadeViewAnimProvider());
            mStateLayout.showProgressView("加载中....");
            // Tapping the error or empty view calls initData again, so initData must cope with
            // running more than once.
            mStateLayout.setErrorAndEmptyAction(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initData();
                }
            });
        }
        initView(mRootFragment);
        // The title is built after initView, so subclass view setup happens before the title text
        // and right view are applied.
        initTitleModel(mRootFragment);
        return mRootFragment;
    }

    protected abstract View setRightView();

    protected abstract CharSequence setTitleText();

}
