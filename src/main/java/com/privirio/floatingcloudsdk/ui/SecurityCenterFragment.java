/*
 * Shows the security center as a NoScrollViewPager driven by a radio group. The is_auth flag given
 * to newInstance travels in the arguments, is read back in onCreate and is handed to
 * SecurityCenterFragmentAdapter when initView builds the pager. Checking a radio button selects
 * the matching pager page.
 */
package com.privirio.floatingcloudsdk.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RadioGroup;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.adapter.SecurityCenterFragmentAdapter;
import com.privirio.floatingcloudsdk.widget.NoScrollViewPager;

/**
 * 安全中心
 */

public class SecurityCenterFragment extends HomeFragment {
    private NoScrollViewPager mViewPager;
    private RadioGroup mRadioGroup;
    /**
     * False unless the arguments carry is_auth. Fragment.onCreate runs before the view is created,
     * so the flag is set by the time initView passes it to the adapter.
     */
    private boolean isAuth;
    public static SecurityCenterFragment newInstance(boolean isAuth) {
        Bundle args = new Bundle();
        args.putBoolean("is_auth",isAuth);
        SecurityCenterFragment fragment = new SecurityCenterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.sdk_fragment_security_center;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mRadioGroup = (RadioGroup) view.findViewById(R.id.radio_group);
        mViewPager = (NoScrollViewPager) view.findViewById(R.id.view_pager);
        mViewPager.setAdapter(new SecurityCenterFragmentAdapter(getChildFragmentManager(),isAuth));
        mViewPager.setCurrentItem(0);
        // Checked before the listener is attached, so this first selection does not trigger
        // onCheckedChanged. The pager is set to page 0 directly above.
        mRadioGroup.check(R.id.rb_1);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // rb_1 to rb_3 map to pages 0 to 2, and any other checked id goes to page 3.
                if (checkedId == R.id.rb_1) {
                    mViewPager.setCurrentItem(0);
                } else if (checkedId == R.id.rb_2) {
                    mViewPager.setCurrentItem(1);
                } else if (checkedId == R.id.rb_3) {
                    mViewPager.setCurrentItem(2);
                }else{
                    mViewPager.setCurrentItem(3);
                }
                mRadioGroup.check(checkedId);
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null){
            isAuth = bundle.getBoolean("is_auth");
        }
    }

    @Override
    protected CharSequence setTitleText() {
        return "安全中心";
    }

    @Override
    protected View setRightView() {
        return null;
    }
}
