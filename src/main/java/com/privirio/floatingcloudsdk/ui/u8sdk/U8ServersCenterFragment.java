/*
 * Shows a customer-service menu whose four buttons each push a new fragment: a suggestion form, an
 * online-service page, or a browser page at "/callcenter.aspx" opened with one of two codes.
 */
package com.privirio.floatingcloudsdk.ui.u8sdk;

import android.os.Bundle;
import android.view.View;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.ui.BrowserFragment;
import com.privirio.floatingcloudsdk.ui.HomeFragment;
import com.privirio.floatingcloudsdk.ui.ServersOnLineFragment;
import com.privirio.floatingcloudsdk.ui.SuggestionFragment;

public class U8ServersCenterFragment extends HomeFragment implements View.OnClickListener {

    public static U8ServersCenterFragment newInstance() {

        Bundle args = new Bundle();

        U8ServersCenterFragment fragment = new U8ServersCenterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.u8_activity_servers_center;
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        // All four buttons share this fragment's onClick, which chooses the target by view id.
        view.findViewById(R.id.btn_suggestion).setOnClickListener(this);
        view.findViewById(R.id.btn_online).setOnClickListener(this);
        view.findViewById(R.id.btn_game_desc).setOnClickListener(this);
        view.findViewById(R.id.btn_problems).setOnClickListener(this);
    }

    @Override
    protected View setRightView() {
        return null;
    }

    @Override
    protected CharSequence setTitleText() {
        return "客服中心";
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.btn_suggestion) {
            start(SuggestionFragment.newInstance());

        } else if (id == R.id.btn_online) {
            start(ServersOnLineFragment.newInstance());

        } else if (id == R.id.btn_game_desc) {
            // The game-description button and the problems button open the same path, and only the
            // first argument differs.
            start(BrowserFragment.newInstance("10005", "/callcenter.aspx"));

        } else {
            // Reached by btn_problems and by any other view routed here, because no id is checked.
            start(BrowserFragment.newInstance("10006", "/callcenter.aspx"));
        }

    }
}
