package sdk.fuyun.pay.net;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import sdk.fuyun.pay.ApiManager;

/**
 * Points "pay_domain_key" at the account service the game names in its manifest meta-data:
 * "pay_domain" for release (type 1), "pay_domain_debug" for debug (type 2); host[:port][/path]
 * without scheme.
 */
public class ApiServiceItem {

    private static final ApiServiceItem instance = new ApiServiceItem();

    public static ApiServiceItem getInstance() {
        return instance;
    }

    public void init(int type) {
        Context context = ApiManager.mContext;
        String domain = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                domain = info.metaData.getString(type == 2 ? "pay_domain_debug" : "pay_domain");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        BaseApiHelper.getInstance().setApiServerDomain("pay_domain_key", domain);
    }
}
