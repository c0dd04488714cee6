/*
 * Binds recharge records to rows inflated from sdk_list_charge_record_item; the count and each
 * bind read the shared list directly, so this adapter copies and caches nothing.
 */
package com.privirio.floatingcloudsdk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.bean.ChargeRecordInfo;

import java.util.List;

/**
 * Rows of the recharge record. The list belongs to the fragment, which changes it in place and
 * then calls notifyDataSetChanged, so the same instance is kept here.
 */
public class ChargeRecordAdapter extends RecyclerView.Adapter<ChargeRecordAdapter.MyViewHolder> {
    private Context mContext;
    private List<ChargeRecordInfo.ChargeRecordItem> items;

    /**
     * The list is stored as given, not copied, so the fragment's edits show up here.
     */
    public ChargeRecordAdapter(Context context, List<ChargeRecordInfo.ChargeRecordItem> items) {
        this.mContext = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so no bind runs against it.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ChargeRecordInfo.ChargeRecordItem item = items.get(position);
        holder.tvTime.setText(item.getTime());
        // The yuan sign is appended to the amount, e.g. 30 shows as "30元".
        holder.tvAmount.setText(item.getAmount() + "元");
        holder.tvStatus.setText(item.getStatus());
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, RecyclerView adds the row itself, while parent still supplies
        // the layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.sdk_list_charge_record_item, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Looks the three text views up once per inflated row, so binding only sets text.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvTime;
        TextView tvAmount;
        TextView tvStatus;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvAmount = (TextView) itemView.findViewById(R.id.tv_amount);
            tvStatus = (TextView) itemView.findViewById(R.id.tv_status);
        }
    }
}
