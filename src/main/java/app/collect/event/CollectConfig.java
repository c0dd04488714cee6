/*
 * Holds the collector's settings as public static fields that the payload builder and the request
 * class read, fills the device facts once in init, and encodes a raw report with DES. init must
 * run after SharedPreferencesManager.init, because it reads userId and the report cache through
 * the preferences that method sets. It ends by recording whether a report is cached and then
 * calling ApiNet.postCache.
 */
package app.collect.event;

import a.collect.ApiNet;
import a.collect.cache.ReportCache;
import app.collect.util.Logger2;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.privirio.floatingcloudsdk.base.manager.SharedPreferencesManager;
import com.privirio.floatingcloudsdk.utils.DesUtil;

/**
 * Settings and device facts of the event collector, and the encoding of its reports.
 * trackUrl (every report) and initUrl (the install report) are the collector's addresses; the game sets them.
 */
public class CollectConfig {
    private static final String KEY = "YOUR_COLLECT_KEY";

    public static String trackUrl = "";
    public static String initUrl = "";
    public static boolean debug;
    /**
     * PayloadBuilder reads this flag; false makes every buildPayload call return null.
     */
    public static boolean reportingEnabled = true;
    /**
     * Set from the cache state in init, and set to true by each failed send.
     */
    public static boolean initPending;

    public static int appId;
    public static int appVer;
    public static int jvr;
    public static int jverCode;
    public static int pkgId;
    public static int gameId;
    public static long userId;

    public static boolean armDevice;
    public static String phoneNumber = "";
    public static String location = "";

    public static void init(Activity activity, int appId, int appVer, int jvr, int jverCode) {
        CollectConfig.appId = appId;
        CollectConfig.appVer = appVer;
        CollectConfig.jvr = jvr;
        CollectConfig.jverCode = jverCode;
        // A stored userId wins; the current field value is only the fallback when none is stored.
        userId = SharedPreferencesManager.getInstance().getLong("userId", userId, false);
        // True when the first, preferred ABI is an ARM one; an empty ABI list gives false.
        armDevice = Build.SUPPORTED_ABIS.length > 0 && Build.SUPPORTED_ABIS[0].startsWith("arm");
        try {
            phoneNumber = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
        } catch (SecurityException e) {
            phoneNumber = "";
        }
        try {
            Location last = ((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            // With no last fix, the previous location string stays as it was.
            if (last != null) {
                location = last.getLatitude() + "," + last.getLongitude();
            }
        } catch (SecurityException | IllegalArgumentException e) {
            location = "";
        }
        ApiNet.init(activity);
        // Read before postCache runs, so it reflects what was cached before this call.
        initPending = ReportCache.load() != null;
        ApiNet.postCache();
    }

    /** DES of the raw report as Base64; null when it cannot be encoded. */
    public static String encrypt(String rawData) {
        try {
            return DesUtil.encryptDES(rawData, KEY);
        } catch (Exception e) {
            Logger2.error(String.valueOf(e));
            return null;
        }
    }
}
