/*
 * Shows each task's title and one action button. The button's label and its callback are both
 * chosen from the status string read at bind time, and the listener decides what accepting,
 * claiming, sharing or entering a game does.
 */
package com.privirio.floatingcloudsdk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.bean.GameTaskInfo;

import java.util.List;

/**
 * Task rows with one button whose action follows the task status: "0" not accepted (accept),
 * "1" accepted (go and do it), "2" done (claim the reward), anything else finished.
 */
public class GameTaskAdapter extends RecyclerView.Adapter<GameTaskAdapter.MyViewHolder> {
    private Context mContext;
    /**
     * Null until setItemList is called, so a fresh adapter shows no rows.
     */
    private List<GameTaskInfo.GameTaskItem> items;
    private OnOperatorListener onOperatorListener;

    public GameTaskAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final GameTaskInfo.GameTaskItem item = items.get(position);
        final String status = item.getStatus();
        holder.tvTaskName.setText(item.getTitle());
        // Reset first, because a recycled holder may still be disabled from a finished row.
        holder.btnOperate.setEnabled(true);
        // TextUtils.equals handles a null status, which matches none of the codes and so shows the
        // disabled finished state.
        if (TextUtils.equals(status, "0")) {
            holder.btnOperate.setText("领取任务");
        } else if (TextUtils.equals(status, "1")) {
            holder.btnOperate.setText("去完成");
        } else if (TextUtils.equals(status, "2")) {
            holder.btnOperate.setText("领取奖励");
        } else {
            holder.btnOperate.setText("已完成");
            holder.btnOperate.setEnabled(false);
        }
        // The click reads the status captured above, e.g. status "2" with id "t9" calls
        // onAwardTask("t9"), while status "1" falls through to the game check.
        holder.btnOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onOperatorListener == null) {
                    return;
                }
                if (TextUtils.equals(status, "0")) {
                    onOperatorListener.onAcceptTask(item.getTaskID());
                } else if (TextUtils.equals(status, "2")) {
                    onOperatorListener.onAwardTask(item.getTaskID());
                } else if (TextUtils.isEmpty(item.getGameid())) {
                    // A task with no game to enter is done by sharing.
                    onOperatorListener.onShareTask(item);
                } else {
                    // A status "1" task with a game id goes to onGoToFinish; a disabled finished
                    // row gets no clicks here.
                    onOperatorListener.onGoToFinish(item);
                }
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.sdk_list_game_task_item, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Replaces the list reference, not its contents, and rebinds every row.
     */
    public void setItemList(List<GameTaskInfo.GameTaskItem> itemList) {
        this.items = itemList;
        notifyDataSetChanged();
    }

    public void setOnOperatorListener(OnOperatorListener onOperatorListener) {
        this.onOperatorListener = onOperatorListener;
    }

    /**
     * Accept and award pass only the task id; finish and share receive the whole item.
     */
    public interface OnOperatorListener {
        void onGoToFinish(GameTaskInfo.GameTaskItem item);

        void onShareTask(GameTaskInfo.GameTaskItem item);

        void onAcceptTask(String taskID);

        void onAwardTask(String taskId);
    }

    /**
     * Caches the name view and the button once per inflated row.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvTaskName;
        Button btnOperate;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvTaskName = (TextView) itemView.findViewById(R.id.tv_task_name);
            btnOperate = (Button) itemView.findViewById(R.id.btn_operate);
        }
    }
}
