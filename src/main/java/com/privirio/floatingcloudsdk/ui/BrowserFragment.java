/*
 * Shows a web page from the pay domain in a WebView, opened by POSTing an encrypted body built
 * from the current user, game and device. newInstance stores an app id and a URL path in the
 * arguments, and onCreate copies them into fields. initView sets up the WebView, and initData
 * builds the body with getServerCenterHtml and posts it, so initData needs mAppId, mUrl and
 * mWebView to be set already. Page titles fill the header, JavaScript alerts become modal dialogs,
 * downloads go to an outside viewer, and Back walks the WebView history before it leaves.
 */
package com.privirio.floatingcloudsdk.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.base.AppContext;
import com.privirio.floatingcloudsdk.bean.GameInfo;
import com.privirio.floatingcloudsdk.bean.UserInfo;
import com.privirio.floatingcloudsdk.net.BaseApiHelper;
import com.privirio.floatingcloudsdk.utils.DesUtil;
import com.privirio.floatingcloudsdk.utils.MD5Util;
import com.privirio.floatingcloudsdk.utils.TDevice;

import org.apache.http.util.EncodingUtils;

public class BrowserFragment extends HomeFragment {
    /**
     * Argument keys shared by newInstance, which writes them, and onCreate, which reads them.
     */
    public static final String APP_ID = "app_id";
    public static final String URL = "url";
    private WebView mWebView;
    /**
     * Kept as a string and parsed to an int only in initData; the "" default from onCreate is
     * rejected by Integer.parseInt with a NumberFormatException.
     */
    private String mAppId;
    private String mUrl;

    @Override
    public int getLayoutId() {
        return R.layout.activity_servers_online;
    }

    @Override
    public void initData() {
        super.initData();
        UserInfo userInfo = AppContext.getInstance().getUserInfo();
        GameInfo gameInfo = AppContext.getInstance().getGameInfo();
        String userid = userInfo.getUserid();
        String password = userInfo.getPassword();
        String guid = TDevice.getIMEI();
        String gameid = gameInfo.getGameID();

        // The app id goes in as an int, so it is signed and sent in its decimal form with no
        // leading zeros.
        String serverCenterHtml = getServerCenterHtml(userid, password, Integer.parseInt(mAppId), guid, gameid);
        // The domain is looked up under "pay_domain_key" on every call, and the encrypted string
        // is turned into bytes to form the POST body.
        mWebView.postUrl("https://"+ BaseApiHelper.getInstance().getApiServerDomain("pay_domain_key")+mUrl, EncodingUtils.getBytes(serverCenterHtml, "BASE64"));
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mWebView = (WebView) view.findViewById(R.id.webView);
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript is on for these pages; their alerts are routed to onJsAlert below.
        webSettings.setJavaScriptEnabled(true);

        mWebView.setWebViewClient(new WebViewClient(){
            // Loading the link in this same view and returning true keeps navigation inside the
            // fragment, and it adds each page to the history that onBackEvent walks.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        mWebView.setDownloadListener(new DownloadListener() {
            // Any file the page starts to download is handed to whatever app handles ACTION_VIEW
            // for that URL; startActivity throws ActivityNotFoundException if no app does.
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity);
                builder.setTitle(url);
                builder.setMessage(message);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });
                // Not cancelable, so the dialog can only close through OK, which confirms the
                // JsResult; a dismissal without confirm would leave the script waiting.
                builder.setCancelable(false);
                AlertDialog dialog = builder.create();
                dialog.show();
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The header shows the loaded page's own title, because setTitleText returns null.
                mTvTitle.setText(title);
            }
        });

    }

    @Override
    protected View setRightView() {
        return null;
    }

    @Override
    protected CharSequence setTitleText() {
        return null;
    }


    @Override
    protected void onBackEvent() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            // After stepping back, the header is reset to the fixed "game list" label instead of
            // the earlier page's title.
            mTvTitle.setText("游戏列表");
        } else {
            // With no page history left, Back leaves the fragment.
            _mActivity.onBackPressed();
        }
    }


    /**
     * 生成客户中心页面的加密请求参数
     */
    public static String getServerCenterHtml(String userid, String password, int appid, String guid, String gameid) {
        // The sign is the MD5 of appid, gameid, guid, password, userid and SIGN_KEY joined with no
        // separators. For example, appid 5, gameid g, guid d, password p and userid u sign "5gdpu"
        // followed by the key. The fields are then sent in another order as a query string with
        // the sign added, and that string is DES-encrypted with KEY.
        final String SIGN_KEY = "YOUR_SIGN_KEY";
        final String KEY = "YOUR_KEY";

        final String KEY_FORMAT = "%d%s%s%s%s%s";
        String keyBuilder = String.format(KEY_FORMAT, appid, gameid, guid, password, userid, SIGN_KEY);
        String sign = MD5Util.MD5(keyBuilder);
        final String PARAM_FORMAT = "userid=%s&password=%s&gameid=%s&appid=%d&guid=%s&sign=%s";
        String paramBuilder = String.format(PARAM_FORMAT, userid, password, gameid, appid, guid, sign);
        // Stays null if encryption throws, because the exception is only printed, so callers get
        // null in that case.
        String s = null;

        try {
            s = DesUtil.encryptDES(paramBuilder, KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * appId has to be a decimal integer string, because initData parses it with Integer.parseInt.
     */
    public static BrowserFragment newInstance(String appId, String url) {
        Bundle bundle = new Bundle();
        bundle.putString(APP_ID, appId);
        bundle.putString(URL, url);
        BrowserFragment fragment = new BrowserFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // With no arguments both fields stay null; a missing key gives an empty string.
        if(bundle!=null) {
            mAppId = bundle.getString(APP_ID,"");
            mUrl = bundle.getString(URL,"");
        }
    }
}
