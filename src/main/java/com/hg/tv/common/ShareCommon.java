/*
 * Singleton that holds one set of share content (title, summary, target URL, image) and sends it
 * to WeChat, QQ or Weibo. Content is loaded in one of two ways. initShare fetches JSON on a
 * background thread, while doShare takes the values directly and opens the share popup. Both load
 * the image through Glide into thumbnailsBitmap and a downscaled weichatBitmap, and both create
 * SDK clients for the apps that are installed. Clicks in SharePopupWindow go through itemsOnClick
 * to shareWEChat on an AsyncTask or to shareqq. All state lives in instance fields shared across
 * screens, so a setup call must come before any click.
 */
package com.hg.tv.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.hg.tv.util.Constants;
import com.hg.tv.util.Logi;
import com.hg.tv.util.StringUtil;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXVideoObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.wta.NewCloudApp.jiuwei66271.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class ShareCommon {
    /**
     * Static so that AsyShare reads whatever the last click stored. The WeChat friends button sets
     * 0 and the moments button sets 1, and shareWEChat passes the value through as req.scene.
     */
    private static int scene;
    String title = "为明天出发";// 分享页标题
    String targeturl = "";// 分享页url
    String summary = "";// 分享摘要信息
    /**
     * Default image URL. initShare and doShare both overwrite it.
     */
    String img = Constants.HTTP_BASE_S + "/icon/icon_share_logo.png";// 分享图片URL
    int icon_share_logo = R.drawable.hg_logo;
    String appName = "在海口";// 分享来源标识

    /**
     * Filled by the Glide callbacks and cleared at the start of each initShare fetch. shareWeibo
     * falls back to the logo when it is still null.
     */
    Bitmap thumbnailsBitmap = null;

    String package_weibo = "com.sina.weibo";
    String package_qq = "com.tencent.mobileqq";
    String package_weixin = "com.tencent.mm";
    public static final String TAG = ShareCommon.class.getSimpleName();
    /**
     * 标题
     **/
    TextView web_browser_title;
    ProgressBar progressbar;
    byte[] imgByte = null;
    Activity activity;
    Context mcontext;
    long shareStartTime = 0;
    String show = "";
    String imgurl = "";
    String author = "";
    private IWXAPI api;
    /**
     * Written only by getHttpBitmap. The Glide callbacks read it only for logging.
     */
    long len_img = 0;
    /**
     * The scaled thumbnail used as WeChat thumbData. Nothing clears it between shares, so it keeps
     * the last loaded image until a new Glide load completes.
     */
    Bitmap weichatBitmap;
    static ShareCommon shareCommon;
    private ShareCommon() {

    }

    /**
     * Lazy creation under the class lock, so one instance and its fields are shared by every
     * caller in the process.
     */
    public static synchronized ShareCommon getInstance() {
        if (shareCommon == null) {
            shareCommon = new ShareCommon();
        }
        return shareCommon;
    }

    /**
     * 分享弹框点击事件
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            // menuWindow must already be set by click or doShare; otherwise this call throws
            // before any branch runs.
            menuWindow.dismiss();
            switch (v.getId()) {
                // 分享到微信好友
                case R.id.re_share_2: {
                    // mcontext comes from whichever of click, initShare or doShare ran last.
                    final Context context = mcontext;
                    Log.i(TAG, "onClick: 点击微信分享按钮");
                    if (StringUtil.isInstalled(context, package_weixin)) {
                        // 启动异步线程进行分享
                        scene = 0;
                        new AsyShare().execute("");

                    } else {
                        Toast toast = Toast.makeText(context, "未安装微信", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 10);
                        toast.show();
                    }
                }
                break;
                // 分享到微信朋友圈
                case R.id.re_share_3: {
                    Context context = mcontext;
                    if (StringUtil.isInstalled(context, package_weixin)) {
                        // 启动异步线程进行分享
                        scene = 1;
                        new AsyShare().execute("");
                    } else {
                        Toast toast = Toast.makeText(context, "未安装微信", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 10);
                        toast.show();
                    }
                }
                break;
                // 分享到QQ
                case R.id.re_share_4: {
                    Context context = mcontext;
                    if (StringUtil.isInstalled(context, package_qq)) {
                        // tencent exists only if QQ was installed when initShare or doShare ran;
                        // this check repeats that condition.
                        shareqq();
                    } else {
                        Toast toast = Toast.makeText(context, "未安装QQ", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 10);
                        toast.show();
                    }

                }
                break;

                // re_share_1 only shows a toast and shares nothing.
                case R.id.re_share_1: {
                    Toast.makeText(mcontext, "暂未开放", Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }


        }

    };

    SharePopupWindow menuWindow; // 自定义的分享列表弹出框

    /**
     * 弹出分享列表.
     *
     * @param mcontext
     * @param fs
     */
    public void click(Context mcontext, int fs) {
        try {
            // The passed context is kept only when none is stored yet, so a context from an
            // earlier call wins over this one.
            if (this.mcontext == null) {
                this.mcontext = mcontext;
            }
            // The popup is built on the activity field, which only initShare and doShare set, but
            // it is shown over the window of the context passed to this call. Any exception is
            // printed and swallowed.
            menuWindow = new SharePopupWindow(activity,
                    itemsOnClick);
            menuWindow.showAtLocation(((Activity) mcontext).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    String videoShareUrl;
    String nameSay;

    /**
     * 设置标题为空时使用的分享标题
     */
    public void setTitle(String title) {
        // The fallback used when the fetched JSON title is an empty string.
        this.nameSay = title;
    }

    /**
     * 设置视频分享url
     */
    public void setUrl(String url) {
        // When set and non-empty, this replaces the JSON staticUrl in initShare. It is never
        // cleared, so it also applies to later initShare calls.
        this.videoShareUrl = url;
    }

    /**
     * Returns as soon as the fetch thread starts. A share clicked before the thread finishes uses
     * whatever title, summary, URL and image the fields already held.
     */
    public void initShare(final String url, Context mcontext) {


        shareStartTime = System.currentTimeMillis();
        this.mcontext = mcontext;
        activity = (Activity) this.mcontext;
        try {
            // 获取分享URL的图标和摘要信息
            new Thread(new Runnable() {

                public void run() {
                    try {
                        thumbnailsBitmap = null;

                        String response = LoadDataFromServer.doget(url, ShareCommon.this.mcontext);
                        Log.i(TAG, "run: url:" + url + ", tmp:" + response);
                        // brief, thumbnails and staticUrl are required keys. A missing one throws,
                        // and the catch below logs it, leaving fields assigned up to that point.
                        JSONObject json = new JSONObject(response);
                        summary = json.getString("brief");//新聞的摘要描述

                        // The name key is taken when the answer has one, else the title key. A
                        // missing key throws and ends in the catch below with fields partly
                        // updated.
                        if (json.has("name")) {
                            title = json.getString("name");
                        } else {//分享标题
                            title = json.getString("title");
                        }

                        // For {"name":""} or {"title":""} the title becomes nameSay, which is null
                        // if setTitle was never called.
                        if (title.equals("")) {
                            title = nameSay;
                        }

                        img = json.getString("thumbnails");//分享的图片
                        targeturl = json.getString("staticUrl");//分享的连接
                        if (!TextUtils.isEmpty(videoShareUrl)) {
                            targeturl = videoShareUrl;
                        }
                        // Glide's into must run on the main thread, so the load is posted from the
                        // fetch thread through the activity.
                        activity.runOnUiThread(new Runnable() {

                            public void run() {
                                Glide.with(ShareCommon.this.mcontext.getApplicationContext()).asBitmap().load(img).into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        thumbnailsBitmap = resource;
                                        // Lowercasing makes the suffix test case-insensitive, so
                                        // "a.PNG" gets an 80x80 thumbnail and "a.jpg" gets
                                        // 120x120.
                                        if (img.toLowerCase().endsWith(".png")) {
                                            weichatBitmap = ThumbnailUtils.extractThumbnail(
                                                    thumbnailsBitmap, 80, 80);

                                        } else {
                                            weichatBitmap = ThumbnailUtils.extractThumbnail(
                                                    thumbnailsBitmap, 120, 120);
                                        }
                                        Logi.i((System.currentTimeMillis() - shareStartTime)
                                                + "ms img sucess .target length:" + len_img + "  ThumbnailUtils.weichatBitmap.w:" + weichatBitmap.getWidth());
                                    }
                                });
                            }
                        });


                    } catch (Exception e) {
                        Logi.e(e);
                    }
                }
            }).start();

            // The SDK clients are created only for installed apps. Otherwise tencent and api keep
            // their previous values, which are null on first use.
            if (StringUtil.isInstalled(this.mcontext, package_qq)) {
                tencent = Tencent.createInstance(Constants.APP_ID_QQ, this.mcontext);
            }
            if (StringUtil.isInstalled(this.mcontext, package_weixin)) {
                api = WXAPIFactory.createWXAPI(this.mcontext,
                        Constants.APP_ID_WX, false);
                api.registerApp(Constants.APP_ID_WX);
            }
        } catch (Exception e) {
            Logi.e(e);
        }
    }

    /**
     * Unlike initShare, this takes the content directly and shows the popup before the image
     * loads. A quick WeChat click can therefore send without weichatBitmap, and shareWEChat then
     * falls back to the logo.
     */
    public void doShare(String image, String stitle, String desc,
                        String targeturl, String fs, Context mcontext) {

        shareStartTime = System.currentTimeMillis();
        this.mcontext = mcontext;
        activity = (Activity) this.mcontext;
        this.title = stitle;
        this.summary = desc;
        this.targeturl = targeturl;
        this.img = image;
        try {
            menuWindow = new SharePopupWindow(activity,
                    itemsOnClick);
            menuWindow.showAtLocation((activity).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            Glide.with(this.mcontext.getApplicationContext()).
                    asBitmap().load(image).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    thumbnailsBitmap = resource;
                    // img was just set to image, so this tests the same URL that Glide is loading.
                    if (img.toLowerCase().endsWith(".png")) {
                        weichatBitmap = ThumbnailUtils.extractThumbnail(
                                thumbnailsBitmap, 80, 80);
                    } else {
                        weichatBitmap = ThumbnailUtils.extractThumbnail(
                                thumbnailsBitmap, 120, 120);
                    }
                    Logi.i((System.currentTimeMillis() - shareStartTime)
                            + "ms img sucess .target length:" + len_img + "  ThumbnailUtils.weichatBitmap.w:" + weichatBitmap.getWidth());
                }
            });
            if (StringUtil.isInstalled(this.mcontext, package_qq)) {
                tencent = Tencent.createInstance(Constants.APP_ID_QQ, this.mcontext);
            }


            // The Weibo client is created only here, never in initShare, so getmWeiboShareAPI and
            // shareWeibo depend on a prior doShare call. The supportApi comparison is only logged.
            if (StringUtil.isInstalled(this.mcontext, package_weibo)) {
                mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this.mcontext,
                        "YOUR_WEIBO_APP_KEY");
                mWeiboShareAPI.registerApp();
                // 获取当前安装客户端的SDK版本
                int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
                Logi.i("init weibo...." + "status" + supportApi + "--"
                        + (supportApi >= 10351));
            }
            if (StringUtil.isInstalled(this.mcontext, package_weixin)) {
                api = WXAPIFactory.createWXAPI(this.mcontext,
                        Constants.APP_ID_WX, false);
                api.registerApp(Constants.APP_ID_WX);
            }
        } catch (Exception e) {
            Logi.e(e);
        }

    }

    Tencent tencent;

    /**
     * Builds the QQ share bundle from the current fields and sends it through tencent. The
     * listener ignores the result. tencent must already exist, which holds only when QQ was
     * installed at setup.
     */
    private void shareqq() {
        final Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("imageUrl", img);
        bundle.putString("targetUrl", targeturl);
        bundle.putString("summary", summary);
        bundle.putString("appName", appName);
        bundle.putInt("req_type", 1);
        bundle.putInt("cflag", 1);

        Activity hostActivity = (Activity) mcontext;
        tencent.shareToQQ(hostActivity, bundle, new IUiListener() {

            public void onError(UiError e) {
            }

            public void onCancel() {

            }

            public void onComplete(Object arg0) {

            }
        });
        // For video shares the host activity is finished right after the request is handed to QQ.
        if (isVideo) {
            hostActivity.finish();
        }
    }

    IWeiboShareAPI mWeiboShareAPI;

    boolean isVideo = false;

    /**
     * Runs on the AsyncTask worker thread. When isVideo is set, targeturl is sent as a video URL;
     * otherwise it is sent as a web page URL.
     */
    private void shareWEChat(int scene) {
        WXMediaMessage msg;
        if (this.isVideo) {
            WXVideoObject video = new WXVideoObject();
            //视频地址
            video.videoUrl = targeturl;
            msg = new WXMediaMessage(video);
        } else {
            // 用WXWebpageObject对象初始化一个WXMediaMessage对象
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = targeturl;
            msg = new WXMediaMessage(webpage);
        }
        msg.title = title;
        msg.description = summary;

        if (weichatBitmap != null) {
            msg.thumbData = Util.bmpToByteArray(weichatBitmap, false);
        }
        // If there is no thumbnail, or its encoded bytes exceed 32768, the app logo is encoded
        // instead, so thumbData is never null past this point.
        if (msg.thumbData == null || msg.thumbData.length > 32768) {
            msg.thumbData = Util.bmpToByteArray(BitmapFactory.decodeResource(
                    mcontext.getResources(), icon_share_logo), false);
        }
        Logi.i(" final..wechat " + msg.thumbData.length);
        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Prefixing the current time in milliseconds gives each request its own transaction id.
        req.transaction = "img" + System.currentTimeMillis(); // transaction字段用于唯一标识一个请求
        req.message = msg;
        req.scene = scene;
        Logi.i("分享的Url" + targeturl);
        // 调用api接口发送数据到微信
        api.sendReq(req);
        if (isVideo) {
            activity.finish();
        }
    }

    /**
     * 获取网络图片
     *
     * @param imageUrl 图片网络地址
     * @return Bitmap 图片
     */
    private Bitmap getHttpBitmap(String imageUrl) {
        URL url;
        Bitmap bitmap = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        len_img = 0;
        try {
            url = new URL(imageUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.connect();
            is = conn.getInputStream();
            len_img = conn.getContentLength();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            Logi.e(e);
        }
        // The stream and connection are closed only if a stream was opened. A failure before
        // getInputStream skips this block.
        if (is != null) {
            try {
                is.close();
                conn.disconnect();
            } catch (IOException e) {
                Logi.e(e);
            }
        }
        return bitmap;
    }

    /**
     * Moves shareWEChat off the UI thread. It uses the static scene value, logs any exception and
     * always returns null.
     */
    class AsyShare extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... p) {
            try {
                shareWEChat(scene);
            } catch (Exception e) {
                Logi.e(e);
            }
            return null;
        }
    }

    /**
     * Each flag adds one part to the Weibo message: title text, an image, or a web page object
     * pointing at targeturl.
     */
    private void shareWeibo(boolean text, boolean image, boolean webpage,
                            boolean imgDemo, boolean bmpDemo, boolean multiImgDemo) {
        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        if (text) {
            TextObject textObject = new TextObject();
            textObject.text = title + "";
            weiboMessage.textObject = textObject;
        }
        if (image) {
            ImageObject imageObject = new ImageObject();
            // A missing thumbnail is replaced by the logo and stored back into thumbnailsBitmap,
            // so later calls reuse it.
            if (thumbnailsBitmap == null) {
                thumbnailsBitmap = BitmapFactory.decodeResource(mcontext.getResources(),
                        com.wta.NewCloudApp.jiuwei66271.R.drawable.hg_logo);
            }
            imageObject.setImageObject(thumbnailsBitmap);
            weiboMessage.imageObject = imageObject;
        }
        if (webpage) {
            WebpageObject mediaObject = new WebpageObject();
            mediaObject.identify = Utility.generateGUID();
            mediaObject.title = "央视财经";
            mediaObject.description = "";
            mediaObject.setThumbImage(BitmapFactory.decodeResource(mcontext.getResources(),
                    com.wta.NewCloudApp.jiuwei66271.R.drawable.hg_logo));
            mediaObject.actionUrl = targeturl;
            mediaObject.defaultText = summary;
            weiboMessage.mediaObject = mediaObject;
        }
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        // mWeiboShareAPI is set only by doShare when Weibo is installed.
        mWeiboShareAPI.sendRequest(activity,
                request);
        if (isVideo) {
            activity.finish();
        }
    }

    /**
     * Returns null until doShare has created the Weibo client.
     */
    public IWeiboShareAPI getmWeiboShareAPI() {
        return mWeiboShareAPI;
    }

    /**
     * Turns WeChat shares into video messages and makes the WeChat, QQ and Weibo share methods
     * finish the host activity after sending.
     */
    public void setVideo(boolean isVideo) {
        this.isVideo = isVideo;

    }
}
