/*
 * Feeds a grid of amount buttons from a list of pay items and keeps one index as the selected
 * item. getView reuses row views through a ViewHolder stored as the view's tag. It labels each
 * button with the item's amount followed by 元 and marks only the row whose index equals
 * checkedFlag as selected. setCheckedFlag and setItemList both store their value and then redraw
 * the grid.
 */
package com.privirio.floatingcloudsdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.bean.PayItem;

import java.util.List;

public class PayParAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Index of the highlighted item; it starts at 0, so the first amount is selected until
     * setCheckedFlag is called.
     */
    private int checkedFlag = 0;
    private List<PayItem> mPayItems;

    public PayParAdapter(Context context) {
        this.mContext = context;
    }

    static class ViewHolder{
        Button btnAmount;
    }

    public int getCheckedFlag() {
        return checkedFlag;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is not asked for any row before setItemList
        // has run.
        return mPayItems == null?0:mPayItems.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        if(view == null){
            view = View.inflate(mContext, R.layout.sdk_grid_view_pay_item, null);
            holder = new ViewHolder();
            holder.btnAmount = (Button) view.findViewById(R.id.btn_amount);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }

        holder.btnAmount.setText(mPayItems.get(i).getAmount()+"元");

        //设置默认选中的物品;
        if(checkedFlag == i){
            holder.btnAmount.setSelected(true);
        }else{
            holder.btnAmount.setSelected(false);
        }
        return view;
    }

    public void setCheckedFlag(int checkedFlag) {
        this.checkedFlag = checkedFlag;
        notifyDataSetChanged();
    }

    public void setItemList(List<PayItem> payItemList){
        this.mPayItems = payItemList;
        notifyDataSetChanged();
    }
}
