package com.privirio.floatingcloudsdk.inter;

/**
 * Listener type of CloudGameSDK's unused static field; no call is made on it.
 */
public interface OnCheckActivityIsNULLListener {
}
