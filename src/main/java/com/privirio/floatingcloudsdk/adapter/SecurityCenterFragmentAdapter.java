/*
 * Supplies four security pages to a pager in the order of mTitles, and passes the auth flag given
 * at construction to the first page only.
 */
package com.privirio.floatingcloudsdk.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.privirio.floatingcloudsdk.ui.BindPhoneRootFragment;
import com.privirio.floatingcloudsdk.ui.ChangeLoginPasswordRootFragment;
import com.privirio.floatingcloudsdk.ui.SettingSecurityFragment;
import com.privirio.floatingcloudsdk.ui.UserAuthFragment;

public class SecurityCenterFragmentAdapter extends FragmentStatePagerAdapter {
    /**
     * Fixed at construction, since no setter exists; a different value needs a new adapter.
     */
    private boolean isAuth;
    String[] mTitles = {"实名认证","设置密保","修改密码","绑定手机"};
    public SecurityCenterFragmentAdapter(FragmentManager fm,boolean isAuth) {
        super(fm);
        this.isAuth = isAuth;
    }

    @Override
    public int getCount() {
        return mTitles.length;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return UserAuthFragment.newInstance(isAuth);
        } else if(position == 1){
            return SettingSecurityFragment.newInstance();
        }else if(position == 2){
            return ChangeLoginPasswordRootFragment.newInstance();
        }
        // Reached for position 3, the last of the four counted titles.
        return BindPhoneRootFragment.newInstance();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE lets notifyDataSetChanged rebuild the pages rather than reuse the ones
        // already created.
        return POSITION_NONE;
    }
}
