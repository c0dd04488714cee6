/*
 * Container that inflates a single frame layout and, on its first lazy initialisation, loads
 * ModifyPasswordFragment into that frame.
 */
package com.privirio.floatingcloudsdk.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privirio.floatingcloudsdk.R;

public class ModifyPasswordRootFragment extends BaseContainerFragment {
    public static ModifyPasswordRootFragment newInstance() {
        Bundle args = new Bundle();
        ModifyPasswordRootFragment fragment = new ModifyPasswordRootFragment();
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
        // The child is loaded only when there is no saved state, so a restored instance does not
        // add a second copy on top of the one the fragment manager restores.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.fl_container, ModifyPasswordFragment.newInstance());
        }
    }
}
