/*
 * Shows the current game's recharge options as a grid and lets the user move on to the recharge
 * record screen or to screens chosen from the grid. initView builds the grid and its adapter.
 * initData then requests the pay status with the game, site and union IDs plus the app version
 * name, and the response callback fills that adapter. Only items whose status is "on" reach the
 * adapter, together with the response notices, and the state layout switches between error, empty
 * and content views. The adapter reports taps through onStartEvent, which pushes the given
 * fragment.
 */
package com.privirio.floatingcloudsdk.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.adapter.RechargeCenterAdapter;
import com.privirio.floatingcloudsdk.base.AppContext;
import com.privirio.floatingcloudsdk.bean.GameInfo;
import com.privirio.floatingcloudsdk.bean.PayStatus;
import com.privirio.floatingcloudsdk.bean.xmlParseImpl.PayStatusParserImpl;
import com.privirio.floatingcloudsdk.fragmentation.SupportFragment;
import com.privirio.floatingcloudsdk.inter.OnStartFragmentListener;
import com.privirio.floatingcloudsdk.net.CloudNetEngine;
import com.privirio.floatingcloudsdk.net.CloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.net.ICloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.utils.TDevice;
import com.privirio.floatingcloudsdk.utils.ToastUtils;

import java.util.List;

public class RechargeCenterFragment extends HomeFragment implements OnStartFragmentListener {
    /**
     * Created in initView. The success callback in initData writes to it, so initView must have
     * run before the pay status response arrives.
     */
    private RechargeCenterAdapter mAdapter;

    /**
     * Converts dp to pixels with the display density and adds 0.5 before the int cast to round to
     * nearest. At density 1.5, 3 dp gives 4.5 + 0.5 = 5 px; at density 2, 10.2 dp gives 20.4 +
     * 0.5, which truncates to 20 px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static RechargeCenterFragment newInstance() {
        Bundle args = new Bundle();
        RechargeCenterFragment fragment = new RechargeCenterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.sdk_activity_charge_center;
    }

    @Override
    public void initData() {
        super.initData();
        GameInfo mGameInfo = AppContext.getInstance().getGameInfo();
        // The anonymous handler decides every view state for this screen: a toast plus the error
        // view on network failure, on a parse failure or on an unexpected result code, and
        // otherwise the empty or content view.
        CloudNetEngine.doGetPayStatus(mGameInfo.getGameID(), mGameInfo.getSiteID(), mGameInfo.getUnionID(), TDevice.getVersionName(), new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
            @Override
            public void onFailure(int statusCode, String responseString, Throwable throwable) {
                ToastUtils.showShortToast("获取充值状态异常,请稍后重试！");
                mStateLayout.showErrorView("网络异常，请重试!");
            }

            @Override
            public void onSuccess(int statusCode, String responseString) {
                PayStatus payStatus = null;
                try {
                    // A parse failure logs the exception, shows a toast and the error view, and
                    // returns before payStatus is read.
                    payStatus = new PayStatusParserImpl().parse(responseString);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShortToast("数据解析异常");
                    mStateLayout.showErrorView();
                    return;
                }
                // Only a result code of "10000" leads to the item list. Any other code shows a
                // toast and the error view.
                if (TextUtils.equals(payStatus.getResult().getResult(), "10000")) {
                    List<PayStatus.ParItem> list = payStatus.getItems();
                    // Filters in place. After index i is removed, the next item moves into i, so
                    // i-- makes the loop check it. For statuses [on, off, off, on], index 1 is
                    // removed twice, leaving [on, on].
                    for (int i = 0; i < list.size(); i++) {
                        if (!"on".equals(list.get(i).getStatus())) {
                            list.remove(i);
                            // stay on the same index after removal
                            i--;
                        }
                    }
                    // If every item was filtered out or none came back, the empty view is shown
                    // and the adapter keeps whatever it held before.
                    if (list.isEmpty()) {
                        mStateLayout.showEmptyView();
                    } else {
                        mAdapter.setItemList(list, payStatus.getNotices());
                        mStateLayout.showContentView();
                    }
                } else {
                    ToastUtils.showShortToast("获取充值状态异常,请稍后重试！");
                    mStateLayout.showErrorView();
                }
            }
        }));
    }


    @Override
    protected CharSequence setTitleText() {
        return "充值";
    }

    @Override
    protected View setRightView() {
        ImageView mRightView = new ImageView(_mActivity);
        mRightView.setImageResource(R.drawable.sdk_charge_center_search);
        // The icon on the right of the title bar opens the recharge record list.
        mRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start(RechargeRecordFragment.newInstance());
            }
        });
        return mRightView;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // Landscape gets four grid columns and any other orientation gets two.
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            mRecyclerView.setLayoutManager(new GridLayoutManager(_mActivity, 4));
        } else mRecyclerView.setLayoutManager(new GridLayoutManager(_mActivity, 2));
        mAdapter = new RechargeCenterAdapter(_mActivity);
        // The adapter calls back into onStartEvent, so fragments it asks for are started on this
        // fragment's stack.
        mAdapter.setOnStartFragmentListener(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public boolean isShowStateLayout() {
        return true;
    }

    @Override
    public void onStartEvent(SupportFragment fragment) {
        start(fragment);
    }

}
