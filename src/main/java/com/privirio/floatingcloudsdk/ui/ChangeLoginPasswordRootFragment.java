/*
 * Container that inflates fragment_container and, on its first lazy init, loads
 * ChangeLoginPasswordFragment into fl_container as the root of its own child stack.
 */
package com.privirio.floatingcloudsdk.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privirio.floatingcloudsdk.R;

public class ChangeLoginPasswordRootFragment extends BaseContainerFragment {

    public static ChangeLoginPasswordRootFragment newInstance() {
        Bundle bundle = new Bundle();
        ChangeLoginPasswordRootFragment fragment = new ChangeLoginPasswordRootFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_container, container, false);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        // Only on a fresh start: after recreation the restored child is kept, and a second one is
        // not stacked on top.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.fl_container, ChangeLoginPasswordFragment.newInstance());
        }
    }
}
