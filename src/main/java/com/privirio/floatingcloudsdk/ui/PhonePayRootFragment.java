/*
 * Container for phone payment. newInstance packs the pay type, notice, item type and item list
 * into the arguments. onLazyInitView reads them back and loads a PhonePayFragment built from them
 * into the frame.
 */
package com.privirio.floatingcloudsdk.ui;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.bean.PayItem;
import com.privirio.floatingcloudsdk.ui.pay.fragment.PhonePayFragment;

import java.util.ArrayList;
import java.util.List;

public class PhonePayRootFragment extends BaseContainerFragment {

    public static PhonePayRootFragment newInstance(String payType, String payNotice,List<PayItem> payItemList,String payItemType){
        Bundle args = new Bundle();
        args.putString("pay_type", payType);
        args.putString("pay_notice", payNotice);
        args.putString("pay_item_type", payItemType);
        // The runtime cast only checks for ArrayList, so the caller must pass an ArrayList or
        // null. A LinkedList, for example, throws ClassCastException here.
        args.putParcelableArrayList("pay_items", (ArrayList<? extends Parcelable>) payItemList);
        PhonePayRootFragment fragment = new PhonePayRootFragment();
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
        Bundle bundle = getArguments();
        // A missing or null type or notice becomes "" here, so PhonePayFragment always gets
        // non-null strings for these two.
        String payType = bundle.getString("pay_type","");
        String payNotice = bundle.getString("pay_notice","");
        // No default is given, so the item type can reach PhonePayFragment as null.
        String payItemType = bundle.getString("pay_item_type");
        ArrayList<PayItem> payItemList = bundle.getParcelableArrayList("pay_items");
        // The arguments are read on every lazy init but used only on the first one, which has no
        // saved state.
        if (savedInstanceState == null){
            loadRootFragment(R.id.fl_container, PhonePayFragment.newInstance(payType,payNotice,payItemList,payItemType));
        }
    }
}
