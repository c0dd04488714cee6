package app.collect.util;

import app.collect.event.CollectConfig;

import android.util.Log;

/**
 * Error log of the event collector, written in debug mode only.
 */
public class Logger2 {
    private static final String TAG = "CollectManager";

    public static void error(String msg) {
        if (CollectConfig.debug) {
            Log.e(TAG, msg);
        }
    }
}
