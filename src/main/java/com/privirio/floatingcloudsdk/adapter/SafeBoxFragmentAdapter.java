/*
 * Supplies the three safe-box pages to a pager: deposit coins, take coins out, and change the
 * safe-box password.
 */
package com.privirio.floatingcloudsdk.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.privirio.floatingcloudsdk.ui.DepositFragment;
import com.privirio.floatingcloudsdk.ui.ModifyPasswordRootFragment;
import com.privirio.floatingcloudsdk.ui.TakeoutFragment;

public class SafeBoxFragmentAdapter extends FragmentStatePagerAdapter {
    /**
     * Only its length is read here, which fixes the page count at 3.
     */
    String[] mTitles = {"存入金币","取出金币","修改保险箱密码"};
    public SafeBoxFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return mTitles.length;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return DepositFragment.newInstance();
        } else if(position == 1){
            return TakeoutFragment.newInstance();
        }
        // Every position other than 0 and 1 lands here, which with a count of 3 means position 2.
        return ModifyPasswordRootFragment.newInstance();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
