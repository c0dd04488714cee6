/*
 * Shows the task list and the counter view from setRightView, and turns adapter actions into
 * server calls or callbacks to the game. initData requests the list, and getGameTaskListHandler
 * parses the reply with GameTaskParserImpl, fills the adapter and switches the state layout. The
 * adapter reports actions through OnOperatorListener: accepting and awarding tasks call
 * CloudNetEngine, and their handlers call initData again so the list reloads after a change with
 * Result 10000. Going to a task sends a doTask message through CloudGameSDK and then finishes the
 * SDK.
 */
package com.privirio.floatingcloudsdk.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privirio.floatingcloudsdk.CloudGameSDK;
import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.adapter.GameTaskAdapter;
import com.privirio.floatingcloudsdk.base.AppContext;
import com.privirio.floatingcloudsdk.bean.GameTaskInfo;
import com.privirio.floatingcloudsdk.bean.xmlParseImpl.GameTaskParserImpl;
import com.privirio.floatingcloudsdk.bean.xmlParseInter.IGameTaskParser;
import com.privirio.floatingcloudsdk.net.CloudNetEngine;
import com.privirio.floatingcloudsdk.net.CloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.net.ICloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.utils.ToastUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

/**
 * 任务中心
 */
public class GameTaskFragment extends HomeFragment implements GameTaskAdapter.OnOperatorListener {

    private GameTaskAdapter mAdapter;
    /**
     * Set by setRightView, which HomeFragment calls twice while building the header. The second
     * inflated view is the one added to the title, and because the field is assigned on each call
     * it ends up pointing at that view.
     */
    private TextView mTvPhysical;
    /**
     * Holds the id from the last onAcceptTask call, which acceptTaskHandler reads when a reply
     * arrives. It therefore reflects the most recent accept, not necessarily the request being
     * answered.
     */
    private String taskID;
    /**
     * Only onShareTask writes this field.
     */
    private String mTaskId;//分享的任务ID

    public static GameTaskFragment newInstance() {
        Bundle args = new Bundle();
        GameTaskFragment fragment = new GameTaskFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected CharSequence setTitleText() {
        return "任务中心";
    }

    @Override
    protected View setRightView() {

        View view = View.inflate(_mActivity, R.layout.view_task_tili, null);
        mTvPhysical = (TextView) view.findViewById(R.id.tv_physical);
        return view;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_game_task;
    }

    @Override
    public void initData() {
        super.initData();
        // Runs after HomeFragment's enter animation, from the retry actions, and after accept and
        // award replies with Result 10000. Each call re-fetches the whole list.
        CloudNetEngine.doGetGameTaskList(getGameTaskListHandler);
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        XRecyclerView recyclerView = (XRecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(_mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(7);
        recyclerView.setArrowImageView(R.drawable.sdk_iconfont_downgrey);
        // Paging and pull-to-refresh are both off, so the list only reloads through initData.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(false);

        mAdapter = new GameTaskAdapter(_mActivity);
        mAdapter.setOnOperatorListener(this);
        recyclerView.setAdapter(mAdapter);

        // HomeFragment already sets a retry action that calls initData, and this sets one with the
        // same effect again.
        mStateLayout.setErrorAndEmptyAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }

    @Override
    public boolean isShowStateLayout() {
        // This must stay true, because the handlers below use mStateLayout directly and
        // HomeFragment only assigns it when this returns true.
        return true;
    }


    //去完成任务
    @Override
    public void onGoToFinish(GameTaskInfo.GameTaskItem item) {
        //跳转到指定游戏房间
        //如果要跳转游戏房间的游戏，和当前打开的游戏一样，则无反应。

        if (TextUtils.equals(item.getGameid(), String.valueOf(AppContext.getInstance().getSubGameID()))) {
           // When the task's game is the sub-game the player is in, no callback is sent and the
           // SDK stays open.
           return;
        }

        /**跳转游戏房间*/
        JSONObject jsonObj = new JSONObject();
        // Builds a message holding type doTask plus the item's gameid and roomid. It is handed to
        // onCallback before finishSDK is called.
        jsonObj.put("type", "doTask");
        jsonObj.put("gameID", item.getGameid());
        jsonObj.put("roomID", item.getRoomid());
        CloudGameSDK.getInstance().onCallback(jsonObj.toJSONString());
        //结束云游戏sdk
        CloudGameSDK.getInstance().finishSDK();

    }

    //分享任务
    @Override
    public void onShareTask(GameTaskInfo.GameTaskItem item) {

        //分享之前保存taskID即任务id
        mTaskId = item.getTaskID();

    }


    //去领取
    CloudSDKHttpHandler acceptTaskHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onSuccess(int statusCode, String content) {

            if (!TextUtils.isEmpty(content)) {
                JSONObject jsonObject = JSON.parseObject(content);
                int result = jsonObject.getIntValue("Result");
                String message = jsonObject.getString("Message");

                if (result == 10000) {// 成功，刷新界面
                    // 任务ID为11时要把游戏币变成0，特殊处理
                    if (TextUtils.equals(taskID, "11")) {
                        // 返回给游戏，并传参数值
                        JSONObject jsonObj = new JSONObject();
                        // This runs when the taskID saved by onAcceptTask equals "11" as text. The
                        // changeScore callback with score "0" is sent before the list reloads.
                        jsonObj.put("type", "changeScore");
                        jsonObj.put("score", "0");
                        CloudGameSDK.getInstance().onCallback(jsonObj.toJSONString());
                    }

                    initData();// 刷新界面
                }
                // The toast is shown for every non-empty reply, after any callback and refresh
                // above, whether or not the Result was 10000.
                ToastUtils.showShortToast(message);

            }
        }

        @Override
        public void onFailure(int statusCode, String content, Throwable error) {
            ToastUtils.showShortToast(R.string.net_error_work);
        }
    });
    //获取任务列表接口
    CloudSDKHttpHandler getGameTaskListHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {

        @Override
        public void onSuccess(int statusCode, String content) {

            // A new parser is created for each reply. Any exception from parse shows the error
            // view and returns before mInfo is read.
            IGameTaskParser parser = new GameTaskParserImpl();
            GameTaskInfo mInfo = null;
            try {
                mInfo = parser.parse(content);
            } catch (Exception e) {
                e.printStackTrace();
                mStateLayout.showErrorView("网络异常，请重试！");
                return;
            }

            GameTaskInfo.ResultItem result = mInfo.getResult();
            // Here Result is compared as the string "10000", whereas the other handlers read it as
            // an int.
            if (TextUtils.equals(result.getResult(), "10000")) {

                List<GameTaskInfo.GameTaskItem> dataList = mInfo.getItems();
                // An empty list shows the empty view and returns before the counter text or the
                // adapter are touched, so both keep their earlier values.
                if (dataList.isEmpty()) {
                    mStateLayout.showEmptyView();
                    return;
                }
                // 更新体力值
                if (mTvPhysical != null) {
                    // The text is written as owned/total; for example, 3 and 5 give "3/5". The
                    // step is skipped if the header view was never created.
                    mTvPhysical.setText(result.getHaveTile() + "/" + result.getAllTili());
                }
                mAdapter.setItemList(dataList);
                mStateLayout.showContentView();
            } else {

                // Any other Result shows the server message and the empty view rather than the
                // error view, and the retry action covers both views.
                ToastUtils.showShortToast(result.getMessage());
                mStateLayout.showEmptyView();
            }

        }

        @Override
        public void onFailure(int statusCode, String content, Throwable error) {
            ToastUtils.showShortToast(R.string.net_error_work);
            // A failed request shows both the toast and the error view, whose retry click calls
            // initData.
            mStateLayout.showErrorView("网络异常，请重试！");


        }
    });
    /**
     * 分享信息接口
     */

    CloudSDKHttpHandler getShareInfoHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler(){

        @Override
        public void onSuccess(int statusCode, String content) {
            if (!TextUtils.isEmpty(content)) {
                JSONObject jsonObject = JSON.parseObject(content);
                int result = jsonObject.getIntValue("Result");
                String message = jsonObject.getString("Message");

                if (result == 10000) {

                    initData();
                } else {
                    ToastUtils.showShortToast(message);
                }
            }
        }

        @Override
        public void onFailure(int statusCode, String content, Throwable error) {
            Log.d("taskdev", content);
        }

    });

    /**
     * 领取金币奖励接口
     */
    CloudSDKHttpHandler awardTaskHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {

        @Override
        public void onSuccess(int statusCode, String content) {

            if (!TextUtils.isEmpty(content)) {
                JSONObject jsonObject = JSON.parseObject(content);
                int result = jsonObject.getIntValue("Result");
                String message = jsonObject.getString("Message");
                // getIntValue yields 0 when ReceiveJB is absent, so the toast can read 0; a value
                // of 50 gives "成功领取50金币".
                String money = String.valueOf(jsonObject.getIntValue("ReceiveJB"));

                if (result == 10000) {// 成功，刷新界面
                    initData();// 刷新界面

                    // 返回给游戏，并传参数值
                    JSONObject jsonObj = new JSONObject();
                    // Sends the same changeScore message with score "0" as the task "11" case in
                    // acceptTaskHandler.
                    jsonObj.put("type", "changeScore");
                    jsonObj.put("score", "0");
                    CloudGameSDK.getInstance().onCallback(jsonObj.toJSONString());

                    ToastUtils.showShortToast("成功领取" + money + "金币");
                } else {
                    ToastUtils.showShortToast(message);
                }
            }
        }

        @Override
        public void onFailure(int statusCode, String content, Throwable error) {
        }
    });

    /**
     * 领取任务，去领取的处理逻辑，调用的是接受任务接口
     *
     */
    @Override
    public void onAcceptTask(String taskID) {
        // Stored before the request so that acceptTaskHandler can check it for the "11" case.
        this.taskID = taskID;
        CloudNetEngine.doAcceptTask(taskID, acceptTaskHandler);
    }

    /**
     * 领取金币的奖励
     */
    @Override
    public void onAwardTask(String taskId) {
        // Unlike onAcceptTask, this does not store the id, because awardTaskHandler never reads
        // one.
        CloudNetEngine.doAwardTask(taskId, awardTaskHandler);
    }

}
