package sdk.fuyun.pay.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.privirio.floatingcloudsdk.utils.TDevice;

/**
 * The device id the account requests carry.
 */
public class DeviceUtils {

    /**
     * Android's id for the given context, else the id TDevice keeps for this install.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(id) ? TDevice.getIMEI() : id;
    }
}
