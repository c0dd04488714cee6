/*
 * About page built on HomeFragment: it uses the activity_about layout, fills the app name and
 * version text from TDevice after the base setup, and has a plain title with no right view.
 */
package com.privirio.floatingcloudsdk.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.utils.TDevice;

/**
 * About page opened from the help row of the settings: the app's name and version.
 */
public class About91YFragment extends HomeFragment {

    public static About91YFragment newInstance() {
        // The bundle is empty; the page reads no arguments.
        Bundle args = new Bundle();
        About91YFragment fragment = new About91YFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void initView(View view) {
        // The base setup runs before the two labels are filled.
        super.initView(view);
        ((TextView) view.findViewById(R.id.tv_app_name)).setText(TDevice.getAppName());
        ((TextView) view.findViewById(R.id.tv_version)).setText(String.format("版本号 %s", TDevice.getVersionName()));
    }

    @Override
    protected View setRightView() {
        return null;
    }

    @Override
    protected CharSequence setTitleText() {
        return "关于";
    }
}
