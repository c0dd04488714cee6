/*
 * Connects a game's script side to the U8 SDK on Android. Static entry points start SDK init,
 * login, logout, pay and exit, and a single U8InitListener turns SDK callbacks into JSON messages
 * for the game through SDKUtil.SendMessageU8, plus toasts and dialogs. initThirdSdk has to run
 * before anything else, because every static call reads the activity it stores. State is shared
 * through static fields: isInitSuccess gates loginSdk, params keeps the last payment, and one
 * loadingDialog is reused. SDK callbacks and the 10 second timer thread reach the UI through the
 * static handler, and the manifest meta-data value payType selects the channel behaviour at run
 * time.
 */
package org.velrono.cpp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.u8.sdk.PayParams;
import com.u8.sdk.ProductQueryResult;
import com.u8.sdk.U8Order;
import com.u8.sdk.U8SDK;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.log.Log;
import com.u8.sdk.platform.U8ExitListener;
import com.u8.sdk.platform.U8InitListener;
import com.u8.sdk.platform.U8Platform;
import com.u8.sdk.verify.UToken;

import java.nio.charset.Charset;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdSdk {
    /**
     * Only initThirdSdk sets this. Every static method and listener callback dereferences it, so
     * none of them may run before that call.
     */
    private static Activity activity;
    private static int Amount;
    private static int GetGold;
    /**
     * This is the last PayParams built by either paySdk overload. onLoginResult submits it again
     * when the account is empty and payType is "63".
     */
    private static PayParams params;
    public static boolean b = true;
    private static ThirdSdk thirdSdk;
    /**
     * Stays 0 until onInitResult runs. It then becomes 1 for code 1 or 2 for code 2, and loginSdk
     * branches on these three values.
     */
    private static int isInitSuccess;
    private static int sdkFlag;
    /**
     * Created once with the activity of the first creatDialog call and reused after that. Each
     * later call overwrites its title, message and negative button before creating a new dialog
     * from it.
     */
    static AlertDialog.Builder builder;
    /**
     * Only the DIALOG_DISMISS case sets this back to null. The timer threads started by
     * showProgressTip check for that null to decide whether to post.
     */
    static ProgressDialog loadingDialog;
    protected static final int DIALOG_DISMISS = 4;
    protected static final int INIT_FAIL = 5;
    protected static final int JINBIN_FRUSH = 6;
    protected static final int NET_FAIL = 3;
    protected static final int NET_FAIL_RELOGIN = 2;
    /**
     * Takes the message constants above. UI work from SDK callbacks and the timer thread is posted
     * here.
     */
    private static Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case NET_FAIL_RELOGIN:
                    ThirdSdk.creatDialog(ThirdSdk.activity, "温馨提示", "网络连接失败，请连接网络后登陆");
                    break;
                case NET_FAIL:
                    Toast.makeText(ThirdSdk.activity, "当前没有网络连接，请确保你已经打开网络", Toast.LENGTH_SHORT).show();
                    break;
                case DIALOG_DISMISS:
                    if (ThirdSdk.loadingDialog == null)
                        break;
                    // Setting the field to null after dismiss lets showProgressTip build a fresh
                    // dialog next time. It also makes any still-sleeping timer return without
                    // posting.
                    ThirdSdk.loadingDialog.dismiss();
                    ThirdSdk.loadingDialog = null;
                    break;
                case INIT_FAIL:
                    Toast.makeText(ThirdSdk.activity, "初始化失败了,请重新启动游戏", Toast.LENGTH_SHORT).show();
                    break;
                case JINBIN_FRUSH:
                    Log.i(U8TAG, "正在刷新金币.....");
                    JSONObject object = new JSONObject();
                    try
                    {
                        // The game gets a u8PayCallBack message. The break sits inside the try, so
                        // only a JSONException reaches the catch with its toast and return.
                        object.put("type", "u8PayCallBack");
                        object.put("msg", "刷新金币");
                        SDKUtil.SendMessageU8(object.toString());
                        break;
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        Toast.makeText(ThirdSdk.activity, "登录失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                default:
            }
        }
    };
    /**
     * Most logging here uses this tag. Some calls pass the same literal "u8sdk" directly.
     */
    static String U8TAG = "u8sdk";
    /**
     * initSdk(int) assigns this, so at that moment it is the same object as loadingDialog.
     * onInitResult passes it to hideProgressTip.
     */
    public static ProgressDialog pd;

    private static void ShowLog(String strLog)
    {
         android.util.Log.d("ShowLogu8", "ShowLog: " + strLog);
    }

    /**
     * Also stores the result in the static flag b and, when offline, posts NET_FAIL to show a
     * toast.
     */
    public static boolean checkNet(Activity activity)
    {
        Log.i("u8sdk", "调用checkNet");
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network, so it is treated the same as a
        // network that exists but is disconnected.
        if ((info != null) && (info.isConnected()))
        {
            b = true;
            Log.e("net", "当前网络已连接");
        }
        else
        {
            Log.e("net", "当前没有网络连接，请确保你已经打开网络 ");
            // NET_FAIL shows a short "no network" toast through the handler.
            handler.sendEmptyMessage(NET_FAIL);
            b = false;
        }
        return b;
    }

    /**
     * The dialog comes from the shared builder. Its only button, the negative one, just dismisses
     * it, and setCancelable(true) also lets back close it.
     */
    public static void creatDialog(final Activity activity, final String title, final String message)
    {
        Log.i("u8sdk", "调用creatDialog");
        if (builder == null)
        {
            builder = new AlertDialog.Builder(activity);
        }
        builder.setTitle(title);
        builder.setCancelable(true);
        builder.setMessage(message);
        builder.setNegativeButton("取消", new AlertDialog.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    public static String encodeBase64(String input)
    {
        // Encodes the UTF-8 bytes without line breaks, so the result fits inside one JSON string
        // value; for example "ab" becomes "YWI=". A null input throws NullPointerException from
        // getBytes.
        return Base64.encodeToString(input.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }

    /**
     * The SDK exit call is made on the UI thread. If the SDK hands the exit back through
     * onGameExit, the game shows its own confirmation dialog.
     */
    public static void exitSdk()
    {
        Log.i(U8TAG, "调用exitSdk");
        activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                U8Platform.getInstance().exitSDK(new U8ExitListener()
                {
                    public void onGameExit()
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ThirdSdk.activity);
                        builder.setTitle("退出确认");
                        builder.setMessage("主人，现在还早，要不要再玩一会？");
                        builder.setCancelable(true);
                        // This button's handler is empty, so choosing it only closes the dialog
                        // and play continues.
                        builder.setPositiveButton("好吧", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {

                            }
                        });
                        builder.setNeutralButton("一会再玩", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // finish() is followed by System.exit(0), which ends the whole
                                // process rather than just this activity.
                                ThirdSdk.activity.finish();
                                System.exit(0);
                            }
                        });
                        builder.show();
                    }
                });
            }
        });
    }

    /**
     * An argument of 0 reads channelID from the private preferences file, and any other value
     * reads subChannelID. A missing key yields 0, so getChannelId(1) returns 0 until subChannelID
     * is stored.
     */
    public static int getChannelId(int i)
    {
        Log.i("u8sdk", "getChannelId");
        int channelId = 0;
        SharedPreferences prefer = U8SDK.getInstance().getContext().getSharedPreferences("fuyun_vivo", Context.MODE_PRIVATE);
        if(i ==0 ){
            channelId = prefer.getInt("channelID", 0);
            android.util.Log.i("u8sdk", "channelID:" + channelId);
            return channelId;
        }else {
            channelId = prefer.getInt("subChannelID", 0);
            android.util.Log.i("u8sdk", "subChannelID:" + channelId);
            return channelId;
        }
    }

    /**
     * Creates the instance lazily on first use and returns the same one afterwards. The host calls
     * its instance methods for setup and lifecycle forwarding.
     */
    public static ThirdSdk getInstence()
    {
        if (thirdSdk == null)
        {
            thirdSdk = new ThirdSdk();
        }
        return thirdSdk;
    }

    /**
     * Returns "" when the key is absent or its value equals the string "" or "0". Otherwise it
     * returns the value's string form, so integer meta-data 31 becomes "31" and integer 0 becomes
     * "0". It returns null when the package lookup throws NameNotFoundException. Callers compare
     * the result with equals, and the "" result keeps those comparisons working for missing keys.
     */
    public static String getMetaDataSdk(String metaDataType)
    {
        Log.i(U8TAG, "调用getMetaData:" + metaDataType);
        String metaDataInfo = null;
        try
        {
            PackageManager packageManager = ThirdSdk.activity.getPackageManager();
            ApplicationInfo ai = packageManager.getApplicationInfo(ThirdSdk.activity.getPackageName(), PackageManager.GET_META_DATA);
            Object temp = ai.metaData.get(metaDataType);
            if ((temp == null) || (temp.equals("")) || (temp.equals("0")))
            {
                metaDataInfo = "";
                android.util.Log.i(U8TAG, "u8 metaData:空");
            }
            else
            {
                metaDataInfo = temp.toString();
                android.util.Log.i(U8TAG, "u8 metaData:" + metaDataInfo);
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return metaDataInfo;
    }

    /**
     * Dismisses without clearing loadingDialog, so the next showProgressTip shows the same
     * dialog again.
     */
    private static void hideProgressTip(ProgressDialog dialog)
    {
        if (dialog == null)
        {
            return;
        }
        dialog.dismiss();
    }

    /**
     * Sends a JSON message to the game side. It does not touch pd or loadingDialog.
     */
    public static void hideWaitSdk()
    {
        JSONObject object = new JSONObject();
        try
        {
            object.put("type", "u8HideDilog");
            object.put("isHide", "1");
            object.put("msg", "隐藏进度窗");
            SDKUtil.SendMessageU8(object.toString());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Moves onto the UI thread before calling initSdk(0), because that call shows a dialog and
     * starts SDK init.
     */
    public static void initSdk()
    {
        android.util.Log.i("u8sdk", "调用initsdk");
        activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                ThirdSdk.initSdk(0);
            }
        });
    }

    /**
     * The int argument is never read. This shows the loading dialog, then registers the listener
     * through which every later init, login, logout, pay and switch result arrives.
     */
    public static void initSdk(int i)
    {
        pd = showProgressTip(activity, "正在加载中......");
        U8Platform.getInstance().init(ThirdSdk.activity, new U8InitListener()
        {
            public void onDestroy()
            {
            }

            public void onInitResult(int code, String msg)
            {
                Log.d("U8SDK", "init result.code:" + code + ";msg:" + msg);
                ThirdSdk.hideProgressTip(ThirdSdk.pd);
                switch (code)
                {
                    case 1:
                        ThirdSdk.isInitSuccess = 1;
                        Log.i("u8sdk", "初始化成功");
                        break;
                    case 2:
                        ThirdSdk.isInitSuccess = 2;
                        Toast.makeText(ThirdSdk.activity, "初始化失败了,请重新启动游戏", Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            public void onLoginResult(int code, UToken token)
            {
                // Every login result first tells the game to hide its wait indicator, whatever the
                // code.
                ThirdSdk.hideWaitSdk();
                switch (code)
                {
                    case 4:
                        Log.i("u8sdk", "登录成功");
                        Log.i("u8sdk", "账号：" + token.getAccounts());
                        // An empty account together with payType "63" skips the login message and
                        // submits the stored params to pay again.
                        if ((TextUtils.isEmpty(token.getAccounts())) && (ThirdSdk.getMetaDataSdk("payType").equals("63")))
                        {
                            U8Platform.getInstance().pay(ThirdSdk.activity, ThirdSdk.params);
                        } else
                        {
                            JSONObject object = new JSONObject();
                            try
                            {
                                // A null or empty account produces u8loginNew carrying the Base64
                                // extend parameters. Otherwise account and password are sent as
                                // u8login.
                                if ((token.getAccounts() == null) || (token.getAccounts().isEmpty()))
                                {
                                    object.put("type", "u8loginNew");
                                    object.put("extendParameters", ThirdSdk.encodeBase64(token.getExtendParameters()));
                                }
                                else
                                {
                                    object.put("type", "u8login");
                                    object.put("Account", token.getAccounts());
                                    object.put("Password", token.getPassword());
                                }
                                SDKUtil.SendMessageU8(object.toString());
                                return;
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                                Toast.makeText(ThirdSdk.activity, "登录失败", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        break;
                    // For code 5 both a toast and a dialog are shown. Codes other than 4 and 5 are
                    // ignored.
                    case 5:
                        Toast.makeText(ThirdSdk.activity, "登录失败", Toast.LENGTH_SHORT).show();
                        ThirdSdk.creatDialog(ThirdSdk.activity, "温馨提示", "获取账号信息失败了");
                        break;
                }
            }

            public void onLogout()
            {
                Log.d("U8SDK", "注销");
                // The logout message is sent to the game. Only a JSONException leads to the toast
                // in the catch.
                JSONObject object = new JSONObject();
                try
                {
                    object.put("type", "u8LogonOut");
                    object.put("msg", "注销");
                    SDKUtil.SendMessageU8(object.toString());
                    return;
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    Toast.makeText(ThirdSdk.activity, "登录失败", Toast.LENGTH_SHORT).show();
                }
            }

            public void onPayResult(int code, String msg)
            {
                Log.d("U8SDK", "pay result. code:" + code + ";msg:" + msg);
                switch (code)
                {
                    // For code 10, payType "59" shows the exit toast and any other type except
                    // "31" shows the success toast. Both of these paths then post JINBIN_FRUSH.
                    case 10:
                        if (ThirdSdk.getMetaDataSdk("payType").equals("59"))
                        {
                            Toast.makeText(ThirdSdk.activity, "退出支付", Toast.LENGTH_LONG).show();
                        } else if (ThirdSdk.getMetaDataSdk("payType").equals("31"))
                        {
                            Log.d("U8SDK", "华为支付参数:" + msg);
                            ThirdSdk.payReturnSdkHuaWei(msg);
                            // For payType "31" the raw result goes to the game through
                            // payReturnSdkHuaWei. The break skips the coin refresh (JINBIN_FRUSH)
                            // that other pay types send.
                            break;
                        } else
                        {
                            Toast.makeText(ThirdSdk.activity, "支付成功,如未及时到账请退出游戏重新登录", Toast.LENGTH_LONG).show();
                        }
                        ThirdSdk.handler.sendEmptyMessage(JINBIN_FRUSH);
                        break;
                    // Codes 11, 33 and 34 only show a toast, and any other code is ignored.
                    case 11:
                        Toast.makeText(ThirdSdk.activity, "支付失败", Toast.LENGTH_SHORT).show();
                        break;
                    case 33:
                        Toast.makeText(ThirdSdk.activity, "支付取消", Toast.LENGTH_SHORT).show();
                        break;
                    case 34:
                        Toast.makeText(ThirdSdk.activity, "未知错误", Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            public void onProductQueryResult(List<ProductQueryResult> results)
            {

            }

            public void onSinglePayResult(int code, U8Order order)
            {

            }

            @Override
            public void onResult(int code, String msg) {

            }

            // Builds the same message as the login branch but with types u8SwitchLogonNew and
            // u8SwitchLogon, so the game can tell an account switch from a first login.
            public void onSwitchAccount(UToken token)
            {
                Log.d("U8SDK", "切换用户");
                JSONObject object = new JSONObject();
                try
                {
                    if ((token.getAccounts() == null) || (token.getAccounts().isEmpty()))
                    {
                        object.put("type", "u8SwitchLogonNew");
                        object.put("extendParameters", ThirdSdk.encodeBase64(token.getExtendParameters()));
                    }
                    else
                    {
                        object.put("type", "u8SwitchLogon");
                        object.put("Account", token.getAccounts());
                        object.put("Password", token.getPassword());
                    }
                    SDKUtil.SendMessageU8(object.toString());
                    return;
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    Toast.makeText(ThirdSdk.activity, "登录失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * If isInitSuccess is 1, the network is checked and then login is called. If it is 2,
     * INIT_FAIL is posted. If it is still 0 because init is pending, the only effect is hiding the
     * game's wait indicator.
     */
    public static void loginSdk()
    {
        Log.i(U8TAG, "调用loginSdk");
        if (isInitSuccess == 1)
        {
            if (checkNet(ThirdSdk.activity))
            {
                U8Platform.getInstance().login(ThirdSdk.activity);
            } else
            {
                // checkNet has already posted NET_FAIL at this point, so the user sees both the
                // toast and the NET_FAIL_RELOGIN dialog.
                hideWaitSdk();
                Log.i(U8TAG, "网络连接失败，请连接网络后登陆");
                handler.sendEmptyMessage(NET_FAIL_RELOGIN);
            }
        } else if (isInitSuccess == 2)
        {
            hideWaitSdk();
            handler.sendEmptyMessage(INIT_FAIL);
        } else
        {
            hideWaitSdk();
        }
    }

    /**
     * The SDK reports the logout back through onLogout, which sends u8LogonOut to the game.
     */
    public static void logoutSdk()
    {
        android.util.Log.i(U8TAG, "调用logout");
        activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                U8Platform.getInstance().logout();
            }
        });
    }

    /**
     * Passes data unchanged to the SDK's notifySdkPay. Any exception is printed and swallowed.
     */
    public static void notifySdkToHuaWeiPay(String data)
    {
        try
        {
            Log.i(U8TAG, "web验签返回数据：" + data);
            U8Platform.getInstance().notifySdkPay(data);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * msg must parse as a JSON object. The keys type and code are added or overwritten before it
     * is sent, and a msg that does not parse is printed and nothing is sent.
     */
    private static void payReturnSdkHuaWei(String msg)
    {
        try
        {
            JSONObject object = new JSONObject(msg);
            object.put("type", "u8_PayReturnSdk");
            object.put("code", "payReturnSdkHuaWei");
            SDKUtil.SendMessageU8(object.toString());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds PayParams from the arguments plus fixed quantity, role and server values, stores it
     * in params and starts the SDK payment. The result arrives in onPayResult.
     */
    public static void paySdk(int itemType, int instruction, String orderId, int price, int gold, String roleId, String productName)
    {
        String authURL = U8SDK.getInstance().getAuthURL();
        boolean knownServer = false;
        if (authURL.contains("fishtest.game.example") || authURL.contains("fish.game.example") || authURL.contains("phone.game.example") || authURL.contains("phonetest.game.example") || authURL.contains("mb.game.example") || authURL.contains("mbtest.game.example"))
        {
            knownServer = true;
        }
        // outside the known servers some pay types need a prefixed order id
        if (!knownServer)
        {
            String metaPayType = getMetaDataSdk("payType");
            if ((metaPayType.equals("43")) || (metaPayType.equals("31")) || (metaPayType.equals("41")))
            {
                // For example, order id "1001" is sent as "n_1001" when payType is "43", "31" or
                // "41" and the auth URL contains none of the listed host names.
                orderId = "n_" + orderId;
            }
        }
        android.util.Log.i(U8TAG, "调用paySdk orderid:" + orderId + ",商品类型：" + itemType + ",价格：" + price + ",详情：" + productName);
        Amount = price;
        GetGold = gold;
        String callUrl = getMetaDataSdk("callUrl");
        // For payType "28", both the extension and the notify URL become a JSON object holding
        // callUrl under notifyUrl. Every other type passes callUrl as a plain string.
        if (getMetaDataSdk("payType").equals("28"))
        {
            JSONObject object = new JSONObject();
            try
            {
                object.put("notifyUrl", callUrl);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            callUrl = object.toString();
            Log.i(U8TAG, callUrl);
        }
        params = new PayParams();
        params.setBuyNum(1);
        params.setCoinNum(100);
        params.setExtension(callUrl);
        params.setPrice(price);
        params.setProductId("1");
        params.setnBuyType(itemType);
        params.setProductName(productName);
        params.setProductDesc(productName);
        params.setRoleId(roleId);
        params.setRoleLevel(1);
        params.setRoleName("无名");
        params.setServerId("1");
        params.setServerName("正式服");
        params.setVip("vip1");
        params.setPayNotifyUrl(callUrl);
        params.setOrderID(orderId);
        U8Platform.getInstance().pay(ThirdSdk.activity, params);
    }

    /**
     * Follows the same flow as the overload above but without the order id prefix or item type.
     * The product name is fixed.
     */
    public static void paySdk(String orderId, int price, int gold, String roleId)
    {
        android.util.Log.i(U8TAG, "调用paySdk orderid:" + orderId);
        Amount = price;
        GetGold = gold;
        String callUrl = getMetaDataSdk("callUrl");
        if (getMetaDataSdk("payType").equals("28"))
        {
            JSONObject object = new JSONObject();
            try
            {
                object.put("notifyUrl", callUrl);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            callUrl = object.toString();
            Log.i(U8TAG, callUrl);
        }
        params = new PayParams();
        params.setBuyNum(1);
        params.setCoinNum(100);
        params.setExtension(callUrl);
        params.setPrice(price);
        params.setProductId("1");
        params.setProductName("金币");
        // Integer division gives the count in units of 10000, so gold 25000 yields "2万金币" and gold
        // 9999 yields "0万金币".
        params.setProductDesc((gold / 10000) + "万金币");
        params.setRoleId(roleId);
        params.setRoleLevel(1);
        params.setRoleName("无名");
        params.setServerId("1");
        params.setServerName("正式服");
        params.setVip("vip1");
        params.setPayNotifyUrl(callUrl);
        params.setOrderID(orderId);
        U8Platform.getInstance().pay(ThirdSdk.activity, params);
    }

    /**
     * Parses tokenData with fastjson and hands its extendparam field to setSDKUserID, so a missing
     * field passes null. Input that does not parse is printed and ignored.
     */
    public static void setTokenDataToSdk(String tokenData)
    {
        try
        {
            Log.i(U8TAG, "token数据：" + tokenData);
            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(tokenData);
            String extendparam = jsonObject.getString("extendparam");
            Log.i(U8TAG, "sdkUserId：" + extendparam);
            U8SDK.getInstance().setSDKUserID(extendparam);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * A single loadingDialog is shared: later calls reuse it and only change the message. The
     * dialog cannot be cancelled by back or outside taps, so it closes only through
     * hideProgressTip or the 10 second timer.
     */
    public static ProgressDialog showProgressTip(Activity activity, String message)
    {
        if (loadingDialog == null)
        {
            loadingDialog = new ProgressDialog(activity);
        }
        loadingDialog.setIndeterminate(true);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setMessage(message);
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            public void onCancel(DialogInterface dialogInterface)
            {
            }
        });
        loadingDialog.show();
        // dismiss the dialog after 10 seconds if it is still shown
        new Thread()
        {
            public void run()
            {
                try
                {
                    // An interrupt is only printed, and the null check below still runs.
                    sleep(10000L);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                // Another timer or DIALOG_DISMISS may have cleared the dialog already. In that case
                // nothing is posted, so a 10 second timer started for an earlier dialog does not
                // close it twice.
                if (ThirdSdk.loadingDialog == null)
                {
                    return;
                } else
                {
                    ThirdSdk.handler.sendEmptyMessage(DIALOG_DISMISS);
                }
            }
        }.start();
        return loadingDialog;
    }

    /**
     * Only dataType comes from the caller. The money, role and server values are fixed, and both
     * timestamps are the current time in whole seconds.
     */
    public static void submitExtraData(int dataType)
    {
        UserExtraData data = new UserExtraData();
        data.setDataType(dataType);
        data.setMoneyNum(100);
        data.setRoleCreateTime(System.currentTimeMillis() / 1000);
        data.setRoleID("role_100");
        data.setRoleName("test_112");
        data.setRoleLevel("10");
        data.setRoleLevelUpTime(System.currentTimeMillis() / 1000);
        data.setServerID(1);
        data.setServerName("server_1");
        U8Platform.getInstance().submitExtraData(data);
    }

    public static void u8sdklog(String content)
    {
        android.util.Log.i("u8sdk","ChannelID:" + content);
    }



    /**
     * Calling this again changes the activity used by later calls, but the cached builder keeps
     * the first activity.
     */
    public void initThirdSdk(Activity activity)
    {
        ThirdSdk.activity = activity;
    }

    /**
     * From here on, each lifecycle method forwards the host activity's event straight to U8SDK,
     * except onConfigurationChanged, which does nothing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        U8SDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Configuration configuration)
    {

    }

    public void onDestroy()
    {
        U8SDK.getInstance().onDestroy();
    }

    public void onNewIntent(Intent intent)
    {
        U8SDK.getInstance().onNewIntent(intent);
    }

    public void onPause()
    {
        U8SDK.getInstance().onPause();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        U8SDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    public void onRestart()
    {
        U8SDK.getInstance().onRestart();
    }

    public void onResume()
    {
        U8SDK.getInstance().onResume();
    }

    public void onStart()
    {
        U8SDK.getInstance().onStart();
    }

    public void onStop()
    {
        U8SDK.getInstance().onStop();
    }
}
