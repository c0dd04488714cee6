/*
 * Lists promotions and shows the selected one in a WebView. initData requests a page of
 * promotions. The reply is parsed by PromotionParserImpl, and a Result of "10000" fills the
 * adapter and loads the first item's URL, while other outcomes switch mStateLayout to an empty or
 * error view. Tapping an item calls back into onClick(String), which loads that item's URL in the
 * same WebView.
 */
package com.privirio.floatingcloudsdk.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.privirio.floatingcloudsdk.R;
import com.privirio.floatingcloudsdk.adapter.PromotionAdapter;
import com.privirio.floatingcloudsdk.bean.PromotionInfo;
import com.privirio.floatingcloudsdk.bean.xmlParseImpl.PromotionParserImpl;
import com.privirio.floatingcloudsdk.net.CloudNetEngine;
import com.privirio.floatingcloudsdk.net.CloudSDKHttpHandler;
import com.privirio.floatingcloudsdk.net.ICloudSDKHttpHandler;

import java.util.List;

public class PromotionFragment extends HomeFragment implements PromotionAdapter.OnPromotionClickListener{

    private RecyclerView mRecyclerView;
    private WebView mWebView;
    private PromotionAdapter mAdapter;
    /**
     * Static and never assigned here, so it keeps its default 0 and every instance requests page
     * "0".
     */
    private static int CURRENT_PAGE;

    /**
     * Created on the first non-empty reply and reused for later ones.
     */
    private PromotionParserImpl mParser;

    public static PromotionFragment newInstance() {
        Bundle args = new Bundle();
        PromotionFragment fragment = new PromotionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_promotion;
    }

    @Override
    public void initData() {
        super.initData();
        CloudNetEngine.doGetPromotionMessage(String.valueOf(CURRENT_PAGE),getPromotionMessageHandler);
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        // Landscape gets a vertical list, and any other orientation a horizontal strip.
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE){
            mRecyclerView.setLayoutManager(new LinearLayoutManager(_mActivity, LinearLayoutManager.VERTICAL,false));
        }else {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(_mActivity, LinearLayoutManager.HORIZONTAL,false));
        }
        mAdapter = new PromotionAdapter(_mActivity);
        mAdapter.setOnPromotionClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mWebView = (WebView) rootView.findViewById(R.id.webView);
        settingWebView();
    }

    @Override
    public boolean isShowStateLayout() {
        return true;
    }

    /**
     * Network failures and any exception during parsing show the same retry message. Empty content
     * leaves the state layout unchanged.
     */
    CloudSDKHttpHandler getPromotionMessageHandler = new CloudSDKHttpHandler(new ICloudSDKHttpHandler() {
        @Override
        public void onFailure(int statusCode, String content, Throwable error) {
            mStateLayout.showErrorView("网络异常，请重试！");
        }

        @Override
        public void onSuccess(int statusCode, String content) {
            if (!TextUtils.isEmpty(content)){
                try {
                    if (mParser == null) {
                        mParser = new PromotionParserImpl();
                    }
                    PromotionInfo promotionInfo = mParser.parse(content);
                    String result = promotionInfo.getResult().getResult();
                    String message = promotionInfo.getResult().getMessage();
                    // A null result throws here, and the catch below turns it into the retry error
                    // view.
                    if (result.equals("10000")){
                        List<PromotionInfo.PromotionItem> promotionList = promotionInfo.getItems();
                        if (promotionList.isEmpty()) {
                            mStateLayout.showEmptyView();
                        }else {
                            refreshUI(promotionList);
                        }
                    }else {
                        mStateLayout.showErrorView(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mStateLayout.showErrorView("网络异常，请重试！");
                }
            }
        }
    });

    /**
     * Needs a non-empty list because of get(0). The caller checks for an empty list before
     * calling.
     */
    private void refreshUI(List<PromotionInfo.PromotionItem> promotionList){
        mAdapter.setItemList(promotionList);
        mWebView.loadUrl(promotionList.get(0).getURL());
        mStateLayout.showContentView();
    }

    private void settingWebView() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder b = new AlertDialog.Builder(_mActivity);
                b.setTitle(url);
                b.setMessage(message);
                b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });
                // The dialog cannot be cancelled, so OK is the only way to close it, and that
                // button always calls confirm.
                b.setCancelable(false);
                b.create().show();
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        mWebView.getSettings().setBuiltInZoomControls(true);
    }

    @Override
    public void onClick(String urlStr) {
        mWebView.loadUrl(urlStr);
    }

    @Override
    protected View setRightView() {
        return null;
    }

    @Override
    protected CharSequence setTitleText() {
        return "活动";
    }
}
