package com.privirio.floatingcloudsdk.widget;

/**
 * Wait-dialog control of a screen.
 */
public interface DialogControl {

    void hideWaitDialog();

    WaitDialog showWaitDialog();

    WaitDialog showWaitDialog(int resid);

    WaitDialog showWaitDialog(String text);
}
