package sdk.fuyun.pay.utils;

import android.content.Context;
import android.util.Log;

/**
 * Log output of the account SDK, written only while sLogSwitch is on. Tags carry the app's package
 * name once a context is set, so the game's lines tell apart from other apps'.
 */
public class Logger {
    public static boolean sLogSwitch = false;
    private static String prefix = "";

    public static void setContext(Context context) {
        prefix = context == null ? "" : context.getPackageName() + "/";
    }

    public static void iTag(String tag, String msg) {
        if (sLogSwitch) {
            Log.i(prefix + tag, String.valueOf(msg));
        }
    }

    public static void eTag(String tag, String msg) {
        if (sLogSwitch) {
            Log.e(prefix + tag, String.valueOf(msg));
        }
    }
}
