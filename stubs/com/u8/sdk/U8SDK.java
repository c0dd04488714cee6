package com.u8.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the U8 channel SDK's core object (com.u8.sdk.U8SDK), which no reachable registry
 * serves. It keeps the context given at platform init, the auth server URL and the channel user
 * id; the activity lifecycle calls have no channel to forward to and do nothing.
 */
public class U8SDK {

    /** Switch the game sets for the YYB channel (no reconnect on network loss). */
    public static boolean DOWN_LINE_YYB = false;

    private static U8SDK instance;

    private Context context;
    private String sdkUserID;

    public static U8SDK getInstance() {
        if (instance == null) {
            instance = new U8SDK();
        }
        return instance;
    }

    /** Called by U8Platform.init. */
    public void init(Activity activity) {
        this.context = activity.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    /** The U8 auth server; this stand-in has none. */
    public String getAuthURL() {
        return "";
    }

    public void setSDKUserID(String sdkUserID) {
        this.sdkUserID = sdkUserID;
    }

    public String getSDKUserID() {
        return sdkUserID;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onPause() {
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onStart() {
    }

    public void onStop() {
    }
}
