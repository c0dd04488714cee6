package com.u8.sdk.platform;

import com.u8.sdk.ProductQueryResult;
import com.u8.sdk.U8Order;
import com.u8.sdk.verify.UToken;

import java.util.List;

/**
 * Stand-in for the U8 channel SDK's result listener (com.u8.sdk.platform.U8InitListener).
 * Codes: init 1 ok / 2 fail; login 4 ok / 5 fail; pay 10 ok / 11 fail / 33 cancel / 34 unknown.
 */
public interface U8InitListener {

    void onInitResult(int code, String msg);

    void onLoginResult(int code, UToken token);

    void onSwitchAccount(UToken token);

    void onLogout();

    void onPayResult(int code, String msg);

    void onSinglePayResult(int code, U8Order order);

    void onProductQueryResult(List<ProductQueryResult> result);

    void onResult(int code, String msg);

    void onDestroy();
}
