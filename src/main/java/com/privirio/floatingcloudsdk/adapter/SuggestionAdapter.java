/*
 * Shows a fixed array of option strings as tappable text rows with a single selection, and
 * getOptionType returns the string at the selected index. One shared click listener serves every
 * row. Each bind stores the row's position as the view's tag, and a tap reads it back into
 * selectFlag and redraws all rows.
 */
package com.privirio.floatingcloudsdk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privirio.floatingcloudsdk.R;

public class SuggestionAdapter extends RecyclerView.Adapter<SuggestionAdapter.MyViewHolder> {
    private String[] mArray;
    private Context mContext;
    /**
     * Defaults to 0, so the first option counts as chosen even if the user never taps.
     */
    private int selectFlag;
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            selectFlag = (int) view.getTag();
            notifyDataSetChanged();
        }
    };

    public SuggestionAdapter(Context context, String[] array) {
        this.mContext = context;
        this.mArray = array;
    }

    @Override
    public int getItemCount() {
        return mArray==null?0:mArray.length;
    }

    public String getOptionType() {
        // Needs a non-empty array; with a null array or zero options this throws.
        return mArray[selectFlag];
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.textView.setText(mArray[position]);
        if(selectFlag == position){
            holder.textView.setSelected(true);
        }else{
            holder.textView.setSelected(false);
        }
        // Reset on every bind, so a reused view reports its current position and not an earlier
        // one.
        holder.textView.setTag(position);
        holder.textView.setOnClickListener(onClickListener);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.sdk_recycler_suggestion_item, null);

        return new MyViewHolder(view);
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView textView;

        public MyViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.textView);
        }
    }
}
