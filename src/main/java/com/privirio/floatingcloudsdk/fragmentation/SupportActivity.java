package com.privirio.floatingcloudsdk.fragmentation;

import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.privirio.floatingcloudsdk.fragmentation.anim.FragmentAnimator;

import java.util.List;

/**
 * Host of a stack of SupportFragments. Every fragment it loads or starts is one back-stack entry,
 * so getBackStackEntryCount() is the depth of the stack. Back goes first to the visible fragments
 * (deepest child first), then to onBackPressedSupport().
 */
public class SupportActivity extends AppCompatActivity {

    private FragmentAnimator mFragmentAnimator;

    /**
     * Makes fragment the only screen in the container: whatever the stack held before is popped
     * and removed, without animation.
     */
    public void loadRootFragment(int containerId, SupportFragment fragment) {
        loadRoot(getSupportFragmentManager(), containerId, fragment);
    }

    /**
     * Pops the top fragment of the activity's stack.
     */
    public void pop() {
        getSupportFragmentManager().popBackStackImmediate();
    }

    @Override
    public void onBackPressed() {
        SupportFragment top = topFragment(getSupportFragmentManager());
        if (top != null && top.dispatchBackPressed()) {
            return;
        }
        onBackPressedSupport();
    }

    /**
     * Back that no fragment took: pops while more than one fragment is stacked, else finishes.
     */
    public void onBackPressedSupport() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            pop();
        } else {
            ActivityCompat.finishAfterTransition(this);
        }
    }

    /**
     * Animations of start/pop for fragments of this activity. The default has none.
     */
    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator();
    }

    FragmentAnimator getFragmentAnimator() {
        if (mFragmentAnimator == null) {
            mFragmentAnimator = onCreateFragmentAnimator();
        }
        return mFragmentAnimator;
    }

    static void loadRoot(FragmentManager fm, int containerId, SupportFragment fragment) {
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStackImmediate(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        FragmentTransaction ft = fm.beginTransaction();
        Fragment old = fm.findFragmentById(containerId);
        if (old != null) {
            ft.remove(old);
        }
        ft.add(containerId, fragment, fragment.getClass().getName())
                .addToBackStack(fragment.getClass().getName())
                .commit();
        fm.executePendingTransactions();
    }

    /**
     * The last added fragment that is shown and, inside a ViewPager, is the current page.
     */
    static SupportFragment topFragment(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f instanceof SupportFragment && f.isAdded() && !f.isHidden() && f.getUserVisibleHint()) {
                return (SupportFragment) f;
            }
        }
        return null;
    }
}
