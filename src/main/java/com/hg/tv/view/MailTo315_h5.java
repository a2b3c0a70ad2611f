/*
 * Shows a remote web page in a WebView, passing the user's uid as a query parameter, and answers
 * the page's file-upload requests with a picture picked from the device gallery. A page request
 * reaches MyWebChromeClient, which stores the WebView callback in one of two fields and calls
 * selectImage. selectImage prepares a temporary compress path and launches the gallery picker with
 * a request code naming the callback kind. onActivityResult resolves the picked Uri to a file
 * path, compresses it to compressPath via afterChosePic, and hands the resulting file Uri, or
 * nothing, back to the stored callback, clearing it. Back presses step through the WebView history
 * before closing the activity.
 */
package com.hg.tv.view;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hg.tv.common.SystemBarTintManagerUtil;
import com.hg.tv.manage.CommonUtil;
import com.hg.tv.util.Constants;
import com.hg.tv.util.FileUtils_loadimage;
import com.hg.tv.util.Logi;
import com.wta.NewCloudApp.jiuwei66271.R;

import java.io.File;

public class MailTo315_h5 extends BaseActivity
{
    /**
     * Created in onCreate; every other method here assumes it is already set.
     */
    WebView webview;
    /**
     * Pending callback for the single-Uri chooser path; while it is non-null, new single-Uri
     * requests are ignored, and it is cleared once a result is delivered.
     */
    private ValueCallback<Uri> mUploadMessage;

    /**
     * 用于Android 5.0 以上显示文件选择框
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Request codes passed to startActivityForResult; onActivityResult uses them to decide which
     * stored callback receives the picked file.
     */
    private final int RESULT_CODE_PICK_FROM_ALBUM_BELLOW_LOLLILOP = 1;
    private final int RESULT_CODE_PICK_FROM_ALBUM_ABOVE_LOLLILOP = 2;
    private String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_feedback315_h5);
        // When the shared black mode flag is 1, the title bar's parent and the button get a black
        // background and a black border.
        if(CommonUtil.getInstance().isBlack == 1){
            ((View)findViewById(R.id.text_title).getParent()).setBackgroundResource(com.luck.picture.lib.R.color.black);
            findViewById(R.id.btn_login).setBackgroundResource(R.drawable.black_border_bg);
        }

        webview = (WebView) this.findViewById(R.id.webview_load);
        setHead();
        // The clients and settings are applied before loadUrl so the first page already uses them.
        initwebview();
        Logi.i("uid" + commonUtil.getUid(this, shareData));
        // The uid is appended as a plain query parameter, so the page identifies the user from its
        // URL.
        String pageUrl = "https://s0.news.example/events/2018/mailto315/mailto315.html?uid=" + commonUtil.getUid(this, shareData);
        webview.loadUrl(pageUrl);
    }

    @Override
    public void setHead() {
        try {
            // If getValue returns null, equals throws, and the catch logs it, leaving the system
            // bar untinted.
            String theme = shareData.getValue(Constants.STATUS_THTEME);
            if(theme.equals(Constants.STATUS_NIGHT)){
                SystemBarTintManagerUtil.initSystemBar(this,R.color.containerApp_color_night);
            }else{
                SystemBarTintManagerUtil.initSystemBar(this,R.color.containerApp_color);
            }
        } catch (Exception e) {
            Logi.e(e);
        }

    }

    private void initwebview()
    {
        webview.setWebViewClient(new WebClient());
        webview.setWebChromeClient(new MyWebChromeClient());
        webview.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        WebSettings webSettings = webview.getSettings();
        //设置webview缓存,js交互,dom缓存
        webSettings.setAppCacheEnabled(true);
        // JavaScript and DOM storage let the page's scripts run and keep local state.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // 设置自适应屏幕，两者合用
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // 缩放操作
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        //设置是否可以被通过window.open()新窗口打开
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置布局的算计算
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        //设置是否支持发起文件传来的请求
        webSettings.setAllowFileAccess(true);
    }



    /**
     * 处理网页中的文件选择请求
     */
    class MyWebChromeClient extends WebChromeClient {

        /**
         * The three overloads funnel into the one-argument form, dropping the accept type and
         * capture hints, so every single-Uri request opens the same image picker.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooser(uploadMsg, acceptType);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            openFileChooser(uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            // A second request while one is pending is ignored, leaving the earlier callback to be
            // answered.
            if (mUploadMessage != null) return;
            mUploadMessage = uploadMsg;
            selectImage(RESULT_CODE_PICK_FROM_ALBUM_BELLOW_LOLLILOP);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Unlike the single-Uri path, a new request replaces any pending callback; returning
            // true tells the WebView that this class will answer it.
            mUploadCallbackAboveL = filePathCallback;
            selectImage(RESULT_CODE_PICK_FROM_ALBUM_ABOVE_LOLLILOP);
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // There is nothing to deliver when no callback is pending, for example after a duplicate
        // result.
        if (mUploadMessage == null && mUploadCallbackAboveL == null) {
            return;
        }
        Uri result;
        switch (requestCode) {
            case RESULT_CODE_PICK_FROM_ALBUM_BELLOW_LOLLILOP:
                // A cancelled pick gives null data, so afterChosePic yields null and the page
                // receives null.
                result = afterChosePic(data);
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
                break;
            case RESULT_CODE_PICK_FROM_ALBUM_ABOVE_LOLLILOP:
                try {
                    result = afterChosePic(data);
                    // An empty array, not null, is passed, answering the request with no files.
                    if (result == null) {
                        mUploadCallbackAboveL.onReceiveValue(new Uri[]{});
                        mUploadCallbackAboveL = null;
                        return;
                    }
                    if (mUploadCallbackAboveL != null && result != null) {
                        mUploadCallbackAboveL.onReceiveValue(
                                new Uri[]{result});
                        mUploadCallbackAboveL = null;
                    }
                } catch (Exception e) {
                    // On any failure the callback is dropped without being answered.
                    mUploadCallbackAboveL = null;
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Turns the picker result into a file Uri of a compressed copy; null data, an unresolvable
     * path or a failed compression all yield null.
     */
    private Uri afterChosePic(Intent data) {
        if (data == null) {
            return null;
        }
        String path = getRealFilePath(data.getData());
        if (path == null) {
            return null;
        }
        String extension = null;
        // The picked file's extension replaces the one in compressPath: path /DCIM/a.jpg gives
        // jpg, and .../temp/compress.png becomes .../temp/compress.jpg, because everything from
        // the first dot of compressPath is cut, so no dot may appear before the file name.
        String[] tempStr = path.split("\\.");
        if (tempStr != null) {
            extension = tempStr[tempStr.length - 1];
        }

        if (extension != null) {
            // compressPath must have been set by selectImage for this request; this rewrite is
            // replaced by the next selectImage call.
            tempStr = compressPath.split("\\.");
            compressPath = tempStr[0] + "." + extension;
        }

        File compressFile = null;
        try {
            // Compression errors are swallowed and end as a null result.
            compressFile = FileUtils_loadimage.compressFile(path, compressPath);
        } catch (Exception e) {
        }
        return compressFile == null ? null : Uri.fromFile(compressFile);
    }

    /**
     * 根据Uri得到文件的真实路径
     *
     * @param contentUri 选择图片后返回的content Uri
     */
    public String getRealFilePath(Uri contentUri) {
        if (null == contentUri) return null;
        // Schemeless and file Uris give their path directly, and content Uris are looked up in the
        // media store's DATA column; any other scheme, a null cursor or an empty result gives
        // null.
        String realFilePath = null;
        String scheme = contentUri.getScheme();
        if (scheme == null)
            realFilePath = contentUri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            realFilePath = contentUri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = getContentResolver().query(contentUri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        realFilePath = cursor.getString(index);
                    }
                }
                // The cursor is closed whether or not a row was found.
                cursor.close();
            }
        }
        return realFilePath;
    }

    private class WebClient extends WebViewClient {
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Every link the page follows is loaded in this same WebView instead of being handed
         * elsewhere, and true marks the load as handled here.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the activity only when the WebView has no page history left.
        if(webview.canGoBack()){
            webview.goBack();
        }else{
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only when history exists; otherwise the default handling
        // reaches onBackPressed, which finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Target path of the compressed upload; selectImage rebuilds it before each pick, and
     * afterChosePic rewrites its extension to match the picked file.
     */
    String compressPath = "";

    private void selectImage(int flag) {
        // The temp directory on external storage is created when missing, and an earlier
        // compress.png is deleted before the pick.
        compressPath = Environment.getExternalStorageDirectory().getPath() + "/QWB/temp";
        File compressDirPath = new File(compressPath);
        if (!compressDirPath.exists()) {
            compressDirPath.mkdirs();
        }
        compressPath += File.separator + "compress.png";
        File compressFile = new File(compressPath);
        if (compressFile.exists()) {
            compressFile.delete();
        }

        // The request code carries flag so that the result reaches the matching callback.
        Intent localIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(localIntent,
                flag);
    }
    /**
     * Shaped as a View click handler, it behaves like the back button.
     */
    public void onback(View v)
    {
        onBackPressed();
    }
}
