/*
 * Lists promotions as radio-style buttons with exactly one row highlighted. Binding selects the
 * row at selectFlag and hides its badge, while every other row shows its badge. A click stores the
 * clicked position, hands that item's URL to the optional listener, then rebinds all rows so the
 * highlight moves.
 */
package com.privirio.floatingcloudsdk.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.bean.PromotionInfo;

import java.util.List;

public class PromotionAdapter extends RecyclerView.Adapter<PromotionAdapter.MyViewHolder> {
    private List<PromotionInfo.PromotionItem> items;
    private Activity context;
    /**
     * Highlighted row; it defaults to 0, so the first promotion starts selected before any click.
     */
    private int selectFlag;
    private OnPromotionClickListener onPromotionClickListener;

    public PromotionAdapter(Activity context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items== null?0: items.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The selected row's badge is INVISIBLE rather than GONE, so it keeps its space and the
        // button does not shift when the selection moves.
        if(selectFlag == position){
            holder.btnPromotion.setSelected(true);
            holder.ivBadger.setVisibility(View.INVISIBLE);
        }else{
            holder.btnPromotion.setSelected(false);
            holder.ivBadger.setVisibility(View.VISIBLE);
        }
        holder.btnPromotion.setText(items.get(position).getTitle());
        holder.btnPromotion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored before notifyDataSetChanged below, so the rebind sees the new selection.
                selectFlag = position;
                // Without a listener the click still moves the highlight but opens nothing.
                if(onPromotionClickListener != null) {
                    onPromotionClickListener.onClick(items.get(position).getURL());
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false applies the RecyclerView's layout
        // params and leaves attaching the row to the RecyclerView.
        View view = context.getLayoutInflater().inflate(R.layout.sdk_list_promotion_item, parent, false);
        return new MyViewHolder(view);
    }

    public void setItemList(List<PromotionInfo.PromotionItem> itemList){
        this.items = itemList;
        notifyDataSetChanged();
    }

    public void setOnPromotionClickListener(OnPromotionClickListener onPromotionClickListener) {
        this.onPromotionClickListener = onPromotionClickListener;
    }

    public interface OnPromotionClickListener{
        void onClick(String url);
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        RadioButton btnPromotion;
        ImageView ivBadger;
        public MyViewHolder(View itemView) {
            super(itemView);
            btnPromotion = (RadioButton) itemView.findViewById(R.id.btn_promotion);
            ivBadger = (ImageView) itemView.findViewById(R.id.iv_badger);
        }
    }
}
