/*
 * Shows the safe box screen, whose controls depend on the screen orientation. In landscape, three
 * radio buttons switch a NoScrollViewPager between the pages of SafeBoxFragmentAdapter inside this
 * fragment. In other orientations, three buttons each push a separate deposit, take-out or
 * password change fragment. One click listener serves both layouts and dispatches on the clicked
 * view's id.
 */
package com.privirio.floatingcloudsdk.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.adapter.SafeBoxFragmentAdapter;
import com.privirio.floatingcloudsdk.widget.NoScrollViewPager;

/**
 * 保险箱
 */
public class SafeBoxFragment extends HomeFragment{
    /**
     * Set only in landscape, and in this class the rb_ ids that use it are wired only in that
     * layout too.
     */
    private NoScrollViewPager mViewPager;
    private RadioGroup mRadioGroup;

    public static SafeBoxFragment newInstance() {
        Bundle args = new Bundle();
        SafeBoxFragment fragment = new SafeBoxFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_safe_box;
    }

    /**
     * Compares the view id against the ids of both layouts. An id from neither layout does
     * nothing.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_deposit) {
                start(DepositFragment.newInstance());
            } else if (id == R.id.btn_take_out) {
                start(TakeoutFragment.newInstance());
            } else if (id == R.id.btn_revise) {
                start(ModifyPasswordRootFragment.newInstance());
            } else if (id == R.id.rb_1) {
                mViewPager.setCurrentItem(0);
            } else if (id == R.id.rb_2) {
                mViewPager.setCurrentItem(1);
            } else if (id == R.id.rb_3) {
                mViewPager.setCurrentItem(2);
            }
        }
    };

    @Override
    public void initView(View view) {
        super.initView(view);
        // Each orientation inflates different views, so only the ids of the current layout are
        // looked up.
        if(screenOrientation == Configuration.ORIENTATION_LANDSCAPE){
            mRadioGroup = (RadioGroup) view.findViewById(R.id.radio_group);
            view.findViewById(R.id.rb_1).setOnClickListener(onClickListener);
            view.findViewById(R.id.rb_2).setOnClickListener(onClickListener);
            view.findViewById(R.id.rb_3).setOnClickListener(onClickListener);
            mViewPager = (NoScrollViewPager) view.findViewById(R.id.view_pager);
            // The child fragment manager makes this fragment own the pager's pages; page 0 is
            // shown first.
            mViewPager.setAdapter(new SafeBoxFragmentAdapter(getChildFragmentManager()));
            mViewPager.setCurrentItem(0);
        }else {
            view.findViewById(R.id.btn_deposit).setOnClickListener(onClickListener);
            view.findViewById(R.id.btn_take_out).setOnClickListener(onClickListener);
            view.findViewById(R.id.btn_revise).setOnClickListener(onClickListener);
        }
    }

    @Override
    protected CharSequence setTitleText() {
        return "保险箱";
    }

    @Override
    protected View setRightView() {
        return null;
    }
}
