/*
 * Base for SDK screens: a subclass names its layout, wires its views in initView as soon as the
 * layout is inflated, and loads data in initData only once SupportFragment reports that the enter
 * animation has finished.
 */
package com.privirio.floatingcloudsdk.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privirio.floatingcloudsdk.fragmentation.SupportFragment;

/**
 * Screen from a layout id: initView runs on the inflated view, initData after the enter
 * animation.
 */
public abstract class BaseFragment extends SupportFragment {

    protected abstract int getLayoutId();

    protected abstract void initData();

    protected abstract void initView(View view);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here; the fragment manager adds the returned view.
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view);
        return view;
    }

    @Override
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        initData();
    }
}
