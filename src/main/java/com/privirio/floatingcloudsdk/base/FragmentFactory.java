/*
 * Maps a numeric tab position to the fragment shown for it. Callers reach one shared factory
 * through getInstance() and ask it for a fragment per position.
 */
package com.privirio.floatingcloudsdk.base;

import com.privirio.floatingcloudsdk.fragmentation.SupportFragment;
import com.privirio.floatingcloudsdk.ui.CloudMessageFragment;
import com.privirio.floatingcloudsdk.ui.GameTaskFragment;
import com.privirio.floatingcloudsdk.ui.LuckyCatFragment;
import com.privirio.floatingcloudsdk.ui.PromotionFragment;
import com.privirio.floatingcloudsdk.ui.RechargeCenterFragment;
import com.privirio.floatingcloudsdk.ui.SafeBoxFragment;
import com.privirio.floatingcloudsdk.ui.ServersCenterFragment;
import com.privirio.floatingcloudsdk.ui.SettingFragment;
import com.privirio.floatingcloudsdk.ui.UserCenterFragment;

public class FragmentFactory {
    private static FragmentFactory instance;

    /**
     * The factory is built on the first call, and later calls return that same object.
     */
    public static FragmentFactory getInstance() {
        if (instance == null) {
            instance = new FragmentFactory();
        }
        return instance;
    }

    /**
     * 生成Fragment
     */
    public SupportFragment create(int position) {
        // Positions 0 to 8 each select one fragment class and return that class's newInstance()
        // result. For example, position 4 yields UserCenterFragment.newInstance().
        if (position == 0) {
            return RechargeCenterFragment.newInstance();
        } else if (position == 1) {
            return CloudMessageFragment.newInstance();
        } else if (position == 2) {
            return SafeBoxFragment.newInstance();
        } else if (position == 3) {
            return GameTaskFragment.newInstance();
        } else if (position == 4) {
            return UserCenterFragment.newInstance();
        } else if (position == 5) {
            return PromotionFragment.newInstance();
        } else if (position == 6) {
            return ServersCenterFragment.newInstance();
        }else if (position == 7) {
            return SettingFragment.newInstance();
        }else if (position == 8) {
            return LuckyCatFragment.newInstance();
        }
        // Any other position, including negatives or 9 and above, returns null, so callers must
        // check the result before adding it.
        return null;
    }
}
