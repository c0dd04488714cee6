package com.privirio.floatingcloudsdk.fragmentation.anim;

import com.privirio.floatingcloudsdk.R;

/**
 * A started fragment slides in from the right and pushes the current one out to the left; a pop
 * slides the other way.
 */
public class DefaultHorizontalAnimator extends FragmentAnimator {

    public DefaultHorizontalAnimator() {
        super(R.anim.push_left_in, R.anim.push_left_out, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
}
