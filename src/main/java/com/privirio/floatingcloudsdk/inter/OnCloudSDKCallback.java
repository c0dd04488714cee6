package com.privirio.floatingcloudsdk.inter;

/**
 * SDK to game channel: msg is a JSON string such as {"type":"changeScore","score":"0"}.
 */
public interface OnCloudSDKCallback {
    void onCallback(String msg);
}
