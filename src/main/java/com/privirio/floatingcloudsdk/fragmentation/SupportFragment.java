package com.privirio.floatingcloudsdk.fragmentation;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import com.privirio.floatingcloudsdk.fragmentation.anim.FragmentAnimator;

/**
 * A screen of a SupportActivity's stack. start() pushes onto the stack this fragment is in (the
 * activity's, or a parent fragment's child stack), pop() returns. Hooks: onEnterAnimationEnd once
 * the first enter animation is over, onLazyInitView the first time the fragment is visible and
 * onSupportVisible every time it becomes visible (resumed, not hidden, current ViewPager page,
 * parent visible).
 */
public class SupportFragment extends Fragment {

    protected SupportActivity _mActivity;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Bundle mSavedState;
    private long mEnterDuration;
    private boolean mEnterAnimEnded;
    private boolean mIsResumed;
    private boolean mVisible;
    private boolean mLazyInitDone;

    // startForResult: the starter, its request code, and the result this fragment sets.
    private SupportFragment mResultTarget;
    private int mRequestCode;
    private int mResultCode;
    private Bundle mResultData;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = (SupportActivity) getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mSavedState = savedInstanceState;
        if (!mEnterAnimEnded) {
            // onCreateAnimation runs in the same transaction, so the duration is known when this
            // runs.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!mEnterAnimEnded && isAdded()) {
                                mEnterAnimEnded = true;
                                onEnterAnimationEnd(mSavedState);
                            }
                        }
                    }, mEnterDuration);
                }
            });
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (nextAnim == 0) {
            return null;
        }
        Animation animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
        if (enter && !mEnterAnimEnded) {
            mEnterDuration = animation.getDuration();
        }
        return animation;
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsResumed = true;
        updateVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsResumed = false;
        updateVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateVisible();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        // Popped (not torn down with the activity): the starter gets the result, unless it is
        // being removed in the same pop.
        if (mResultTarget != null && isRemoving() && !mResultTarget.isRemoving()) {
            mResultTarget.onFragmentResult(mRequestCode, mResultCode, mResultData);
        }
    }

    private void updateVisible() {
        Fragment parent = getParentFragment();
        boolean visible = mIsResumed && !isHidden() && getUserVisibleHint()
                && (!(parent instanceof SupportFragment) || ((SupportFragment) parent).mVisible);
        if (visible == mVisible) {
            return;
        }
        mVisible = visible;
        if (visible) {
            if (!mLazyInitDone) {
                mLazyInitDone = true;
                onLazyInitView(mSavedState);
            }
            onSupportVisible();
        }
        if (isAdded()) {
            for (Fragment child : getChildFragmentManager().getFragments()) {
                if (child instanceof SupportFragment) {
                    ((SupportFragment) child).updateVisible();
                }
            }
        }
    }

    /**
     * Back goes to the visible child first, then to this fragment.
     */
    boolean dispatchBackPressed() {
        SupportFragment child = SupportActivity.topFragment(getChildFragmentManager());
        return (child != null && child.dispatchBackPressed()) || onBackPressedSupport();
    }

    /**
     * Return true when this fragment took the back press.
     */
    public boolean onBackPressedSupport() {
        return false;
    }

    /**
     * Pushes fragment over this one in the same container and stack; this one is hidden until
     * fragment pops.
     */
    public void start(SupportFragment fragment) {
        FragmentAnimator animator = _mActivity.getFragmentAnimator();
        getFragmentManager().beginTransaction()
                .setCustomAnimations(animator.getEnter(), animator.getExit(), animator.getPopEnter(), animator.getPopExit())
                .add(getId(), fragment, fragment.getClass().getName())
                .hide(this)
                .addToBackStack(fragment.getClass().getName())
                .commit();
        getFragmentManager().executePendingTransactions();
    }

    /**
     * Like start; when fragment pops, onFragmentResult(requestCode, its result, its data) is
     * called on this one.
     */
    public void startForResult(SupportFragment fragment, int requestCode) {
        fragment.mResultTarget = this;
        fragment.mRequestCode = requestCode;
        start(fragment);
    }

    /**
     * The result the starter gets when this fragment pops (0 and null if never set).
     */
    public void setFragmentResult(int resultCode, Bundle bundle) {
        mResultCode = resultCode;
        mResultData = bundle;
    }

    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    /**
     * Pops the top fragment of the stack this fragment is in.
     */
    public void pop() {
        getFragmentManager().popBackStackImmediate();
    }

    /**
     * Makes fragment the only screen of this fragment's child container containerId.
     */
    public void loadRootFragment(int containerId, SupportFragment fragment) {
        SupportActivity.loadRoot(getChildFragmentManager(), containerId, fragment);
    }

    protected void onEnterAnimationEnd(Bundle savedInstanceState) {
    }

    public void onLazyInitView(Bundle savedInstanceState) {
    }

    public void onSupportVisible() {
    }

    protected void hideSoftInput() {
        if (_mActivity == null) {
            return;
        }
        View focus = _mActivity.getCurrentFocus();
        View view = focus != null ? focus : _mActivity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Focuses view and opens the keyboard for it once its window has taken focus.
     */
    protected void showSoftInput(final View view) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 200);
    }
}
