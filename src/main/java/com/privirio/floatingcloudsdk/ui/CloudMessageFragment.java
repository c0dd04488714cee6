/*
 * Paged list of cloud messages with pull-to-refresh, load-more, delete and open-detail. initData
 * asks for page CURRENT_PAGE through CloudNetEngine.doGetCloudMessages. getCloudMessageHandler
 * parses the reply with CloudMessageItemParserImpl and then either replaces or extends itemList,
 * which the adapter holds by reference. Delete goes through a confirm dialog and then
 * doDeleteCloudMessage, and on success deleteCloudMessageHandler removes the row at the saved
 * position. Opening a message starts CloudMessageDetailFragment for a result, and its return
 * triggers a reload from page 0.
 */
package com.privirio.floatingcloudsdk.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.adapter.CloudMessageAdapter;
import com.privirio.floatingcloudsdk.bean.CloudMessageItem;
import com.privirio.floatingcloudsdk.bean.xmlParseImpl.CloudMessageItemParserImpl;
import com.privirio.floatingcloudsdk.net.CloudNetEngine;
import com.privirio.floatingcloudsdk.net.CloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.net.ICloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.utils.ToastUtils;
import com.privirio.floatingcloudsdk.widget.CommonDialog;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CloudMessageFragment extends HomeFragment implements CloudMessageAdapter.OnDeleteMessageListener {
    private CloudMessageAdapter mAdapter;
    private XRecyclerView mRecyclerView;
    /**
     * Zero-based page number used by the next request. Refresh and a detail return reset it to 0,
     * and load-more raises it by one before asking.
     */
    private int CURRENT_PAGE = 0;

    /**
     * The same list object is handed to the adapter, so it is changed in place and then followed
     * by notifyDataSetChanged instead of being replaced.
     */
    private List<CloudMessageItem.Item> itemList = new ArrayList<>();
    private CloudMessageItemParserImpl mParser;
    private CommonDialog mDeleteDialog;
    /**
     * Row index saved by onDelete for the delete reply; -1 until the first onDelete call.
     */
    private int mPosition = -1;
    // the message the delete dialog currently refers to
    private CloudMessageItem.Item mDeleteItem;

    CloudSDKHttpHandler getCloudMessageHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {

        @Override
        public void onFailure(int statusCode, String content, Throwable throwable) {
            // Both spinners are stopped because the handler cannot tell whether refresh or
            // load-more sent the request.
            mRecyclerView.refreshComplete();
            mRecyclerView.loadMoreComplete();
            mStateLayout.showErrorView("网络异常，请重试！");
        }

        @Override
        public void onSuccess(int statusCode, String content) {
            // A null body changes nothing.
            if (content != null) {
                try {
                    // The parser is made on the first reply and reused after that.
                    if (mParser == null) {
                        mParser = new CloudMessageItemParserImpl();
                    }
                    CloudMessageItem cloudMessageItem = mParser.parse(content);
                    // The result code is compared as the string "10000"; any other code shows the
                    // server message and leaves the list unchanged.
                    if (TextUtils.equals(cloudMessageItem.getResult().getResult(), "10000")) {
                        List<CloudMessageItem.Item> cloudMessageItems = cloudMessageItem.getItems();
                        // Page 0 replaces the list and later pages append to it; for example, a
                        // refresh after pages 0 to 2 have loaded clears all rows before adding
                        // page 0's items.
                        if (CURRENT_PAGE == 0) {
                            itemList.clear();
                            mRecyclerView.refreshComplete();
                        } else {
                            mRecyclerView.loadMoreComplete();
                        }
                        itemList.addAll(cloudMessageItems);
                        // The empty view appears only when the whole list is empty, so an empty
                        // later page keeps the rows already shown.
                        if (itemList.isEmpty()) {
                            mStateLayout.showEmptyView();
                        } else {
                            mAdapter.notifyDataSetChanged();
                            mStateLayout.showContentView();
                        }
                    } else {
                        ToastUtils.showShortToast(cloudMessageItem.getResult().getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mRecyclerView.refreshComplete();
                    mRecyclerView.loadMoreComplete();
                    mStateLayout.showErrorView("网络异常，请重试！");
                }
            }
        }
    });
    CloudSDKHttpHandler deleteCloudMessageHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onFailure(int statusCode, String content, Throwable throwable) {

        }

        @Override
        public void onSuccess(int statusCode, String content) {
            if (!TextUtils.isEmpty(content)) {
                JSONObject responseJson = JSON.parseObject(content);
                int result = responseJson.getIntValue("Result");
                String message = responseJson.getString("Message");
                responseJson.getIntValue("Sysid");
                if (result == 10000) {
                    // Without a saved position there is no row to remove.
                    if(mPosition == -1){
                        return;
                    }
                    // The row is removed by its saved index, not by sysid, so the index must still
                    // point at the same row when the reply arrives.
                    itemList.remove(mPosition);
                    mAdapter.notifyDataSetChanged();

                } else {
                    // On a failed delete the list stays unchanged and the server message is shown.
                    ToastUtils.showShortToast(message);
                }
            }
        }
    });


    @Override
    protected View setRightView() {
        return null;
    }

    @Override
    protected CharSequence setTitleText() {
        return "云消息";
    }


    public static CloudMessageFragment newInstance() {
        Bundle bundle = new Bundle();
        CloudMessageFragment fragment = new CloudMessageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cloud_message;
    }

    @Override
    public void initData() {
        super.initData();
        CloudNetEngine.doGetCloudMessages(CURRENT_PAGE, getCloudMessageHandler);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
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
                // A refresh always starts again from the first page.
                CURRENT_PAGE = 0;
                initData();
            }

            @Override
            public void onLoadMore() {
                CURRENT_PAGE++;
                initData();
            }
        });
        mAdapter = new CloudMessageAdapter(_mActivity, itemList);
        mAdapter.setOnDeleteMessageListener(this);
        mRecyclerView.setAdapter(mAdapter);
        // Retry from the error or empty view asks for CURRENT_PAGE again, keeping its current
        // value.
        mStateLayout.setErrorAndEmptyAction(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initData();
            }
        });
    }

    @Override
    public boolean isShowStateLayout() {
        return true;
    }

    @Override
    public void onDelete(int position, final CloudMessageItem.Item item) {
        // The choice is saved on every call because the dialog is built once and reused; its OK
        // handler reads mDeleteItem and not the item captured on the first call.
        mPosition = position;
        mDeleteItem = item;
        if (mDeleteDialog == null) {
            mDeleteDialog = new CommonDialog(_mActivity);
            mDeleteDialog.setTitle("温馨提示");
            mDeleteDialog.setMessage("您确定删除这条信息吗？");
            mDeleteDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mDeleteDialog.dismiss();
                }
            });
            mDeleteDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mDeleteDialog.dismiss();
                    // Sends the chosen item's sysid; the row is removed only after the reply
                    // reports success.
                    CloudNetEngine.doDeleteCloudMessage(mDeleteItem.getSysid(), deleteCloudMessageHandler);
                }
            });
        }
        mDeleteDialog.show();
    }

    @Override
    public void onLookup(CloudMessageItem.Item item) {
        // Request code 100 is the one onFragmentResult checks for.
        startForResult(CloudMessageDetailFragment.newInstance(item.getSysid()), 100);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a dialog still on screen so it does not outlive the fragment.
        if (mDeleteDialog != null && mDeleteDialog.isShowing()) {
            mDeleteDialog.dismiss();
        }
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only result 200 from request 100, which the detail screen sets on Back, reloads the list
        // from page 0.
        if (requestCode == 100 && resultCode == 200) {
            CURRENT_PAGE = 0;
            initData();
        }
    }
}
