/*
 * Binds cloud messages to rows of title and time, and sends both row taps and delete taps to a
 * single listener, passing the item itself and, for deletes, its bind position.
 */
package com.privirio.floatingcloudsdk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.bean.CloudMessageItem;

import java.util.List;

/**
 * Cloud message rows: tapping a row opens the message, its delete button asks to delete it. The
 * list belongs to the fragment, which removes the deleted row by the position handed out here.
 */
public class CloudMessageAdapter extends RecyclerView.Adapter<CloudMessageAdapter.MyViewHolder> {
    private Context mContext;
    private List<CloudMessageItem.Item> items;
    /**
     * Read at click time, so it may be set after rows are bound; while it is null, both kinds of
     * tap do nothing.
     */
    private OnDeleteMessageListener onDeleteMessageListener;

    public CloudMessageAdapter(Context context, List<CloudMessageItem.Item> items) {
        this.mContext = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The item is captured along with the position, so the listener receives the data this row
        // was bound with.
        final CloudMessageItem.Item item = items.get(position);
        holder.tvTitle.setText(item.getTitle());
        holder.tvTime.setText(item.getTime());
        // The position is the index into the fragment's list; every change to that list is
        // followed by notifyDataSetChanged, which binds the rows again.
        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onDeleteMessageListener != null) {
                    onDeleteMessageListener.onDelete(position, item);
                }
            }
        });
        // A tap on the whole row opens the message; the fresh listeners set on each bind replace
        // those left from the row's previous item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onDeleteMessageListener != null) {
                    onDeleteMessageListener.onLookup(item);
                }
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows come from sdk_list_cloud_message_item and are not attached to the parent, because
        // RecyclerView adds them.
        View view = LayoutInflater.from(mContext).inflate(R.layout.sdk_list_cloud_message_item, parent, false);
        return new MyViewHolder(view);
    }

    public void setOnDeleteMessageListener(OnDeleteMessageListener onDeleteMessageListener) {
        this.onDeleteMessageListener = onDeleteMessageListener;
    }

    /**
     * One interface serves both actions: onDelete for the delete button, onLookup for a tap
     * elsewhere on the row.
     */
    public interface OnDeleteMessageListener {
        void onDelete(int position, CloudMessageItem.Item item);

        void onLookup(CloudMessageItem.Item item);
    }

    /**
     * Caches the title, time and delete views once per inflated row.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvTime;
        TextView tvDelete;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_message_title);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvDelete = (TextView) itemView.findViewById(R.id.tv_delete);
        }
    }
}
