package com.hg.tv.common;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Every constructor calls initWebView, so the chrome client and settings apply however the view is
 * created.
 */
public class ZpWebView extends WebView {
    private ZpWebChromeClient webChromeClient;
    public ZpWebView(Context context) {
        super(context);
        initWebView();
    }

    public ZpWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView();
    }

    public ZpWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWebView();
    }

    private void initWebView() {
        webChromeClient = new ZpWebChromeClient() ;
        // Setting another chrome client later makes setOpenFileChooserCallBack have no effect on
        // this view.
        this.setWebChromeClient(webChromeClient);

        WebSettings webSettings = getSettings();

        //Sets whether the WebView should support zooming using its on-screen zoom controls and gestures
        webSettings.setSupportZoom(false);

        //Sets a value that controls the automatic scaling of the layout when the user changes the zoom scale of the WebView
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // No separator is added, so ".../files" becomes ".../filescache/".
        webSettings.setAppCachePath(getContext().getFilesDir().getAbsolutePath() + "cache/");
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        // 8*1024*1024 = 8388608 bytes.
        webSettings.setAppCacheMaxSize(8*1024*1024);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 设置 缓存模式
    }

    public void setOpenFileChooserCallBack(ZpWebChromeClient.OpenFileChooserCallBack fileChooserCallBack) {
        webChromeClient.setOpenFileChooserCallBack(fileChooserCallBack);
    }
}
