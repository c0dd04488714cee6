/*
 * Container fragment that inflates an empty frame and, on its first lazy init, loads
 * BindPhoneFragment into it as the root, giving the binding page its own fragment stack.
 */
package com.privirio.floatingcloudsdk.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privirio.floatingcloudsdk.R;

public class BindPhoneRootFragment extends BaseContainerFragment {
    public static BindPhoneRootFragment newInstance() {
        Bundle args = new Bundle();
        BindPhoneRootFragment fragment = new BindPhoneRootFragment();
        fragment.setArguments(args);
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
        // When state is being restored, the fragment manager restores the child itself, so loading
        // it again would add a duplicate.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.fl_container, BindPhoneFragment.newInstance());
        }
    }
}
