/*
 * Switches a FrameLayout between its own content children and three state views, which it creates
 * on first use and appends after the content. Every public call funnels into switchTo, which walks
 * all children and sets each to VISIBLE or GONE, animating only real visibility changes and only
 * when a fade provider is set.
 */
package com.privirio.floatingcloudsdk.base.stateLayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Page container with four states: the content (the children declared in the layout), a
 * progress view, an empty view and an error view. Exactly one state is visible at a time; a tap
 * on the empty or error view runs the action set by setErrorAndEmptyAction (a retry).
 */
public class StateLayout extends FrameLayout {

    private static final String EMPTY_TEXT = "暂无数据";
    private static final String ERROR_TEXT = "网络异常，请重试！";
    private static final String RETRY_TEXT = "点击重试";

    /**
     * Null until ensureStateViews runs, so it serves as the flag that the state views exist.
     */
    private LinearLayout mProgressView;
    private TextView mProgressText;
    private TextView mEmptyView;
    private LinearLayout mErrorView;
    private TextView mErrorText;
    /**
     * Optional; with none set, views switch without animation.
     */
    private FadeViewAnimProvider mAnimProvider;

    public StateLayout(Context context) {
        super(context);
    }

    public StateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setViewSwitchAnimProvider(FadeViewAnimProvider provider) {
        mAnimProvider = provider;
    }

    /**
     * Both views share the listener, so a retry fires the same way from either state; the whole
     * error block is clickable, not just its retry text.
     */
    public void setErrorAndEmptyAction(View.OnClickListener action) {
        ensureStateViews();
        mEmptyView.setOnClickListener(action);
        mErrorView.setOnClickListener(action);
    }

    public void showContentView() {
        // Also builds the state views on the first call, through switchTo.
        switchTo(null);
    }

    /**
     * The text replaces any earlier progress text, e.g. an empty string shows the spinner alone.
     */
    public void showProgressView(String text) {
        ensureStateViews();
        mProgressText.setText(text);
        switchTo(mProgressView);
    }

    public void showEmptyView() {
        ensureStateViews();
        switchTo(mEmptyView);
    }

    public void showErrorView() {
        showErrorView(ERROR_TEXT);
    }

    public void showErrorView(String msg) {
        ensureStateViews();
        mErrorText.setText(msg);
        switchTo(mErrorView);
    }

    private boolean isStateView(View child) {
        // Before the state views exist, these fields are null and no child matches, so every child
        // counts as content.
        return child == mProgressView || child == mEmptyView || child == mErrorView;
    }

    /**
     * Shows target (null = the content children) and hides every other child.
     */
    private void switchTo(View target) {
        ensureStateViews();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // With two content children and the three state views, showEmptyView leaves only the
            // empty view shown, and showContentView shows both content children and hides the
            // three state views.
            boolean show = target == null ? !isStateView(child) : child == target;
            setShown(child, show);
        }
    }

    private void setShown(View view, boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        // Skipping views whose visibility is unchanged keeps a repeated call from replaying the
        // fade.
        if (view.getVisibility() == visibility) {
            return;
        }
        view.setVisibility(visibility);
        if (mAnimProvider != null) {
            Animation animation = show ? mAnimProvider.showAnimation() : mAnimProvider.hideAnimation();
            view.startAnimation(animation);
        }
    }

    /**
     * The state views are built in code once and put above the content.
     */
    private void ensureStateViews() {
        if (mProgressView != null) {
            return;
        }
        Context context = getContext();
        mProgressView = new LinearLayout(context);
        mProgressView.setOrientation(LinearLayout.VERTICAL);
        mProgressView.setGravity(Gravity.CENTER);
        mProgressView.addView(new ProgressBar(context));
        mProgressText = newText(context, "");
        mProgressView.addView(mProgressText);

        mEmptyView = newText(context, EMPTY_TEXT);
        mEmptyView.setGravity(Gravity.CENTER);

        mErrorView = new LinearLayout(context);
        mErrorView.setOrientation(LinearLayout.VERTICAL);
        mErrorView.setGravity(Gravity.CENTER);
        mErrorText = newText(context, ERROR_TEXT);
        mErrorView.addView(mErrorText);
        mErrorView.addView(newText(context, RETRY_TEXT));

        // They start hidden, so the first switchTo decides what shows.
        for (View v : new View[]{mProgressView, mEmptyView, mErrorView}) {
            v.setVisibility(View.GONE);
            // Added last, so FrameLayout draws them above the content; each one fills the layout.
            addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    private static TextView newText(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(Color.GRAY);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setGravity(Gravity.CENTER);
        // Padding is in pixels, so the gap of 16 above the text varies with screen density, while
        // the text size is 14 sp.
        tv.setPadding(0, 16, 0, 0);
        return tv;
    }
}
