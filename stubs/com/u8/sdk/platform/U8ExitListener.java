package com.u8.sdk.platform;

/**
 * Stand-in for the U8 channel SDK's exit callback (com.u8.sdk.platform.U8ExitListener): the
 * channel has no exit dialog of its own, so the game shows its own.
 */
public interface U8ExitListener {
    void onGameExit();
}
