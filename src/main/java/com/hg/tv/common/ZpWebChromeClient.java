/*
 * Passes a WebView's file-chooser requests on to one registered OpenFileChooserCallBack. All three
 * openFileChooser overloads lead to the two-argument form, and onShowFileChooser forwards its
 * callback and parameters directly. With no listener set, requests are dropped, although
 * onShowFileChooser still reports them as handled.
 */
package com.hg.tv.common;

import android.annotation.TargetApi;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class ZpWebChromeClient extends WebChromeClient {

    private OpenFileChooserCallBack mOpenFileChooserCallBack;

    public void openFileChooser(ValueCallback<Uri> valueCallback) {
        // The single-argument form supplies an empty accept type.
        openFileChooser(valueCallback, "");
    }

    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
        if (mOpenFileChooserCallBack != null) {
            mOpenFileChooserCallBack.openFileChooserCallBack(uploadFile, acceptType);
        }
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String isCapture) {
        // The capture argument is discarded.
        openFileChooser(valueCallback, acceptType);
    }

//兼容Android5.0+
    @TargetApi(21)
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        if (mOpenFileChooserCallBack != null) {
            mOpenFileChooserCallBack.showFileChooserCallBack(filePathCallback, fileChooserParams);
        }
        // Returns true even when no listener is set.
        return true;
    }
/**
     * 设置文件选择回调函数
     * @param openFileChooserCallBack
     */
    public void setOpenFileChooserCallBack(OpenFileChooserCallBack openFileChooserCallBack) {
        mOpenFileChooserCallBack = openFileChooserCallBack;
    }

public interface OpenFileChooserCallBack {
        void openFileChooserCallBack(ValueCallback<Uri> uploadFile, String acceptType);
        void showFileChooserCallBack(ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams);
    }
}
