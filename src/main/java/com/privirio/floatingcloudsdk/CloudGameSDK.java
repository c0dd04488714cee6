/*
 * Serves as the single entry point through which the game reaches the SDK's overlay screens, its
 * menu, pay and share dialogs, device and manifest queries, and stored settings. Most show methods
 * post to the UI thread of Main.mSDKActivity, attach the shared Main.mSDKContainer to the
 * activity's content and load a fragment into fl_container. finishSDK detaches that container
 * again, and isSDKVisibly reports whether it is attached. The "logontype" SDK meta value "u8logon"
 * swaps in the U8 variants of the menu, pay, user center, servers center and setting screens. init
 * is meant to come first: it splits the channel into union and site ids, reports the device to the
 * server, saves a GameInfo that the id getters read, and then asks whether the game is in check
 * mode. Dialog fields are kept between calls so that the hide methods can dismiss them later.
 */
package com.privirio.floatingcloudsdk;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privirio.floatingcloudsdk.base.AppConfig;
import com.privirio.floatingcloudsdk.base.AppContext;
import com.privirio.floatingcloudsdk.base.manager.SharedPreferencesManager;
import com.privirio.floatingcloudsdk.bean.GameInfo;
import com.privirio.floatingcloudsdk.bean.UserInfo;
import com.privirio.floatingcloudsdk.fragmentation.SupportActivity;
import com.privirio.floatingcloudsdk.inter.OnCheckActivityIsNULLListener;
import com.privirio.floatingcloudsdk.net.CloudNetEngine;
import com.privirio.floatingcloudsdk.net.CloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.net.ICloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.ui.CloudMessageFragment;
import com.privirio.floatingcloudsdk.ui.ForgetLoginPswFragmet;
import com.privirio.floatingcloudsdk.ui.GameTaskFragment;
import com.privirio.floatingcloudsdk.ui.InviteFriendFragment;
import com.privirio.floatingcloudsdk.ui.LuckyCatFragment;
import com.privirio.floatingcloudsdk.ui.PromotionFragment;
import com.privirio.floatingcloudsdk.ui.RechargeCenterFragment;
import com.privirio.floatingcloudsdk.ui.SafeBoxFragment;
import com.privirio.floatingcloudsdk.ui.ServersCenterFragment;
import com.privirio.floatingcloudsdk.ui.SettingFragment;
import com.privirio.floatingcloudsdk.ui.UserCenterFragment;
import com.privirio.floatingcloudsdk.ui.dialog.MenuDialog;
import com.privirio.floatingcloudsdk.ui.u8sdk.U8MenuDialog;
import com.privirio.floatingcloudsdk.ui.u8sdk.U8NormalPayFragment;
import com.privirio.floatingcloudsdk.ui.u8sdk.U8ServersCenterFragment;
import com.privirio.floatingcloudsdk.ui.u8sdk.U8SettingFragment;
import com.privirio.floatingcloudsdk.ui.u8sdk.U8UserCenterFragment;
import com.privirio.floatingcloudsdk.utils.TDevice;
import com.privirio.floatingcloudsdk.utils.TLog;
import com.privirio.floatingcloudsdk.utils.ToastUtils;
import com.privirio.floatingcloudsdk.widget.ShareDialog;
import com.privirio.floatingcloudsdk.widget.SimplePayDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.velrono.cpp.Main;
import org.velrono.cpp.ThirdSdk;

public class CloudGameSDK {
    private Animation mEnterAnimation;
    private Animation mOuterAnimation;
    /**
     * Created on the first getInstance call and shared after that.
     */
    private static CloudGameSDK instance;
    private static OnCheckActivityIsNULLListener onCheckActivityIsNULLListener;
    /**
     * The dialogs below are kept so that later calls can reuse them, as with payDialog, or dismiss
     * them through doHideDialog and doHideMenu.
     */
    private MenuDialog mDialog;
    private SimplePayDialog payDialog;
    private ShareDialog mShareDialog;
    private U8MenuDialog u8mDialog;

    /**
     * The three values below are 0 until screenCapture fills them from the default display.
     */
    private int mScreenDensity;
    private int mWidth;
    private int mHeight;
    private String mScreenText;
    private int mScreenPlatform;
    /**
     * Stays null until screenCapture has run.
     */
    private MediaProjectionManager mediaProjectionManager;
    /**
     * Set through setOnRefreshSafeboxListener and notified only when a safebox result succeeds.
     */
    private OnRefreshSafeboxListener onRefreshSafeboxListener;

    public CloudGameSDK() {
    }

    /**
     * Reads an int from the application's manifest meta-data. The result is 0 when the context,
     * key, package manager or meta-data bundle is missing, when the key is absent, or when the
     * package lookup throws.
     */
    public static int doGetIntMetaData(Context context, String key) {
        int result = 0;
        if (context != null && !TextUtils.isEmpty(key)) {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                try {
                    ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    if (appInfo != null) {
                        if (appInfo.metaData != null) {
                            // Bundle.getInt falls back to 0 when the key is absent or holds a
                            // non-int value.
                            result = appInfo.metaData.getInt(key);
                        }
                    }

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * The container is removed from any current parent before it is added again, because Android
     * refuses to add a view that already has a parent. The setting fragment is then loaded as the
     * root of fl_container.
     */
    public static void doShowSetting() {
        Main.mSDKActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Main.mSDKContainer.getParent() != null) {
                    ((ViewGroup) Main.mSDKContainer.getParent()).removeView(Main.mSDKContainer);
                }
                Main.mSDKActivity.addContentView(Main.mSDKContainer, Main.mLayoutParams);
                String logonType = ThirdSdk.getMetaDataSdk("logontype");
                // Only the exact value "u8logon" selects the U8 screen. Every other value gets the
                // default one.
                if (logonType.equals("u8logon")) {
                    Main.mSDKActivity.loadRootFragment(R.id.fl_container, U8SettingFragment.newInstance());
                } else {
                    Main.mSDKActivity.loadRootFragment(R.id.fl_container, SettingFragment.newInstance());
                }

            }
        });
    }

    /**
     * Builds the instance on the first call and returns that same object on every later call.
     */
    public static CloudGameSDK getInstance() {
        if (instance == null) {
            instance = new CloudGameSDK();
        }
        return instance;
    }

    /**
     * Works like doGetIntMetaData but reads a boolean, so a missing key or any failure gives
     * false.
     */
    public boolean doGetBooleanMetaData(Context context, String key) {
        boolean result = false;
        if (context != null && !TextUtils.isEmpty(key)) {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                try {
                    ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    if (appInfo != null) {
                        if (appInfo.metaData != null) {
                            result = appInfo.metaData.getBoolean(key);
                        }
                    }

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Splits the channel at "-": the first part becomes the union id and the second becomes the
     * site id. For example, "12-34" sets union 12 and site 34. "12" sets only the union id, and
     * split drops trailing empty parts, so "12-" does the same. Null sets nothing.
     */
    public void doGetChannel(String channel) {
        if (channel != null) {
            String[] channel_str = channel.split("-");
            if (channel_str.length > 0 && channel_str[0] != null) {
                AppConfig.setsUnionID(channel_str[0]);
            }
            if (channel_str.length > 1 && channel_str[1] != null) {
                AppConfig.setsSiteID(channel_str[1]);
            }
        }
    }

    /**
     * Integer.parseInt throws NumberFormatException if the saved game id is not numeric.
     */
    public int doGetGameId() {
        return Integer.parseInt(AppContext.getInstance().getGameInfo().getGameID());
    }

    public int doGetGameVersionCode() {
        return TDevice.getVersionCode();
    }

    /**
     * Chooses one of six head images from gender and index. For example, gender 2 and index 4 give
     * "head1_1". Gender outside 1..2 or a negative index gives a key that matches none of the six,
     * so the default face is used.
     */
    public String doGetHeaderImage(int gender, int index) {
        String strHeadKey = String.format("head%d_%d", gender - 1, index % 3);
        int loadImage = R.drawable.sdk_user_center_face;   //把资源文件夹下面的图片转化
        if (strHeadKey.equals("head0_0")) {
            loadImage = R.drawable.head0_0;
        } else if (strHeadKey.equals("head0_1")) {
            loadImage = R.drawable.head0_1;
        } else if (strHeadKey.equals("head0_2")) {
            loadImage = R.drawable.head0_2;
        } else if (strHeadKey.equals("head1_0")) {
            loadImage = R.drawable.head1_0;
        } else if (strHeadKey.equals("head1_1")) {
            loadImage = R.drawable.head1_1;
        } else if (strHeadKey.equals("head1_2")) {
            loadImage = R.drawable.head1_2;
        }
        // Builds an android.resource URI from the drawable's package, type and entry name. The
        // ".png" appears only in the log line and not in the returned string.
        Uri uri = Uri.parse("android.resource://" + AppContext.context().getResources().getResourcePackageName(loadImage)
                + "/" + AppContext.context().getResources().getResourceTypeName(loadImage) + "/"
                + AppContext.context().getResources().getResourceEntryName(loadImage));
        System.out.println(uri.toString() + ".png");
        return uri.toString();
    }

    public String doGetIMEI() {
        return TDevice.getIMEI();
    }

    public String doGetNetType() {
        return TDevice.getNetType();
    }

    public String doGetOperatorType() {
        return TDevice.getOperatorType();
    }

    /**
     * Uses the site id stored in GameInfo and falls back to the one parsed from the channel when
     * that is empty. A non-numeric value throws NumberFormatException.
     */
    public int doGetSiteId() {
        String siteId = AppContext.getInstance().getGameInfo().getSiteID();
        if (TextUtils.isEmpty(siteId)) {
            return Integer.parseInt(AppConfig.getsSiteID());
        } else {
            return Integer.parseInt(siteId);
        }
    }

    /**
     * The setting counts as on when it is exactly "on" or has never been stored. Any other stored
     * value counts as off.
     */
    public boolean doGetSoundEffectState() {
        boolean isSelected;
        String effectSetting = SharedPreferencesManager.getInstance().getString("sound_effect_setting", "on");
        if (TextUtils.equals(effectSetting, "on")) {
            isSelected = true;
        } else {
            isSelected = false;
        }
        return isSelected;
    }

    /**
     * Follows the same rule as doGetSoundEffectState, but reads the music key.
     */
    public boolean doGetSoundState() {
        boolean isSelected;
        String musicSetting = SharedPreferencesManager.getInstance().getString("music_setting", "on");
        if (TextUtils.equals(musicSetting, "on")) {
            isSelected = true;
        } else {
            isSelected = false;
        }
        return isSelected;
    }

    /**
     * Gives null on any lookup failure. Bundle.getString also gives null when the key holds a
     * non-string value, such as an integer meta-data entry.
     */
    public String doGetStringMetaData(Context context, String key) {
        String result = null;
        if (context != null && !TextUtils.isEmpty(key)) {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                try {
                    ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
                    if (appInfo != null) {
                        if (appInfo.metaData != null) {
                            result = appInfo.metaData.getString(key);
                        }
                    }

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public String doGetSystemInfo() {
        return TDevice.getSystemInfo();
    }

    public String doGetSystemVersion() {
        return TDevice.getSystemVersion();
    }

    /**
     * Mirrors doGetSiteId: it uses the GameInfo union id first and falls back to the one from the
     * channel.
     */
    public int doGetUnionId() {
        String unionID = AppContext.getInstance().getGameInfo().getUnionID();
        if (TextUtils.isEmpty(unionID)) {
            return Integer.parseInt(AppConfig.getsUnionID());
        } else {
            return Integer.parseInt(unionID);
        }
    }
    public String doGetVersionName() {
        return TDevice.getVersionName();
    }

    public boolean doGetWXInstall() {
        return false;
    }

    /**
     * Checks the menu, share and pay dialogs in that order and dismisses only the first one found
     * showing, so each call closes at most one dialog. The U8 menu is not covered here.
     */
    public void doHideDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            return;
        }
        if (mShareDialog != null && mShareDialog.isShowing()) {
            mShareDialog.dismiss();
            return;
        }
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
            return;
        }
    }

    /**
     * Covers the menu dialog and the U8 one.
     */
    public void doHideMenu() {
        // Unlike doHideDialog, both checks run, so both menus can be closed in one call.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (u8mDialog != null && u8mDialog.isShowing()) {
            u8mDialog.dismiss();
        }
    }

    public void doInstallApk(String path) {
        File file = new File(path);
        // If no file exists at the path, the call does nothing.
        if (!file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From Android 7 a file URI may not leave the app, so the installer is given a content URI
        // of the manifest's FileProvider (authority: package name + ".fileprovider") to read.
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(Main.mSDKActivity, Main.mSDKActivity.getPackageName() + ".fileprovider", file)
                : Uri.parse("file://" + file.toString());
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // This grants the installer read access to the content URI. It is needed for the
        // FileProvider case.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Main.mSDKActivity.startActivity(intent);
    }

    /**
     * The dialog is created once and reused, so each call overwrites the previous parameters
     * before the dialog is shown.
     */
    public void doPayWithPriceAndPayType(final int price, final int payType, final int gameId) {
        Main.mSDKActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (payDialog == null) {
                    payDialog = new SimplePayDialog(Main.mSDKActivity);
                }
                payDialog.setPayParams(price, payType, gameId);
                payDialog.show();

            }
        });
    }

    /**
     * Platform 0 behaves like the three-argument overload and shows the dialog. Any other platform
     * only hands the parameters to the dialog without showing it here.
     */
    public void doPayWithPriceAndPayType(final int platform, final int price, final int payType, final int gameId) {
        Main.mSDKActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (payDialog == null) {
                    payDialog = new SimplePayDialog(Main.mSDKActivity);
                }
                if (platform == 0) {
                    payDialog.setPayParams(price, payType, gameId);
                    payDialog.show();
                } else {
                    payDialog.setPayParams(platform, price, payType, gameId);
                }

            }
        });
    }

    /**
     * Only passes the parameters and the order id to the dialog. It never calls show here.
     */
    public void doPayWithPriceAndPayType(final int platform, final int price, final int payType, final int gameId, final String orderId) {
        Main.mSDKActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (payDialog == null) {
                    payDialog = new SimplePayDialog(Main.mSDKActivity);
                }
                payDialog.setPayParams(platform, price, payType, gameId, orderId);

            }
        });

    }

    public void doScreenCapture(int platform, String rate, String show) {
    }

    public void doSetUserID(int userId) {
        AppContext.getInstance().saveUserID(userId);

    }

    public void doSetWeChatKey(String appId, String appSecret) {


    }

    /**
     * The container is re-attached in the same way as in doShowSetting, then the lucky cat screen
     * is loaded.
     */
    public void doShowCat() {
        Main.mSDKActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Main.mSDKContainer.getParent() != null) {
                    ((ViewGroup) Main.mSDKContainer.getParent()).removeView(Main.mSDKContainer);
                }
                Main.mSDKActivity.addContentView(Main.mSDKContainer, Main.mLayoutParams);
                Main.mSDKActivity.loadRootFragment(R.id.fl_container, LuckyCatFragment.newInstance());
            }
        });
    }

    public void doShowForgetPassword() {
        Main.mSDKActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Main.mSDKContainer.getParent() != null) {
                    ((ViewGroup) Main.mSDKContainer.getParent()).removeView(Main.mSDKContainer);
                }
                Main.mSDKActivity.addContentView(Main.mSDKContainer, Main.mLayoutParams);
                Main.mSDKActivity.loadRootFragment(R.id.fl_container, ForgetLoginPswFragmet.newInstance());
            }
        });
    }

    /**
     * Builds a new menu dialog on every call and replaces the stored one. The click listener reads
     * the field, so it dismisses the dialog created by this call.
     */
    public void doShowMenu() {
        Main.mSDKActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String logonType = ThirdSdk.getMetaDataSdk("logontype");
                if (logonType.equals("u8logon")) {
                    u8mDialog = new U8MenuDialog(Main.mSDKActivity);
                    u8mDialog.setCancelable(true);
                    u8mDialog.setCanceledOnTouchOutside(true);
                    u8mDialog.setTitle(0);
                    u8mDialog.setOnPlatformClickListener(new U8MenuDialog.OnSharePlatformClick() {
                        @Override
                        public void onPlatformClick(int id) {
                            // Each menu choice re-attaches the container before loading the chosen
                            // screen. An id that matches no branch still re-attaches the container
                            // and closes the dialog, but loads nothing new.
                            if (Main.mSDKContainer.getParent() != null) {
                                ((ViewGroup) Main.mSDKContainer.getParent()).removeView(Main.mSDKContainer);
                            }
                            Main.mSDKActivity.addContentView(Main.mSDKContainer, Main.mLayoutParams);
                            if (id == R.id.ll_charge_center) {
                                // The U8 branch differs from the default branch only in the
                                // charge, user center, servers center and setting screens.
                                Main.mSDKActivity.loadRootFragment(R.id.fl_container, U8NormalPayFragment.newInstance());
                            } else if (id == R.id.ll_cloud_message) {
                                Main.mSDKActivity.loadRootFragment(R.id.fl_container, CloudMessageFragment.newInstance());
                            } else if (id == R.id.ll_safe_box) {
                                Main.mSDKActivity.loadRootFragment(R.id.fl_container, SafeBoxFragment.newInstance());
                            } else if (id == R.id.ll_game_mission) {
                                Main.mSDKActivity.loadRootFragment(R.id.fl_container, GameTaskFragment.newInstance());
                            } else if (id == R.id.ll_user_center) {
                                Main.mSDKActivity.loadRootFragment(R.id.fl_container, U8UserCenterFragment.newInstance());
                            } else if (id == R.id.ll_huodong) {
                                Main.mSDKActivity.loadRootFragment(R.id.fl_container, PromotionFragment.newInstance());
                            } else if (id == R.id.ll_servers_center) {
                                Main.mSDKActivity.loadRootFragment(R.id.fl_container, U8ServersCenterFragment.newInstance());
                            } else if (id == R.id.ll_setting) {
                                Main.mSDKActivity.loadRootFragment(R.id.fl_container, U8SettingFragment.newInstance());
                            }
                            u8mDialog.dismiss();
                        }
                    });
                    u8mDialog.show();
                } else {
                    mDialog = new MenuDialog(Main.mSDKActivity);
                    mDialog.setCancelable(true);
                    mDialog.setCanceledOnTouchOutside(true);
                    mDialog.setTitle(0);
                    mDialog.setOnPlatformClickListener(new MenuDialog.OnSharePlatformClick() {
                        @Override
                        public void onPlatformClick(int id) {
                            if (Main.mSDKContainer.getParent() != null) {
                                ((ViewGroup) Main.mSDKContainer.getParent()).removeView(Main.mSDKContainer);
                            }
                            Main.mSDKActivity.addContentView(Main.mSDKContainer, Main.mLayoutParams);
                            if (id == R.id.ll_charge_center) {
                                Main.mSDKActivity.loadRootFragment(R.id.fl_container, RechargeCenterFragment.newInstance());
                            } else if (id == R.id.ll_cloud_message) {
                                Main.mSDKActivity.loadRootFragment(R.id.fl_container, CloudMessageFragment.newInstance());
                            } else if (id == R.id.ll_safe_box) {
                                Main.mSDKActivity.loadRootFragment(R.id.fl_container, SafeBoxFragment.newInstance());
                            } else if (id == R.id.ll_game_mission) {
                                Main.mSDKActivity.loadRootFragment(R.id.fl_container, GameTaskFragment.newInstance());
                            } else if (id == R.id.ll_user_center) {
                                Main.mSDKActivity.loadRootFragment(R.id.fl_container, UserCenterFragment.newInstance());
                            } else if (id == R.id.ll_huodong) {
                                Main.mSDKActivity.loadRootFragment(R.id.fl_container, PromotionFragment.newInstance());
                            } else if (id == R.id.ll_servers_center) {
                                Main.mSDKActivity.loadRootFragment(R.id.fl_container, ServersCenterFragment.newInstance());
                            } else if (id == R.id.ll_setting) {
                                Main.mSDKActivity.loadRootFragment(R.id.fl_container, SettingFragment.newInstance());
                            }
                            mDialog.dismiss();
                        }
                    });
                    mDialog.show();
                }

            }
        });
    }

    /**
     * Attaches the container the same way as the other show methods, then loads the promotion
     * screen.
     */
    public void doShowPromotion() {
        Main.mSDKActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Main.mSDKContainer.getParent() != null) {
                    ((ViewGroup) Main.mSDKContainer.getParent()).removeView(Main.mSDKContainer);
                }
                Main.mSDKActivity.addContentView(Main.mSDKContainer, Main.mLayoutParams);
                Main.mSDKActivity.loadRootFragment(R.id.fl_container, PromotionFragment.newInstance());
            }
        });
    }

    /**
     * Chooses the U8 pay screen or the default recharge center by logon type, as doShowSetting
     * does.
     */
    public void doShowRechargeCenter() {
        Main.mSDKActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Main.mSDKContainer.getParent() != null) {
                    ((ViewGroup) Main.mSDKContainer.getParent()).removeView(Main.mSDKContainer);
                }
                Main.mSDKActivity.addContentView(Main.mSDKContainer, Main.mLayoutParams);
                String logonType = ThirdSdk.getMetaDataSdk("logontype");
                if (logonType.equals("u8logon")) {
                    Main.mSDKActivity.loadRootFragment(R.id.fl_container, U8NormalPayFragment.newInstance());
                } else {
                    Main.mSDKActivity.loadRootFragment(R.id.fl_container, RechargeCenterFragment.newInstance());
                }

            }
        });
    }

    /**
     * Attaches the container the same way, then loads the safe box screen.
     */
    public void doShowSafeBox() {
        Main.mSDKActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Main.mSDKContainer.getParent() != null) {
                    ((ViewGroup) Main.mSDKContainer.getParent()).removeView(Main.mSDKContainer);
                }
                Main.mSDKActivity.addContentView(Main.mSDKContainer, Main.mLayoutParams);
                Main.mSDKActivity.loadRootFragment(R.id.fl_container, SafeBoxFragment.newInstance());
            }
        });
    }

    public void doShowServersCenter() {
        Main.mSDKActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Main.mSDKContainer.getParent() != null) {
                    ((ViewGroup) Main.mSDKContainer.getParent()).removeView(Main.mSDKContainer);
                }
                Main.mSDKActivity.addContentView(Main.mSDKContainer, Main.mLayoutParams);
                String logonType = ThirdSdk.getMetaDataSdk("logontype");
                if (logonType.equals("u8logon")) {
                    Main.mSDKActivity.loadRootFragment(R.id.fl_container, U8ServersCenterFragment.newInstance());
                } else {
                    Main.mSDKActivity.loadRootFragment(R.id.fl_container, ServersCenterFragment.newInstance());
                }

            }
        });
    }

    /**
     * Loads the invite screen inside the SDK container. No share dialog is involved here.
     */
    public void doShowShare() {
        Main.mSDKActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Main.mSDKContainer.getParent() != null) {
                    ((ViewGroup) Main.mSDKContainer.getParent()).removeView(Main.mSDKContainer);

                }
                Main.mSDKActivity.addContentView(Main.mSDKContainer, Main.mLayoutParams);
                Main.mSDKActivity.loadRootFragment(R.id.fl_container, InviteFriendFragment.newInstance());
            }
        });
    }

    /**
     * Chooses between the U8 and the default user center by logon type.
     */
    public void doShowUserCenter() {

        Main.mSDKActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Main.mSDKContainer.getParent() != null) {
                    ((ViewGroup) Main.mSDKContainer.getParent()).removeView(Main.mSDKContainer);
                }
                Main.mSDKActivity.addContentView(Main.mSDKContainer, Main.mLayoutParams);
                String logonType = ThirdSdk.getMetaDataSdk("logontype");
                if (logonType.equals("u8logon")) {
                    Main.mSDKActivity.loadRootFragment(R.id.fl_container, U8UserCenterFragment.newInstance());
                } else {
                    Main.mSDKActivity.loadRootFragment(R.id.fl_container, UserCenterFragment.newInstance());
                }

            }
        });
    }

    /**
     * Starts the package's launcher activity. If the package is not installed or has no launcher
     * entry, nothing happens.
     */
    public void doStartGame(String packageName) {
        Intent intent = Main.mSDKActivity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            Main.mSDKActivity.startActivity(intent);
        }
    }

    /**
     * Clears the container's child views before detaching it, so the next show call starts from an
     * empty container. If the container is not attached, nothing happens.
     */
    public void finishSDK() {
        if (Main.mSDKContainer.getParent() != null) {
            Main.mSDKContainer.removeAllViews();
            ((ViewGroup) Main.mSDKContainer.getParent()).removeView(Main.mSDKContainer);
        }
    }

    public MediaProjectionManager getMediaProjectionManager() {
        return mediaProjectionManager;
    }

    public int getScreenDensity() {
        return mScreenDensity;
    }

    public int getScreenHeight() {
        return mHeight;
    }

    public int getScreenPlatform() {
        return mScreenPlatform;
    }

    public String getScreenText() {
        return mScreenText;
    }

    public int getScreenWidth() {
        return mWidth;
    }

    /**
     * Stops with a toast when the channel yields neither a union id nor a site id. Otherwise it
     * sends the device details to the server.
     */
    public void init(Context context, int gameID, final String channel) {
        AppContext.getInstance().saveChannel(channel);        //保存渠道号
        doGetChannel(channel);
        final String unionID = AppConfig.getsUnionID();
        final String siteID = AppConfig.getsSiteID();
        // Both ids must be empty to abort, so a channel with only a union id still goes ahead.
        if (TextUtils.isEmpty(unionID) && TextUtils.isEmpty(siteID)) {
            ToastUtils.showShortToast("配置为空，初始化失败！");
            return;
        }
        CloudNetEngine.doGetGameInfo(TDevice.getBuildVersionName(), String.valueOf(gameID), TDevice.getAppName().replaceAll(" ", "") + "-android", TDevice.getVersionName(), TDevice.getIMEIEncode(),
                TDevice.getMachineInfo(), TDevice.getMachineSort().replaceAll(" ", ""), String.valueOf(TDevice.getNetType()), TDevice.getOperatorType(), TDevice.getResolution(), String.valueOf(siteID),
                TDevice.getSystemInfo(), TDevice.getSystemVersion(), String.valueOf(unionID), new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
                    @Override
                    public void onFailure(int code, String error, Throwable throwable) {
                        TLog.d(error);
                        // On failure the same GameInfo is saved from local values, so the id
                        // getters keep working offline. The game-check request is not sent in that
                        // case.
                        GameInfo gameInfo = new GameInfo();
                        gameInfo.setUnionID(String.valueOf(unionID));
                        gameInfo.setSiteID(String.valueOf(siteID));
                        gameInfo.setGameID(String.valueOf(gameID));
                        AppContext.getInstance().saveGameInfo(gameInfo);
                    }

                    @Override
                    public void onSuccess(int code, String data) {
                        TLog.d(data);
                        GameInfo gameInfo = new GameInfo();
                        gameInfo.setUnionID(String.valueOf(unionID));
                        gameInfo.setSiteID(String.valueOf(siteID));
                        gameInfo.setGameID(String.valueOf(gameID));
                        AppContext.getInstance().saveGameInfo(gameInfo);
                        // On a first start the check went out before there was game info to send.
                        isGameCheck();
                    }
                }));

    }

    /**
     * A single handler is built with the instance and reused by every isGameCheck call. The check
     * flag changes only when the response is non-empty and Result is 10000. Then "isCheck" equal
     * to "1" sets it true, and any other value, including a missing one, sets it false. A failed
     * request leaves the flag as it was.
     */
    CloudSDKHttpHandler getIsGameCheckHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onFailure(int code, String error, Throwable throwable) {
        }

        @Override
        public void onSuccess(int code, String data) {
            if (!TextUtils.isEmpty(data)) {
                JSONObject json = JSON.parseObject(data);
                if (json.getIntValue("Result") == 10000) {
                    if (TextUtils.equals(json.getString("isCheck"), "1")) {
                        AppConfig.setIsCheck(true);
                    } else {
                        AppConfig.setIsCheck(false);
                    }
                }
            }
        }
    });

    /**
     * Sends the channel saved by init. Before init, it sends whatever AppContext holds.
     */
    public void isGameCheck() {
        CloudNetEngine.doGetIsGameCheck(AppContext.getInstance().getChannel(), getIsGameCheckHandler);
    }

    /**
     * Gathers the names of all installed packages and tests membership, so the result is true only
     * for an exact package-name match.
     */
    public boolean isPackageSetup(String packageName) {
        PackageManager packageManager = AppContext.context().getPackageManager();
        List<PackageInfo> list = packageManager.getInstalledPackages(0);
        List<String> packageNames = new ArrayList<String>();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                packageNames.add(list.get(i).packageName);
            }
        }
        return packageNames.contains(packageName);
    }

    /**
     * Treats the SDK as visible exactly when the container exists and is attached to a parent.
     */
    public boolean isSDKVisibly() {
        if (Main.mSDKContainer == null) {
            return false;
        }
        if (Main.mSDKContainer.getParent() != null) {
            return true;
        }
        return false;
    }

    /**
     * When no callback is registered, the JSON is dropped.
     */
    public void onCallback(String jsonData) {
        if (Main.onCloudSDKCallback != null) {
            Main.onCloudSDKCallback.onCallback(jsonData);
        }
    }

    /**
     * Records the display size and density, then opens the system screen-capture consent screen.
     * Its answer comes back to the activity's onActivityResult with request code 0.
     */
    @TargetApi(21)
    public void screenCapture() {
        if (Main.mSDKActivity == null) {
            return;
        }
        mediaProjectionManager = (MediaProjectionManager) Main.mSDKActivity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        Display display = Main.mSDKActivity.getWindowManager().getDefaultDisplay();
        mWidth = display.getWidth();
        mHeight = display.getHeight();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Casting truncates the density, so 2.75 becomes 2 and 1.5 becomes 1.
        mScreenDensity = (int) metrics.density;
        Intent intent = new Intent(mediaProjectionManager.createScreenCaptureIntent());
        Main.mSDKActivity.startActivityForResult(intent, 0);
    }

    /**
     * Runs on the UI thread. Result 0 stores both scores and asks the listener to refresh. Any
     * other result shows msg as a toast if one is given and stores nothing.
     */
    public void velrono_setSafeboxResult(int result, int gameScore, int bankScore, String msg) {
        Main.mSDKActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result == 0) {
                    //获取用户金币
                    AppContext.getInstance().saveSafeboxInfo(gameScore, bankScore);
                    if (onRefreshSafeboxListener != null) {
                        onRefreshSafeboxListener.onRefreshSafebox(true);
                    }
                } else {
                    if (msg != null) {
                        ToastUtils.showShortToast(msg);
                    }

                }
            }
        });
    }


    /**
     * Loads the enter animation only once. Later calls keep the first one, whatever activity they
     * pass.
     */
    public void setAddViewAnimation(SupportActivity activity) {
        if (mEnterAnimation == null) {
            mEnterAnimation = AnimationUtils.loadAnimation(activity, R.anim.push_up_in);
        }
    }

    /**
     * Updates the in-memory user object and also persists the same three values, so both stay in
     * step.
     */
    public void setLoginInfo(String username, String password, int loginType) {
        UserInfo userInfo = AppContext.getInstance().getUserInfo();
        userInfo.setAccount(username);
        userInfo.setPassword(password);
        userInfo.setLoginType(loginType);
        AppContext.getInstance().saveUserInfo(username, password, loginType);
    }

    public void setOnRefreshSafeboxListener(OnRefreshSafeboxListener onRefreshSafeboxListener) {
        this.onRefreshSafeboxListener = onRefreshSafeboxListener;
    }

    /**
     * Loads the exit animation once, in the same way as setAddViewAnimation.
     */
    public void setRemoveViewAnimation(SupportActivity activity) {
        if (mOuterAnimation == null) {
            mOuterAnimation = AnimationUtils.loadAnimation(activity, R.anim.push_up_out);
        }
    }

    /**
     * Stores the scores whatever the result is, and does not notify the refresh listener, unlike
     * velrono_setSafeboxResult.
     */
    public void setSafeboxInfo(int result, int gameScore, int bankScore, String msg) {
        AppContext.getInstance().saveSafeboxInfo(gameScore, bankScore);
    }


    public void setScreenOrientation(int orientation) {
        AppConfig.setScreenOrientation(orientation);
    }

    public void setSubGameID(int subGameId) {
        AppContext.getInstance().saveSubGameID(subGameId);
    }

    /**
     * Implemented by screens that redraw when velrono_setSafeboxResult reports a successful
     * safebox update.
     */
    public interface OnRefreshSafeboxListener {
        void onRefreshSafebox(boolean isRefresh);
    }
}
