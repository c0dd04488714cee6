/*
 * Starts and finishes activities through fixed transition animations. The slide variants use the
 * push_left resources, and the bottom variants use the push_up resources.
 */
package com.privirio.floatingcloudsdk.base;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.privirio.floatingcloudsdk.R;

/**
 * @describe 带切换动画的Activity基类
 */

public class RootActivity extends FragmentActivity {

    public void startActivityToSlide(Intent intent) {
        startActivity(intent);
        // overridePendingTransition applies to the transition just requested, so it must follow
        // the start or finish call. Passing 0 means that side gets no animation.
        overridePendingTransition(R.anim.push_left_in, 0);
    }

    public void startActivityToBottom(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.push_up_in, 0);
    }

    public void finishToBottom() {
        finish();
        overridePendingTransition(0, R.anim.push_up_out);
    }

    public void finishToSlide() {
        finish();
        overridePendingTransition(0, R.anim.push_left_out);
    }

    public void startActivityForResultToSlide(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        // Only this variant also animates the current activity out.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public void startActivityForResultToBottom(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.push_up_in, 0);
    }

}
