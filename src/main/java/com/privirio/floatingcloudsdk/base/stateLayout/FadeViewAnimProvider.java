package com.privirio.floatingcloudsdk.base.stateLayout;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Fades the state views of a StateLayout in and out when it switches between them.
 */
public class FadeViewAnimProvider {

    private static final long DURATION = 200;

    public Animation showAnimation() {
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(DURATION);
        return animation;
    }

    public Animation hideAnimation() {
        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(DURATION);
        return animation;
    }
}
