/*
 * Thin host page for the game-card flow. newInstance stores the payment type, notice, item type
 * and item list as arguments, and onCreateView supplies an empty container layout. onLazyInitView
 * then forwards the same four values into a GameCardPayFragment loaded as its root child.
 */
package com.privirio.floatingcloudsdk.ui.pay.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.bean.PayItem;
import com.privirio.floatingcloudsdk.ui.BaseContainerFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 游戏卡充值根 Fragment
 */
public class GameCardPayRootFragment extends BaseContainerFragment {

    public static GameCardPayRootFragment newInstance(String payType, String payNotice, List<PayItem> normalPayItem,
                                                      String payItemType) {
        Bundle args = new Bundle();
        args.putString("pay_type", payType);
        args.putString("pay_notice", payNotice);
        args.putString("pay_item_type", payItemType);
        args.putParcelableArrayList("pay_items", (ArrayList<? extends Parcelable>) normalPayItem);
        GameCardPayRootFragment fragment = new GameCardPayRootFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_container, container, false);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        Bundle args = getArguments();
        String payType = args.getString("pay_type", "");
        String payNotice = args.getString("pay_notice", "");
        // No default is given here, so a missing item type is passed on as null, unlike the two
        // strings above, which fall back to empty.
        String payItemType = args.getString("pay_item_type");
        ArrayList<PayItem> normalPayItem = args.getParcelableArrayList("pay_items");

        // Loads only on a fresh start; after a restore the fragment manager brings back the
        // existing child, and loading again would stack a second GameCardPayFragment.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.fl_container, GameCardPayFragment.newInstance(payType, payNotice,
                    normalPayItem, payItemType));
        }
    }
}
