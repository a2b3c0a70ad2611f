/*
 * Sets up a WebView that shows news pages in the app. The constructor rewrites the incoming URL
 * with the user id and calls init, which installs the two clients, configures settings, loads the
 * page and starts a one-off progress nudge. Each time a page finishes loading, the page client
 * calls updateUI, which shows or hides the comment bar depending on whether the URL is a news
 * detail carrying "aid". getSHARE_LINK caches a server share-link list in ShareData and
 * containSHARE_LINK matches URLs against it; toOutWeb uses the match to decide between a
 * related-news item and a plain detail page. onActivityResult hands a picked file back to
 * whichever upload callback is pending.
 */
package com.hg.tv.common;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.hg.tv.manage.NewInfo;
import com.hg.tv.util.ActivityCollector;
import com.hg.tv.util.Constants;
import com.hg.tv.util.Logi;
import com.hg.tv.util.NetUtils;
import com.hg.tv.util.ShareData;
import com.hg.tv.util.StringUtil;
import com.hg.tv.view.NewDetailView;
import com.hg.tv.view.ViewVideoWeb;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the views passed in from the owning screen; context is cast to Activity in several places,
 * so it must be one.
 */
public class WebViewUtil {
    /**
     * Filled only by onReceivedError with the offline HTML page it then loads.
     */
    String body="";
    String uid="";
    String aid="";

    String fontType="2";
    String result="";
    String nightMode="0";
    /**
     * Written by the long-press listener with the image URL taken from the hit test.
     */
    String longClickImageUrl="";
    int preisVideo;
    ObservableWebView webview;
    ShareData shareData;
    ImageView btn_collect;
    ProgressBar progressbar;
    RelativeLayout li_i_share;
    Context context;
    LinearLayout comment;
    String urlShare;

    LinearLayout btn_share;
    /**
     * Pending single-file upload callback; onActivityResult delivers to it and then clears it.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Pending multi-file upload callback; it takes precedence over uploadMessage in
     * onActivityResult.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * The only request code onActivityResult reacts to; results arriving with any other code are
     * ignored.
     */
    private static final int  FILE_CHOOSER_RESULT_CODE = 10000;
    //增加网页回调对象
    CallBack callBack;
    public void setCallBack(CallBack callBack){
        this.callBack=callBack;
    }
    Handler handler;
    private boolean mIsPageLoading;
    /**
     * li_i_share must be non-null because its last child is taken as the share button; progressbar
     * may be null, and every later progress update checks for that.
     */
    public WebViewUtil(ObservableWebView webview, ProgressBar progressbar, String url,
                       Context context, String uid,
                       LinearLayout comment,
                       RelativeLayout li_i_share, String urlShare, int preisVideo
    ) {
        this.preisVideo=preisVideo;
        this.webview = webview;
        this.uid=uid;
        this.context=context;
        this.li_i_share=li_i_share;
        this.comment=comment;
        this.urlShare=urlShare;
        // The share button is assumed to be the last child of the share container; initShareView
        // hides it when there is no share URL.
        btn_share=(LinearLayout) this.li_i_share.getChildAt(this.li_i_share.getChildCount()-1);
        if (progressbar!=null){
            this.progressbar=progressbar;
            progressbar.setProgress(10);
        }
        Logi.i("---------------webviewutil进来的url--" + url);
        shareData = new ShareData(context);
        // url must be rewritten before init runs, because init appends to it and loads it.
        this.url=new NewsCommon().changeImeiurl(url,uid,shareData);
        init();
    }

    /**
     * Reads a base size, default Constants.FONT_SIZE_NORMAL, then scales it by the stored font
     * status and truncates to int. For example, a base of 16 gives 12 under status "1" and 20
     * under status "3"; any other status leaves 16.
     */
    private int getFontSize(){
        int fontsize=shareData.getInt("WEB_FONT_SIZE", Constants.FONT_SIZE_NORMAL);
        String fontstatus = shareData.getValue(Constants.STATUS_CURRENT_FONT, Constants.FONT_SIZE_NORMAL + "" );
        if(fontstatus.equals("1")){
            fontsize = (int) ( fontsize*0.75 );
        }else if(fontstatus.equals("2")){
            fontsize = fontsize;
        }else if(fontstatus.equals("3")){
            fontsize = (int) ( fontsize*1.25 );
        }
        return fontsize;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    /**
     * Drives the progress bar from load progress and sends every file-chooser request to
     * openImageChooserActivity.
     */
    class commandChrome extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            Logi.i("load Web progresss"+newProgress);
            if (progressbar==null){
                return;
            }
            // At 100 the bar is hidden. Below 100, progress is only applied when the bar was
            // hidden, so while it is already visible these callbacks do not move it; only the
            // constructor and delay set it then.
            if (newProgress == 100)
                progressbar.setVisibility(View.GONE);
            else if (progressbar.getVisibility() == View.GONE){
                progressbar.setVisibility(View.VISIBLE);
                progressbar.setProgress(newProgress);
            }
        }


        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            uploadMessage = valueCallback;
            openImageChooserActivity();
        }

        public void openFileChooser(ValueCallback valueCallback, String acceptType) {
            uploadMessage = valueCallback;
            openImageChooserActivity();
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            uploadMessage = valueCallback;
            openImageChooserActivity();
        }

        // For Android >= 5.0
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning true tells the WebView that filePathCallback will be answered later, here
            // through onActivityResult.
            uploadMessageAboveL = filePathCallback;
            openImageChooserActivity();
            return true;
        }
    }

    /**
     * Copies the stream in 1204-byte chunks until read returns -1, then closes it; an empty stream
     * yields an empty array.
     */
    public byte[] readInputStream(InputStream inStream) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer  = new byte[1204];
        int len = 0;
        while((len=inStream.read(buffer)) != -1){
            bos.write(buffer, 0, len);
        }
        inStream.close();
        return bos.toByteArray();
    }

    public void Comment_hide() {
        comment.setVisibility(View.GONE);
    }
    public void Comment_show(){
        comment.setVisibility(View.VISIBLE);
    }

    @SuppressLint("NewApi")
    public void init() {
        webview.setWebViewClient(new commandView());
        webview.setWebChromeClient(new commandChrome());

        webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);// 启用硬件加速
        WebSettings setting = webview.getSettings();

        setting.setAppCacheEnabled(true);//设置是否开启Application Cache 功能。
        setting.setJavaScriptEnabled(true);//设置WebView是否使用JavaScript脚本。默认值为false

        setting.setDomStorageEnabled(true);
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        setting.setSupportZoom(true);
        setting.setBuiltInZoomControls(true);

        String ua = setting.getUserAgentString();

        // The network state is sampled once here, so the user agent keeps that value for the whole
        // life of this WebView.
        String append= " hgvd/1.20181228 netType/"+ NetUtils.getNetworkState(context);
        String newUa = ua+append; // ua is the default UA
        setting.setUserAgentString(newUa);
        Logi.i("------ua:"+ setting.getUserAgentString());
        setting.setDisplayZoomControls(false);
        setting.setJavaScriptCanOpenWindowsAutomatically(true);//设置JS是否可以打开新窗口
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        setting.setAllowFileAccess(true);//是否可在WebView中读取File中的数据
        if (Build.VERSION.SDK_INT > 19) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(webview,true);
        }
        if (Build.VERSION.SDK_INT >= 17) {
            setting.setMediaPlaybackRequiresUserGesture(false);
        }
        // In night theme the background is set to colour 0, which is fully transparent, so the
        // page is not drawn on white.
        if (shareData.getValue(Constants.STATUS_THTEME).equals(Constants.STATUS_NIGHT))
        {
                if (Build.VERSION.SDK_INT >= 18) {//设置不支持白色背景
                    webview.setBackgroundColor(0);
                    webview.setLayoutMode(1);
                }
        }
        try {
            if (Build.VERSION.SDK_INT > 19) {
                setting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
        }catch (Exception e){
            Logi.e(e);
        }
        try {
            // Returning false keeps the default long-press handling. For an image hit the extra is
            // the image URL, which goes to the longClickImageUrl field.
            webview.setOnLongClickListener(new View.OnLongClickListener() {
                                               public boolean onLongClick(View v) {
                                                   WebView.HitTestResult result = webview.getHitTestResult();
                                                   if (result.getType() == WebView.HitTestResult.IMAGE_TYPE) {
                                                       longClickImageUrl = result.getExtra();
                                                       Logi.i("onLongClick"+longClickImageUrl);
                                                       // CustomDialog receives the image URL; the listener
                                                       // still returns false afterwards.
                                                       new CustomDialog(context).show(longClickImageUrl);
                                                   }
                                                   return false;
                                               }});
            if (Build.VERSION.SDK_INT > 19) {
                setting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
        }catch (Exception e){
            Logi.e(e);
        }
        Logi.i("---------活动的长度"+ActivityCollector.getLength());
        // Once five or more activities are open, rnews=0 is added as a query parameter. The
        // separator depends on whether a query already exists: "page?id=1" becomes
        // "page?id=1&rnews=0", and "page" becomes "page?rnews=0".
        if (ActivityCollector.getLength() >= 5) {
            if (url.contains("?")) {
                url = url + "&rnews=0";
            } else {
                url = url + "?rnews=0";
            }
        }
        Logi.i("--------加载的ur"+url);
        webview.loadUrl(url);//加载url
        // delay and initShareView run right after loadUrl, while the page is still loading.
        delay();
        initShareView();
    }

    String url;

    /**
     * Acts only when there is no share URL. It hides the share button (INVISIBLE keeps its space)
     * and hides comments unless url is under Constants.HTTP_NAME and contains "aid". Any exception
     * is logged rather than thrown.
     */
    public void initShareView() {
        try {
            Logi.i("urlShare" + urlShare);
            if (TextUtils.isEmpty(urlShare)) {
                btn_share.setVisibility(View.INVISIBLE);
                if (url.contains(Constants.HTTP_NAME)) {
                    if (!url.contains("aid")) {
                        webview.stopEventMove();
                        Comment_hide();
                    }
                } else {
                    Comment_hide();
                }
            }
        }catch (Exception e){
            Logi.e(e);
        }
    }
    //true 新闻详情显示
    public void updateUI( String pageUrl){
        if (pageUrl.contains(Constants.HTTP_NAME)) {
            //判断是否是新闻
            if (pageUrl.contains("aid")) {
                webview.reEventMove();
                Comment_show();
            }else{
                webview.stopEventMove();
                Comment_hide();
            }
        } else {
            webview.stopEventMove();
            Comment_hide();
        }
    }

    /**
     * The Handler binds to the calling thread's looper, here the main thread through init. After
     * 1500 ms it adds a random 0 to 9 to a progress below 90. It fires only once.
     */
    public void delay(){
        new Handler() {
            public void handleMessage(Message msg) {
                if (progressbar!=null){
                    if (progressbar.getProgress() < 90) {
                        progressbar.setProgress(progressbar.getProgress() + (int) (Math.random() * 10));
                    }
                }

            }

        }.sendEmptyMessageDelayed(0, 1500);
    }

    // Refreshes the cached share link list at most every two minutes
    public void getSHARE_LINK(Context context){
        long now=0;
        try {
            // A missing or unparsable timestamp leaves now at 0, so elapsed is huge and the list
            // is fetched.
            now = Long.parseLong(shareData.getValue("timelineToken"));
        }catch (Exception e){
            Logi.i("getSHARE_LINK agin to server");
        }
        try {

            long elapsed = System.currentTimeMillis() - now;
            // 1000 * 60 * 2 = 120000 ms. The timestamp and the list are stored only when the
            // status is "0", so a failed response is retried on the next call.
            if (elapsed > 1000 * 60 * 2)
            {
                String response = LoadDataFromServer.doget(Constants.HTTP_ONE_SHARE_LINK, context);
                JSONObject responseJson = new JSONObject(response);
                if ("0".equals(responseJson.getString("status"))) {
                    now = System.currentTimeMillis();
                    shareData.putValue("timelineToken", "" + now);
                    shareData.putValue("getSHARE_LINK", new JSONObject(response).getString("list"));
                }
            }
        }catch (Exception e){
            Logi.e(e);
        }
    }

    /**
     * Returns, as JSON text, the first stored entry whose "link" occurs in url. It returns "" when
     * nothing is stored, nothing matches, or parsing fails.
     */
    public String containSHARE_LINK(String url){
        try {
            String storedLinks=shareData.getValue("getSHARE_LINK");
            if (TextUtils.isEmpty(storedLinks)){
                return "";
            }
            JSONArray ja=new JSONArray(storedLinks);
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo=ja.getJSONObject(i);
                if (url.contains(""+jo.getString("link"))) {
                    return jo+"";
                }
            }
        }catch (Exception e){
            Logi.e(e);
        }
        return "";
    }

    /**
     * Handles navigation, page start and finish, and errors. tmp, tmpurl and gid are shared
     * between its two helper methods.
     */
    public class commandView extends WebViewClient {
        /**
         * Used first as the key appended to the load request, then overwritten with the response
         * body.
         */
        String tmp = "";
        /**
         * The target URL for toOutWeb; the article loader sets it for non-video pages.
         */
        String tmpurl = "";
        String gid="";

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            // Links marked sysexp=1 are opened in the system browser
            try {
                if (url.contains("sysexp=1")) {
                    StringUtil.gotodefaultBrowser(context,url);
                    Logi.i("------情况1---系统浏览器打开");
                    return true;
                }
            }catch (Exception e)
            {
                return false;
            }
            return false;
        }
        // Opens tmpurl either as a related news item from the share list or as a plain detail page
        public void toOutWeb(){
            // The share list is refreshed on a worker thread; the matching and the view calls then
            // run on the UI thread via runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        getSHARE_LINK(context);
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    String url = containSHARE_LINK(tmpurl);
                                    Logi.i("---------tmpurl"+tmpurl);
                                    // With no matching share entry, a sysexp=1 URL goes to the
                                    // browser. Any other URL opens as a detail page, and callBack,
                                    // if set, receives Constants.URLExtra.
                                    if (TextUtils.isEmpty(url)) {
                                        Logi.i("执行系统浏览器");
                                        if (tmpurl.contains("sysexp=1")) {
                                            StringUtil.gotoBrowser(context, tmpurl);
                                        } else {
                                            NewInfo newInfo = new NewInfo();
                                            newInfo.setStaticUrl(tmpurl);
                                            NewDetailView.show(context, newInfo);
                                            if (callBack != null){
                                                callBack.call(Constants.URLExtra);
                                            }
                                        }
                                    } else {
                                        Logi.i("执行相关新闻");
                                        webview.getUrl();
                                        NewInfo newInfo = new NewInfo();
                                        // The matched entry supplies param and aid; a missing key
                                        // throws and is only logged.
                                        newInfo.setParam(new JSONObject(url).getString("param"));
                                        newInfo.setAid(new JSONObject(url).getString("aid"));
                                        newInfo.setStaticUrl(tmpurl);
                                        // A URL already carrying hgvd_uid loads in place;
                                        // otherwise the WebView steps back and the item opens
                                        // through OnItemClickListenerNew.
                                        if (tmpurl.contains("hgvd_uid")) {
                                            Logi.i("相关新闻");
                                            webview.loadUrl(tmpurl);
                                        }else{
                                            webview.goBack();
                                            new OnItemClickListenerNew(context).setViewClick(newInfo);
                                        }

                                    }
                                }catch (Exception e){
                                    Logi.e(e);
                                }
                            }
                        });

                    } catch (Exception e) {
                        Logi.e(e);
                    }
                }
            }).start();

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Logi.i("pagestart");
            // mIsPageLoading is true from page start until onPageFinished resets it.
            mIsPageLoading = true;
        }
        @Override
        public void onPageFinished(WebView view, String url) {// 页面加载完毕时调用
            Logi.i("onPageFinished");
            mIsPageLoading = false;
            if (progressbar!=null){
                progressbar.setVisibility(View.GONE);
            }

            // Running updateUI on every finished page keeps the comment bar in step with in-page
            // navigation.
            updateUI(url);
        }

        // Loads the article for tmp and opens it as a page or as a video
        public void shouldOverrideUrlLoading() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // tmp changes from the request key to the response body, so this helper
                    // expects tmp to be reset before each call.
                    tmp = LoadDataFromServer.doget(Constants.HTTP_ONE_GET_LOAD + tmp, context);
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override public void run() {
                            try {
                                // The response must hold "article" as a JSON string with isVideo,
                                // aid and staticUrl; video articles also need videoHls, urlShare
                                // and videoUrls. A missing key throws, is printed, and nothing
                                // opens.
                                JSONObject jo = new JSONObject(tmp);
                                JSONObject article = new JSONObject(jo.getString("article"));
                                String isVideo = article.getString("isVideo");
                                String aid = article.getString("aid");
                                String url = "";
                                String urlShare = "";
                                if ("0".equals(isVideo)) {//判定是否是视频
                                    url = article.getString("staticUrl");
                                    // gid is added as a path segment unless it already occurs in
                                    // the URL as a substring. With gid "7", "page/12" becomes
                                    // "page/12/7", while "page/17" stays as it is.
                                    if (!url.contains(""+gid)) {
                                        url = url + "/" + gid;
                                    }
                                    // With no progress bar, the current Activity is finished and
                                    // the article opens in NewDetailView. Otherwise it loads here
                                    // with the uid-rewritten URL, and callBack receives the aid.
                                    if (progressbar == null) {
										try {
											((Activity) context).finish();
										}catch (Exception e){
											Logi.e(e);
										}

                                        NewInfo newInfo = NewInfo.setBasicAttr(article);
                                        newInfo.setGid(gid);
										NewDetailView.show(context, newInfo);
                                    } else {
                                        tmpurl = new NewsCommon().changeImeiurl(url, uid, shareData);
                                        webview.loadUrl(tmpurl);
                                        if (callBack!=null) {
                                            callBack.call(aid);
                                        }
                                    }
                                } else {
                                    String videoHls = article.getString("videoHls");
                                    url = article.getString("staticUrl");
                                    urlShare = article.getString("urlShare");
                                    if (!url.contains(""+gid)) {
                                        url = url + "/" + gid;
                                    }
                                    String videoUrls = article.getString("videoUrls");
                                    // Video articles always finish the current Activity before
                                    // ViewVideoWeb starts with the article's extras.
                                    try{
										((Activity) context).finish();
									}catch (Exception e){
                                        Logi.e(e);
                                    }
									context.startActivity(
                                            new Intent(context,
                                                    ViewVideoWeb.class)
                                                    .putExtra("hls", videoHls)
                                                    .putExtra("gid",gid)
                                                    .putExtra("url", url)
                                                    .putExtra("aid", aid)
                                                    .putExtra("urlvideo", videoUrls)
                                                    .putExtra("urlShare", urlShare));
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }});
                }
            }).start();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Logi.e("onReceivedError:" + errorCode + description);
            if (progressbar!=null){
                progressbar.setVisibility(View.GONE);
            }
            // The page's link points to the outer url field, the start URL, rather than
            // failingUrl, so tapping it reloads the original page.
            body = "<html>" +
                    "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>" +
                    "<meta name='viewport' content='width=640, user-scalable=no, target-densitydpi=device-dpi'>"	+
                    "	<meta charset='UTF-8'>" +
                    "<head></head>"+
                    "<body  style='text-align: center;'>"+
                    "<div style='    font-size: 1.5em;" +
                    "    margin-top: 7em;" +
                    "    text-align: center;'>" +
                    " <a font-size: " + 1.2 + "em;" +
                    "    style='text-decoration: none;color:#ededed' href='"+ url +"' >"	+
                    "网络失败,点击重连...." +
                    "\t\t</div></body></html>";
            // The same URL serves as base and history URL, which keeps the error page's link and
            // history tied to that URL.
            webview.loadDataWithBaseURL(
                    url
                    , body
                    , "text/html"
                    , "utf-8"
                    ,  url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling stops the load of any page whose certificate check fails.
            handler.cancel();
        }
    }
    /**
     * A thread without a looper gets null from myLooper and so returns false.
     */
    public static boolean isOnMainThread() {
            return Looper.myLooper() == Looper.getMainLooper();
    }


    // For Android 5.0+
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        Toast.makeText(context, "loading.."+intent+"\t clip"+0, Toast.LENGTH_SHORT).show();
        Uri[] results = null;
        if (intent != null) {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }
            if (dataString != null)
                results = new Uri[]{Uri.parse(dataString)};
        }
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    /**
     * No chooser is opened: the method shows a toast, opens url in the browser and finishes the
     * Activity, so the upload callbacks stay stored.
     */
    private void openImageChooserActivity() {
        Toast.makeText(context, "loading", Toast.LENGTH_SHORT).show();
        StringUtil.gotoBrowser(context,url);
        ((Activity)context).finish();
    }



    public void onActivityResult(int requestCode, int resultCode, Intent intent) throws Exception{
        if (requestCode == FILE_CHOOSER_RESULT_CODE){
            // getData is read before either callback is checked, so a null intent throws here and
            // neither callback is notified.
            Uri uri=intent.getData();

            if( uploadMessageAboveL != null ){
                onActivityResultAboveL(requestCode, resultCode,intent);
            }else if( uploadMessage != null ){
                uploadMessage.onReceiveValue(uri);
                uploadMessage = null;
            }
        }
    }
}
