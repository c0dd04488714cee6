package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Stand-in for XRecyclerView (com.jcodecraeer.xrecyclerview), a pull-to-refresh / load-more
 * RecyclerView whose library no reachable registry serves. Pulling the list down at its top by
 * more than REFRESH_DISTANCE_DP and letting go calls LoadingListener.onRefresh; coming to rest on
 * the last item of a list longer than the screen calls onLoadMore. Each call runs until
 * refreshComplete / loadMoreComplete. While pulling, the arrow image is drawn above the list
 * (turned over once a release would refresh). The progress styles are not drawn.
 */
public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final int REFRESH_DISTANCE_DP = 60;

    private LoadingListener mLoadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean isRefreshing = false;
    private boolean isLoadingData = false;
    private Drawable mArrow;
    private float mLastY = -1;
    private float mPullDistance = 0;
    private float mRefreshDistance;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRefreshDistance = REFRESH_DISTANCE_DP * context.getResources().getDisplayMetrics().density;
        setWillNotDraw(false);
    }

    public void setRefreshProgressStyle(int style) {
    }

    public void setLoadingMoreProgressStyle(int style) {
    }

    public void setArrowImageView(int resId) {
        mArrow = ContextCompat.getDrawable(getContext(), resId);
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void refreshComplete() {
        isRefreshing = false;
    }

    public void loadMoreComplete() {
        isLoadingData = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mLastY == -1) {
            mLastY = e.getRawY();
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = e.getRawY();
                mPullDistance = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = e.getRawY() - mLastY;
                mLastY = e.getRawY();
                if (pullRefreshEnabled && !isRefreshing && !canScrollVertically(-1) && (dy > 0 || mPullDistance > 0)) {
                    // half the finger's way, as a rubber band
                    mPullDistance = Math.max(0, mPullDistance + dy / 2);
                    invalidate();
                    if (mPullDistance > 0) {
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                boolean release = e.getActionMasked() == MotionEvent.ACTION_UP;
                if (release && mPullDistance >= mRefreshDistance && mLoadingListener != null && !isRefreshing) {
                    isRefreshing = true;
                    mLoadingListener.onRefresh();
                }
                mPullDistance = 0;
                invalidate();
                break;
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || mLoadingListener == null || !loadingMoreEnabled || isLoadingData || isRefreshing) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        // Load more is only checked under a LinearLayoutManager or a subclass such as
        // GridLayoutManager, so a StaggeredGridLayoutManager never calls onLoadMore here, unlike
        // the library, which also reads a staggered grid's last visible positions.
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        int itemCount = layoutManager.getItemCount();
        if (layoutManager.getChildCount() > 0 && last >= itemCount - 1 && itemCount > layoutManager.getChildCount()) {
            isLoadingData = true;
            mLoadingListener.onLoadMore();
        }
    }

    @Override
    public void draw(Canvas c) {
        super.draw(c);
        if (mPullDistance <= 0 || mArrow == null) {
            return;
        }
        int w = mArrow.getIntrinsicWidth() > 0 ? mArrow.getIntrinsicWidth() : (int) (mRefreshDistance / 2);
        int h = mArrow.getIntrinsicHeight() > 0 ? mArrow.getIntrinsicHeight() : (int) (mRefreshDistance / 2);
        int left = (getWidth() - w) / 2;
        int top = (int) Math.min(mPullDistance, mRefreshDistance) - h;
        c.save();
        if (mPullDistance >= mRefreshDistance) {
            c.rotate(180, left + w / 2f, top + h / 2f);
        }
        mArrow.setBounds(left, top, left + w, top + h);
        mArrow.draw(c);
        c.restore();
    }
}
