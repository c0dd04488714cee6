package com.privirio.floatingcloudsdk.ui;

import com.privirio.floatingcloudsdk.fragmentation.SupportFragment;

/**
 * Holds its own stack of child fragments in its layout's container. Back pops that stack; at its
 * first fragment, back goes to the host activity's OnBackToFirstListener.
 */
public class BaseContainerFragment extends SupportFragment {

    public interface OnBackToFirstListener {
        void onBackToFirstFragment();
    }

    @Override
    public boolean onBackPressedSupport() {
        if (getChildFragmentManager().getBackStackEntryCount() > 1) {
            getChildFragmentManager().popBackStackImmediate();
        } else if (_mActivity instanceof OnBackToFirstListener) {
            ((OnBackToFirstListener) _mActivity).onBackToFirstFragment();
        } else {
            return false;
        }
        return true;
    }
}
