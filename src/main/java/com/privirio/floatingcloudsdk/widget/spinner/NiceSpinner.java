/*
 * Keeps its own copy of the entries and shows one as its text. A tap, wired in init, makes
 * showDropDown build a fresh popup over that copy. A pick sets the text, closes the popup, then
 * calls the listener with the row's index in the copy.
 */
package com.privirio.floatingcloudsdk.widget.spinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down selector: a TextView showing the selected entry; a tap opens the list of entries,
 * and picking one shows it and tells the OnItemSelectedListener its position in the attached list.
 */
public class NiceSpinner extends TextView {

    /**
     * attachDataSource copies the caller's entries in, so later changes to the caller's list are
     * not shown.
     */
    private final List<String> mItems = new ArrayList<>();
    private AdapterView.OnItemSelectedListener mOnItemSelectedListener;
    /**
     * A new popup is made on each tap; the row-click handler dismisses whichever popup this field
     * holds at that moment.
     */
    private ListPopupWindow mPopup;

    public NiceSpinner(Context context) {
        super(context);
        init();
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NiceSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setSingleLine(true);
        setGravity(Gravity.CENTER_VERTICAL);
        // Calling setOnClickListener on this view again replaces this listener, and taps stop
        // opening the list.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDropDown();
            }
        });
    }

    /**
     * Replaces the entries and shows the first one.
     */
    public void attachDataSource(List<String> items) {
        mItems.clear();
        mItems.addAll(items);
        // With no entries the text becomes "" and taps do nothing.
        setText(mItems.isEmpty() ? "" : mItems.get(0));
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    /**
     * The attached entry at position, as it was attached.
     */
    public String getSelectText(int position) {
        return mItems.get(position);
    }

    private void showDropDown() {
        if (mItems.isEmpty()) {
            return;
        }
        mPopup = new ListPopupWindow(getContext());
        mPopup.setAnchorView(this);
        mPopup.setModal(true);
        // The adapter shows mItems in order, so a row's position is its index there: entries
        // ["A","B"], tapping the second row gives position 1 and text "B".
        mPopup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, mItems));
        mPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Text is set before the listener runs, so a listener reading getText sees the new
                // entry.
                setText(mItems.get(position));
                mPopup.dismiss();
                if (mOnItemSelectedListener != null) {
                    mOnItemSelectedListener.onItemSelected(parent, view, position, id);
                }
            }
        });
        mPopup.show();
    }
}
