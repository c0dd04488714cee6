/*
 * Shows the customer service hub with four entry buttons and a label chosen from the platform and
 * the game. Each button pushes another fragment: suggestions, online service, or a BrowserFragment
 * on the /callcenter.aspx path with a code that depends on the button.
 */
package com.privirio.floatingcloudsdk.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.base.AppConfig;
import com.privirio.floatingcloudsdk.base.AppContext;

/**
 * 客服中心
 */
public class ServersCenterFragment extends HomeFragment implements View.OnClickListener {

    public static ServersCenterFragment newInstance() {
        Bundle args = new Bundle();
        ServersCenterFragment fragment = new ServersCenterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_servers_center;
    }

    @Override
    protected CharSequence setTitleText() {
        return "客服中心";
    }

    @Override
    protected View setRightView() {
        return null;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        view.findViewById(R.id.btn_suggestion).setOnClickListener(this);
        view.findViewById(R.id.btn_online).setOnClickListener(this);
        view.findViewById(R.id.btn_game_desc).setOnClickListener(this);
        view.findViewById(R.id.btn_problems).setOnClickListener(this);
        TextView tvPersonNum = (TextView) view.findViewById(R.id.tv_person_num);

        // On platform 1 the label depends on the game ID: "16" and "19" each get their own text
        // and any other ID gets a shared text. Every other platform gets one fixed text.
        if (AppConfig.getsPlatform() == 1) {
            String gameID = AppContext.getInstance().getGameInfo().getGameID();
            if (TextUtils.equals(gameID, "16")) {
                tvPersonNum.setText("雀战兰溪麻将");
            } else if (TextUtils.equals(gameID, "19")) {
                tvPersonNum.setText("雀战芜湖");
            } else tvPersonNum.setText("91y约战官网");
        } else tvPersonNum.setText("91y龙珠捕鱼");
    }

    @Override
    public void onClick(View view) {
        // btn_game_desc opens the page with code "10005". btn_problems, like any other id that
        // reaches this method, falls to the last branch and gets "10006".
        int id = view.getId();
        if (id == R.id.btn_suggestion) {
            start(SuggestionFragment.newInstance());
        } else if (id == R.id.btn_online) {
            start(ServersOnLineFragment.newInstance());
        } else if (id == R.id.btn_game_desc) {
            start(BrowserFragment.newInstance("10005", "/callcenter.aspx"));
        } else start(BrowserFragment.newInstance("10006", "/callcenter.aspx"));
    }
}
