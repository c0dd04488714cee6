/*
 * Opens the online customer service page in a WebView, signed in with the current user's
 * credentials. initView must run first, because it creates mWebView and installs its clients.
 * initData then gathers the user ID, password, device IMEI, game ID and the fixed app id 10004,
 * turns them into a signed, DES-encrypted parameter string through getServerCenterHtml, and POSTs
 * it to /callcenter.aspx on the domain the API helper returns for "server_url". The chrome client
 * answers page alerts and file requests; for a file it keeps the WebView's callback in a static
 * field and starts a system file picker from Main.mSDKActivity with request code
 * FILECHOOSER_RESULTCODE.
 */
package com.privirio.floatingcloudsdk.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.base.AppConfig;
import com.privirio.floatingcloudsdk.base.AppContext;
import com.privirio.floatingcloudsdk.bean.GameInfo;
import com.privirio.floatingcloudsdk.bean.UserInfo;
import com.privirio.floatingcloudsdk.net.BaseApiHelper;
import com.privirio.floatingcloudsdk.utils.DesUtil;
import com.privirio.floatingcloudsdk.utils.MD5Util;
import com.privirio.floatingcloudsdk.utils.TDevice;

import org.apache.http.util.EncodingUtils;
import org.velrono.cpp.Main;

/**
 * 客服在线Fragment
 */
public class ServersOnLineFragment extends HomeFragment {
    /**
     * Request code for the file picker. The picker is started on Main.mSDKActivity, so its result
     * is delivered to that activity and not to this fragment.
     */
    public final static int FILECHOOSER_RESULTCODE = 30;//文件管理器回调常量
    /**
     * Static, so the callbacks outlive this fragment instance and can be reached from outside it
     * when the picker result returns. mUploadMessage holds single-Uri callbacks from the
     * openFileChooser overloads, and mUploadCallbackAboveL holds the Uri array callback from
     * onShowFileChooser.
     */
    public static ValueCallback<Uri> mUploadMessage;
    public static ValueCallback<Uri[]> mUploadCallbackAboveL;
    private WebView mWebView;

    //计算签名并加密请求参数
    public static String getServerCenterHtml(String userid, String password, int appid, String guid, String gameid) {
        // The sign hashes appid, gameid, guid, password, userid and a fixed key, joined in that
        // order. This order differs from the query string below, and changing either order changes
        // the signature.
        String sign = MD5Util.MD5(String.format("%d%s%s%s%s%s", appid, gameid, guid, password, userid, "YOUR_SIGN_KEY"));
        String params = String.format("userid=%s&password=%s&gameid=%s&appid=%d&guid=%s&sign=%s", userid, password, gameid, appid, guid, sign);
        String encrypted = null;
        try {
            // If encryption throws, the exception is printed and null is returned.
            encrypted = DesUtil.encryptDES(params, "YOUR_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encrypted;
    }

    public static ServersOnLineFragment newInstance() {
        Bundle args = new Bundle();
        ServersOnLineFragment fragment = new ServersOnLineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_servers_online;
    }

    @Override
    protected CharSequence setTitleText() {
        // Platform 1 gets its own title and every other platform gets a shared one.
        if (AppConfig.getsPlatform() == 1) {
            return "91y约战客服";
        } else return "91y客服";
    }

    @Override
    protected View setRightView() {
        return null;
    }

    @Override
    public void initData() {
        super.initData();
        // Reads fields straight from both objects, so a user and game info must already be held by
        // AppContext when this screen loads.
        UserInfo userinfo = AppContext.getInstance().getUserInfo();
        GameInfo gameInfo = AppContext.getInstance().getGameInfo();
        // Fixed app id that goes into both the signature and the parameter string.
        int aid = 10004;
        String userId = userinfo.getUserid();
        String password = userinfo.getPassword();
        String guid = TDevice.getIMEI();
        String gameId = gameInfo.getGameID();
        String data = getServerCenterHtml(userId, password, aid, guid, gameId);
        String url = "https://" + BaseApiHelper.getInstance().getApiServerDomain("server_url") + "/callcenter.aspx";
        // The encrypted parameter string becomes the body of the POST request.
        mWebView.postUrl(url, EncodingUtils.getBytes(data, "BASE64"));
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mWebView = (WebView) view.findViewById(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return true;
            }
        });

        //设置WebView属性，能够执行Javascript脚本
        mWebView.getSettings().setJavaScriptEnabled(true);
        //设置Web视图
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL in this WebView and returning true keeps navigation inside the
                // fragment instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        //设置具有弹窗效果的对象
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Confirming the result lets the page's script continue, and returning true stops
                // the default alert dialog from appearing.
                result.confirm();
                return true;
            }

            // These openFileChooser overloads carry no @Override because they match methods that
            // older WebView versions look up by signature; onShowFileChooser serves newer
            // versions. All four open the same picker, which accepts any file type.
            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                Main.mSDKActivity.startActivityForResult(
                        Intent.createChooser(i, "File Browser"),
                        FILECHOOSER_RESULTCODE);

            }

            @Override
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {
                // Returning true below tells the WebView that this callback now owns the request
                // and must be answered later.
                mUploadCallbackAboveL = filePathCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                Main.mSDKActivity.startActivityForResult(
                        Intent.createChooser(intent, "File Browser"),
                        FILECHOOSER_RESULTCODE);
                return true;
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                Main.mSDKActivity.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                Main.mSDKActivity.startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
            }
        });
    }
}
