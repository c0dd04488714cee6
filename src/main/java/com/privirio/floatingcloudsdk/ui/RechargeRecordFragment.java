/*
 * Lists the user's charge records page by page in a pull-to-refresh, load-more list. mCurrentPage
 * is the shared state: refresh sets it to 0, load more adds one, and initData requests that page
 * through the shared getChargeRecordInfoHandler. The handler parses the reply. Page 0 replaces the
 * accumulated recordItems and later pages append to it; then the matching spinner stops and the
 * state layout shows empty, content or error. recordItems is the list object given to the adapter,
 * so it is changed in place and each change is followed by notifyDataSetChanged.
 */
package com.privirio.floatingcloudsdk.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.adapter.ChargeRecordAdapter;
import com.privirio.floatingcloudsdk.bean.ChargeRecordInfo;
import com.privirio.floatingcloudsdk.bean.Result;
import com.privirio.floatingcloudsdk.bean.xmlParseImpl.ChargeRecordParserImpl;
import com.privirio.floatingcloudsdk.net.CloudNetEngine;
import com.privirio.floatingcloudsdk.net.CloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.net.ICloudSDKHttpHandler;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class RechargeRecordFragment extends HomeFragment {
    /**
     * Page to request next. It starts at 0 and is sent as its decimal string.
     */
    protected int mCurrentPage = 0;
    /**
     * Records collected across pages. The list is cleared only when a reply for page 0 succeeds.
     */
    private List<ChargeRecordInfo.ChargeRecordItem> recordItems = new ArrayList<>();
    private ChargeRecordAdapter mAdapter;
    private XRecyclerView mRecyclerView;
    /**
     * Created on the first successful reply and reused for later ones.
     */
    private ChargeRecordParserImpl mParser;

    public static RechargeRecordFragment newInstance() {
        Bundle args = new Bundle();
        RechargeRecordFragment fragment = new RechargeRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_charge_record;
    }

    @Override
    public void initData() {
        super.initData();
        CloudNetEngine.doGetChargeRecordInfo(String.valueOf(mCurrentPage), getChargeRecordInfoHandler);
    }

    @Override
    protected CharSequence setTitleText() {
        return "充值记录";
    }

    @Override
    protected View setRightView() {
        return null;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Retrying from the error or empty view refetches mCurrentPage as it stands, so if loading
        // page 2 failed, page 2 is requested again.
        mStateLayout.setErrorAndEmptyAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        mRecyclerView = (XRecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(7);
        mRecyclerView.setArrowImageView(R.drawable.sdk_iconfont_downgrey);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 0, so the handler clears the old records before
                // adding the new ones.
                mCurrentPage = 0;
                initData();
            }

            @Override
            public void onLoadMore() {
                // Load more asks for the next page: after pages 0 and 1 have loaded, this requests
                // "2".
                mCurrentPage++;
                initData();
            }
        });
        mAdapter = new ChargeRecordAdapter(_mActivity, recordItems);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public boolean isShowStateLayout() {
        return true;
    }

    /**
     * Built once per fragment instance and shared by every request. Each reply is read against the
     * mCurrentPage value at the moment it arrives.
     */
    CloudSDKHttpHandler getChargeRecordInfoHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onFailure(int statusCode, String responseString, Throwable throwable) {
            // Both spinners are stopped because the failed request may have been either a refresh
            // or a load more.
            mRecyclerView.refreshComplete();
            mRecyclerView.loadMoreComplete();
            mStateLayout.showErrorView("网络异常，请重试！");
        }

        @Override
        public void onSuccess(int statusCode, String responseString) {
            // An empty body returns here without changing the spinners or the state layout.
            if (TextUtils.isEmpty(responseString)) return;
            try {
                if (mParser == null) mParser = new ChargeRecordParserImpl();
                ChargeRecordInfo recordInfo = mParser.parse(responseString);
                Result result = recordInfo.getResult();
                if (TextUtils.equals(result.getResult(), "10000")) {
                    List<ChargeRecordInfo.ChargeRecordItem> items = recordInfo.getItems();
                    // Page 0 means a refresh or the first load, so the old records are dropped and
                    // the refresh spinner stops; any other page stops the load-more spinner.
                    if (mCurrentPage == 0) {
                        recordItems.clear();
                        mRecyclerView.refreshComplete();
                    } else {
                        mRecyclerView.loadMoreComplete();
                    }
                    recordItems.addAll(items);
                    // The list is empty only if neither earlier pages nor this one added records.
                    // A load more that returns no items after a filled page 0 still shows the
                    // content view.
                    if (recordItems.isEmpty()) {
                        mStateLayout.showEmptyView();
                    } else {
                        mAdapter.notifyDataSetChanged();
                        mStateLayout.showContentView();
                    }
                } else {
                    mRecyclerView.refreshComplete();
                    mRecyclerView.loadMoreComplete();
                    // A result code other than "10000" shows the server's message in the error
                    // view.
                    mStateLayout.showErrorView(result.getMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
                mRecyclerView.refreshComplete();
                mRecyclerView.loadMoreComplete();
                mStateLayout.showErrorView();
            }
        }
    });
}
