package com.u8.sdk.platform;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.u8.sdk.PayParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.log.Log;
import com.u8.sdk.verify.UToken;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the U8 channel SDK's platform (com.u8.sdk.platform.U8Platform), the channel's
 * sign-in and billing service. Results reach the listener given to init on the main thread, as
 * the channel's would:
 * <ul>
 * <li>init always succeeds (code 1);</li>
 * <li>login reports the account the game or a test gave with setLoginAccount (code 4), and fails
 * (code 5) while none was given; switchAccount reports an account change made in the channel's
 * UI;</li>
 * <li>pay answers unpaid (code 11) unless a test's own call to setPaid(true) made it paid; a paid
 * answer (code 10) carries the order as JSON {"orderID","productId","price"}.</li>
 * </ul>
 */
public class U8Platform {

    private static final String TAG = "U8Platform";
    private static U8Platform instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private U8InitListener listener;
    private UToken account;
    private boolean paid = false;
    private PayParams lastPayParams;

    public static U8Platform getInstance() {
        if (instance == null) {
            instance = new U8Platform();
        }
        return instance;
    }

    public void init(Activity activity, U8InitListener initListener) {
        U8SDK.getInstance().init(activity);
        this.listener = initListener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitResult(1, "init success");
            }
        });
    }

    public void login(Activity activity) {
        if (listener == null) {
            return;
        }
        final UToken token = account;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (token == null) {
                    listener.onLoginResult(5, null);
                } else {
                    listener.onLoginResult(4, token);
                }
            }
        });
    }

    public void logout() {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLogout();
            }
        });
    }

    public void pay(Activity activity, final PayParams params) {
        lastPayParams = params;
        if (listener == null) {
            return;
        }
        final boolean isPaid = paid && params != null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isPaid) {
                    listener.onPayResult(11, "unpaid");
                    return;
                }
                JSONObject order = new JSONObject();
                try {
                    order.put("orderID", params.getOrderID());
                    order.put("productId", params.getProductId());
                    order.put("price", params.getPrice());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.onPayResult(10, order.toString());
            }
        });
    }

    public void exitSDK(final U8ExitListener exitListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                exitListener.onGameExit();
            }
        });
    }

    /** The game's server-verified pay data; the stand-in has no channel to hand it to. */
    public void notifySdkPay(String data) {
        Log.i(TAG, "notifySdkPay: " + data);
    }

    public void submitExtraData(UserExtraData data) {
        Log.i(TAG, "submitExtraData type " + data.getDataType() + " role " + data.getRoleID());
    }

    /** Sets the account that login reports from now on. */
    public void setLoginAccount(String accounts, String password, String extendParameters) {
        account = new UToken(accounts, password, extendParameters);
    }

    /**
     * The player switches account in the channel's own UI: login reports the new account from
     * now on, and the listener is told at once.
     */
    public void switchAccount(String accounts, String password, String extendParameters) {
        setLoginAccount(accounts, password, extendParameters);
        final UToken token = account;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSwitchAccount(token);
            }
        });
    }

    /** Only a test's own call may set payments paid. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public PayParams getLastPayParams() {
        return lastPayParams;
    }
}
