/*
 * Wraps a page's root view in a FrameLayout driven by a ViewDragHelper so the page can be dragged
 * right, starting only from the left edge. On release the helper settles the page either at the
 * full width or back at 0, and computeScroll keeps that settling going frame by frame. When the
 * drag goes idle with the page fully off to the right, the host activity gets a back press and the
 * page is moved back into place. mSwipeBackEnable gates capture, interception and touch handling
 * alike.
 */
package com.privirio.floatingcloudsdk.fragmentation.swipe;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.privirio.floatingcloudsdk.fragmentation.SupportFragment;

/**
 * A SupportFragment whose page can be dragged away to the right from the left edge; a page
 * dragged past a third of the width (or flung right) counts as a back press.
 */
public class SwipeBackFragment extends SupportFragment {

    /**
     * Read on every touch and edge drag, so a change through setSwipeBackEnable takes effect on
     * the next gesture.
     */
    private boolean mSwipeBackEnable = true;

    /**
     * Wraps the page's root view; return the wrapper from onCreateView.
     */
    protected View attachToSwipeBack(View view) {
        // A kept root view still sits in the wrapper of an earlier onCreateView.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // The host activity is the wrapper's context; the page becomes its only child, which the
        // callbacks reach as child 0.
        SwipeBackLayout layout = new SwipeBackLayout(getActivity());
        layout.addView(view);
        return layout;
    }

    public void setSwipeBackEnable(boolean enable) {
        mSwipeBackEnable = enable;
    }

    /**
     * Not static, so the callbacks read the fragment's mSwipeBackEnable and _mActivity directly.
     */
    private class SwipeBackLayout extends FrameLayout {

        private final ViewDragHelper mDragHelper;

        SwipeBackLayout(Context context) {
            super(context);
            mDragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
                @Override
                public boolean tryCaptureView(View child, int pointerId) {
                    // A touch in the middle of the page never starts a drag; capture happens only
                    // in onEdgeDragStarted.
                    return false;
                }

                @Override
                public void onEdgeDragStarted(int edgeFlags, int pointerId) {
                    if (mSwipeBackEnable && getChildCount() > 0) {
                        mDragHelper.captureChildView(getChildAt(0), pointerId);
                    }
                }

                @Override
                public int getViewHorizontalDragRange(View child) {
                    // A nonzero range lets the helper count horizontal moves over the page as
                    // drags.
                    return getWidth();
                }

                @Override
                public int clampViewPositionHorizontal(View child, int left, int dx) {
                    // Keeps the page between 0 and the width: with a width of 1080, left -50
                    // becomes 0 and left 1200 becomes 1080.
                    return Math.max(0, Math.min(left, getWidth()));
                }

                @Override
                public void onViewReleased(View child, float xvel, float yvel) {
                    // Any rightward fling goes away and any leftward one comes back; with no
                    // velocity the position decides. With a width of 900 the third is 300, so a
                    // release at 350 settles at 900 and one at 250 settles at 0.
                    boolean away = xvel > 0 || (xvel == 0 && child.getLeft() > getWidth() / 3);
                    mDragHelper.settleCapturedViewAt(away ? getWidth() : 0, 0);
                    // Starts the redraws that make computeScroll drive the settle.
                    invalidate();
                }

                @Override
                public void onViewDragStateChanged(int state) {
                    View child = getChildAt(0);
                    // The width check keeps an unlaid-out layout, where left 0 >= width 0, from
                    // counting as swiped away.
                    if (state == ViewDragHelper.STATE_IDLE && child != null && getWidth() > 0
                            && child.getLeft() >= getWidth()) {
                        if (_mActivity != null) {
                            _mActivity.onBackPressed();
                        }
                        // Back in place, for a page that the back press kept.
                        child.offsetLeftAndRight(-child.getLeft());
                    }
                }
            });
            // Only drags from the left edge reach onEdgeDragStarted.
            mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // When disabled, the page's own views get every touch.
            return mSwipeBackEnable && mDragHelper.shouldInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (!mSwipeBackEnable) {
                return super.onTouchEvent(event);
            }
            mDragHelper.processTouchEvent(event);
            // Returning true keeps the rest of the gesture coming to this layout.
            return true;
        }

        @Override
        public void computeScroll() {
            // Each frame moves the page one step; once settling ends the helper goes idle and
            // onViewDragStateChanged runs.
            if (mDragHelper.continueSettling(true)) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        }
    }
}
