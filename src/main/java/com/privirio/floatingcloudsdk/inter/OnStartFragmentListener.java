package com.privirio.floatingcloudsdk.inter;

import com.privirio.floatingcloudsdk.fragmentation.SupportFragment;

/**
 * Lets an adapter ask its fragment to start another screen.
 */
public interface OnStartFragmentListener {
    void onStartEvent(SupportFragment fragment);
}
