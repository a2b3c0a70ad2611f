/*
 * Plays one article's video stream above its web page and adds pre-roll and pause ads, a
 * live-start countdown, comments, favourites, likes and picture or video uploads. onCreate copies
 * the intent extras into fields and builds the views and WebView. It then starts a countdown when
 * the live start lies in the future, or otherwise runs the autoplay check. Both paths reach
 * doAndroid, which either plays the stream through playurl or first shows an ad whose countdown,
 * completion or failure hands over to playurl. Network calls run on plain threads or Timer threads
 * and report back through runOnUiThread, so fields such as hls, url, totaltime, liveStatus and
 * message are written from several threads.
 */
package com.hg.tv.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.hg.tv.common.AdClickListener;
import com.hg.tv.common.AdUtil;
import com.hg.tv.common.AddPicOrVideoPopupWindow;
import com.hg.tv.common.CallBack;
import com.hg.tv.common.GlideGrayTransform;
import com.hg.tv.common.HlsVideoView;
import com.hg.tv.common.LoadDataFromServer;
import com.hg.tv.common.LoadProgressbarToast;
import com.hg.tv.common.LoadToast;
import com.hg.tv.common.NewsCommon;
import com.hg.tv.common.ObservableWebView;
import com.hg.tv.common.OnItemClickListenerNew;
import com.hg.tv.common.ShareCommon;
import com.hg.tv.common.SharePopupWindow;
import com.hg.tv.common.WebViewUtil;
import com.hg.tv.https.GlideApp;
import com.hg.tv.lib.VideoPlayer;
import com.hg.tv.manage.DownloadThreadAd;
import com.hg.tv.manage.NewInfo;
import com.hg.tv.util.ActivityCollector;
import com.hg.tv.util.Constants;
import com.hg.tv.util.DateUtil;
import com.hg.tv.util.Logi;
import com.hg.tv.util.NetUtils;
import com.hg.tv.util.ShareData;
import com.hg.tv.util.StringUtil;
import com.hg.ugc.UGCDialogUtils;
import com.iceteck.silicompressorr.SiliCompressor;
import com.shuwen.analytics.SHWAnalytics;
import com.wta.NewCloudApp.jiuwei66271.R;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewVideoWeb extends BaseActivity {
    Context context;
    ObservableWebView webview;
    ImageView img_save_new, img_zan_new;
    EditText edit;
    WebViewUtil webViewUtil;
    ShareCommon shareCommon;
    /**
     * Second playback URL, passed to showHls as the error URL and used when hls is empty at the
     * point where playurl falls back.
     */
    String urlvideo = "";
    /**
     * Article page URL from the intent; initView rewrites it before initWeb loads it, and the ad
     * callbacks later overwrite it with the ad image address, so after an ad loads it no longer
     * holds the page URL.
     */
    String url = "";
    String aid = "";
    /**
     * A non-empty gid makes doAndroid request a pre-roll ad, and it is also the query value for
     * the pause-ad request.
     */
    String gid = "";
    String urlShare = "";
    String videoPath1;
    String comPressPath;
    String vHeight;
    String vWidth;
    String vLength;
    TextView timeText;
    TextView text_status_checkLive;
    AdClickListener adClickListener;
    /**
     * Written by the live Timer threads and read in the runnables they post to the UI thread.
     */
    boolean liveStatus = false;
    /**
     * Last ad returned by AdUtil; the click listeners built in the mp4 download callbacks read it,
     * so it must be set before a download starts.
     */
    NewInfo adNewInfo;

    HlsVideoView hlsVideoView;
    TextView text_title;
    FrameLayout li_show_hls;
    RelativeLayout li_start;

    ImageView img_src;
    VideoView videoViewAd;
    TextView videoViewText;
    TextView videoViewText_ad;
    ImageView img_src_pause;
    TextView text_web_close;
    SharePopupWindow menuWindow;//分享的弹窗
    AddPicOrVideoPopupWindow addPicOrVideoPopupWindow;//上传视频或图片的弹窗
    Uri selectedImage;//添加图片的Uri
    List<InputStream> inputStreamList;//图片请求集合
    LoadProgressbarToast loadProgressbarToast;//加载dialog

    /**
     * hls is the stream URL; the JS bridge can replace it while the page is open, and playurl
     * reads it each time it starts playback.
     */
    String hls = "", title = "", imgurl = "", show = "", author = "";
    /**
     * Live start time in seconds since the epoch, since initData subtracts the current time
     * divided by 1000 from it.
     */
    String timeToLive = "";
    Timer timer, timerLive;
    /**
     * Seconds left until the live start; a value above zero selects the countdown path in
     * onCreate, and the countdown lowers it by one each second.
     */
    int totalLive = 0;
    int firstPlay = 1;
    /**
     * Seconds left on the ad countdown: 7 by default, replaced by the ad's duration in initAd and
     * shared by the image and mp4 countdowns.
     */
    int totaltime = 7;
    /**
     * False while the pre-roll mp4 plays, set back to true when that video ends or fails.
     */
    boolean completionAd = true;
    String adVideoPath = "";
    /**
     * Both values are passed to the page's setPageStyle; fontType moves only between "1", "2" and
     * "3" in the pinch handler.
     */
    String nightMode = "0", fontType = "2";/*当前的字体大小*/
    /**
     * Step sent to the page by the last pinch; onScaleEnd sets it to 1 or -1 only.
     */
    int changeFont = -1;//0正常、-1小一号、1大一号
    /**
     * savedList holds the raw reply text of the favourites request, which initSave searches for
     * aid.
     */
    String savedList = "", tmpurl = "";
    String param = "";
    /**
     * Set to true just before the send thread starts and back to false on the UI thread after the
     * reply, so a second send while one is in flight returns at once.
     */
    boolean send = false;//是否正在发送评论
    String comment = "";//评论的字符串
    /**
     * Also written by the pinch handler for its toast text, and read by onDestroy to decide
     * whether to clear the WebView cache.
     */
    String message = "";//弹框信息
    String result = "";//接口返回结果
    /**
     * initSave sets it to false when the article is already in the list; save flips it after every
     * request.
     */
    boolean issaveing = true;//true 时点击收藏，false 时取消收藏
    ScaleGestureDetector mScaleGestureDetector;//双指缩放调整字体

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.view_videoweb);
        ActivityCollector.addActivity(this);
        // initData must run first, because initView, the share URL and initHistoryDb all read the
        // fields it fills from the intent.
        initData();
        initView();
        shareCommon = ShareCommon.getInstance();
        shareCommon.initShare(Constants.HTTP_ONE_GET_SHARE + aid + "&uid=" + uid, context);
        initHistoryDb();
        initSave();
        Logi.i(">>creat" + totalLive);
        // For example, a start 600 seconds ahead gives totalLive 600 and shows the countdown,
        // while a start that has passed or is missing gives zero or less and goes to the autoplay
        // check.
        if (totalLive > 0) onCreateTimer();
        else initAutoPlayer();

        //全面屏时调整播放区域高度
        checkScreen18_9();
        // Keeps the display on for as long as this activity's window is shown, including during
        // ads and the countdown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /*自动播放弹框提示*/
    @SuppressLint("CheckResult")
    public void initAutoPlayer() {
        //SET_AUTO_LOCK 为空时直接播放（移动网络下先提示流量），否则显示点击播放
        if ("".equals(shareData.getValue(Constants.SET_AUTO_LOCK))) {
            // On a mobile network the user is asked before any data is used; "算了" only closes the
            // dialog, so nothing plays until the page is opened again.
            if (StringUtil.getNetState(context).equals("MOBILE")) {
                UGCDialogUtils.showNewDoubleDialog(this, "温馨提示", Constants.SET_AUTO_STRING,
                        "继续观看", "算了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                doAndroid();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            } else {
                doAndroid();
            }
        } else onCreateNotice();
    }

    public void doAndroid() {
        //没有 gid 时不加载广告
        if (TextUtils.isEmpty(gid)) {
            Logi.i("playurl");
            playurl();
        } else {
            Logi.i("playnourl");
            // Every start path reaches this method: autoplay, tap to play and live start. With a
            // gid the player stays hidden until the initAd callbacks call playurl.
            li_show_hls.setVisibility(View.GONE);
            initAd();
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes every activity that ActivityCollector tracks and then empties its list, so Back
        // leaves the whole tracked stack, while backView and back close only this screen.
        ActivityCollector.finishAll();
        ActivityCollector.activities.clear();
    }

    public void backView(View view) {
        // Removing this activity from the collector before finish keeps finishAll from acting on
        // it later.
        ActivityCollector.removeActivity(this);
        finish();
    }

    public void back(View view) {
        ActivityCollector.removeActivity(this);
        finish();
    }

    // 点击播放提示
    protected void onCreateNotice() {
        timeText = findViewById(R.id.text_status_live);
        text_status_checkLive = findViewById(R.id.text_status_checkLive);
        // The overlay that shows the countdown is reused as a plain poster here, so the countdown
        // text and the reserve button are hidden.
        timeText.setVisibility(View.GONE);
        text_status_checkLive.setVisibility(View.GONE);
        ((View)timeText.getParent()).setVisibility(View.VISIBLE);
        ((View)hlsVideoView.getParent()).setVisibility(View.GONE);
        // The poster image is the play button; tapping it runs the same data check as autoplay
        // before it plays.
        ImageView img_image = findViewById(R.id.img_image);
        img_image.setBackgroundResource(R.drawable.icon_video_img);
        img_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtil.getNetState(context).equals("MOBILE")) {
                    UGCDialogUtils.showNewDoubleDialog(context, "温馨提示",
                            "您自动播放视频选项为 关，现在在非wifi网络环境下，视频会产生流量费用，是否播放？",
                            "继续观看", "算了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    ((View)timeText.getParent()).setVisibility(View.GONE);
                                    ((View)hlsVideoView.getParent()).setVisibility(View.VISIBLE);
                                    doAndroid();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                } else {
                    ((View)timeText.getParent()).setVisibility(View.GONE);
                    ((View)hlsVideoView.getParent()).setVisibility(View.VISIBLE);
                    doAndroid();
                }
            }
        });
    }

    // 加载倒计时
    protected void onCreateTimer() {
        timeText = findViewById(R.id.text_status_live);
        ImageView img_image = findViewById(R.id.img_image);
        text_status_checkLive = findViewById(R.id.text_status_checkLive);
        // The status text view becomes the reserve button while the live start is still ahead.
        text_status_checkLive.setText("预约");
        ((View)timeText.getParent()).setVisibility(View.VISIBLE);
        ((View)hlsVideoView.getParent()).setVisibility(View.GONE);
        // When commonUtil.isBlack is 1 the cover is drawn through the gray transform; otherwise
        // Glide loads it unchanged with the same placeholder.
        if (commonUtil.isBlack == 1) {
            RequestOptions requestOptions = new RequestOptions();
            requestOptions = RequestOptions.bitmapTransform(new GlideGrayTransform(context.getApplicationContext()));
            GlideApp.with(context.getApplicationContext()).load(imgurl).
                    placeholder(R.drawable.icon_img_load).apply(requestOptions).into(img_image);
        } else {
            GlideApp.with(context.getApplicationContext()).load(imgurl).
                    placeholder(R.drawable.icon_img_load).into(img_image);
        }
        text_status_checkLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //预约
                NewInfo newInfo = new NewInfo();
                newInfo.setAid(aid);
                newInfo.setTimeToLive(timeToLive);
                newInfo.setTitle(title);
                newInfo.setStaticUrl(url);
                newInfo.setVideoHls(hls);
                newInfo.setThumbnails(imgurl);
                commonUtil.clickSubscribe(context, newInfo);
            }
        });
        // Once the poster and the reserve button are ready, the per-second countdown starts.
        startLiveTimer();
    }

    // 直播倒计时
    public void startLiveTimer() {
        // Cancelling first means a restart never leaves two countdown timers running.
        cancelLiveTimer();
        timeText.setVisibility(View.GONE);
        timerLive = new Timer();
        // The first tick comes one second after the start, and ticks then follow once a second.
        timerLive.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // The network status check runs on the timer thread, and only on the tick where
                // that thread sees 5 seconds left, so the stream can start a few seconds early.
                if (totalLive == 5)
                    liveStatus = commonUtil.loadLiveStatus(mcontext, aid);
                // 需要做界面的更新。
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // When the countdown reaches zero, this timer is replaced by the 30-second
                        // polling in startLiveTimerLoader.
                        if (totalLive < 1) {
                            cancelLiveTimer();
                            startLiveTimerLoader();
                        }
                        // A live status from the check at 5 seconds starts playback at once and
                        // stops the countdown.
                        if (liveStatus) {
                            //开始播放
                            ((View)timeText.getParent()).setVisibility(View.GONE);
                            ((View)hlsVideoView.getParent()).setVisibility(View.VISIBLE);
                            cancelLiveTimer();
                            doAndroid();
                        }
                        //更新倒计时
                        timeText.setVisibility(View.VISIBLE);
                        // DateUtil.secToTime writes the remaining seconds into timeText.
                        DateUtil.secToTime(timeText, totalLive);
                        Logi.i("startLiveTimer>>"+totalLive);
                        // The decrement runs on the UI thread, while the timer thread reads the
                        // value at the check above.
                        totalLive--;
                    }
                });

            }
        }, 1000, 1000);
    }

    // 轮询直播状态
    public void startLiveTimerLoader() {
        // Cancels the countdown timer before creating the polling timer, since each Timer is held
        // in the single timerLive field.
        cancelLiveTimer();
        timeText.setVisibility(View.GONE);
        timerLive = new Timer();
        // Polls every 30 seconds, with the first check 30 seconds after the start, until the live
        // status comes back true.
        timerLive.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // The blocking status request runs on the timer thread, and only its boolean
                // result is passed to the UI thread.
                liveStatus = commonUtil.loadLiveStatus(mcontext, aid);
                // 需要做界面的更新。
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // When the broadcast is live, polling stops and the player takes the place
                        // of the overlay before playback starts.
                        if (liveStatus) {
                            cancelLiveTimer();
                            ((View)hlsVideoView.getParent()).setVisibility(View.VISIBLE);
                            ((View)timeText.getParent()).setVisibility(View.GONE);
                            doAndroid();
                        }
                    }
                });

            }
        }, 30000, 30000);
    }

    // 取消定时器
    public void cancelLiveTimer() {
        // The null checks let this run before any timer or view exists, and onDestroy calls it
        // that way.
        if (timerLive != null) timerLive.cancel();
        if (timeText != null) timeText.setText("");
        // A cancelled java.util.Timer cannot take new tasks, so the field is cleared and the next
        // start creates a new Timer.
        timerLive = null;
    }

    //分享方法
    public void share(View view) {
        // Marks the share as a video share before the share action runs on the id_show view.
        shareCommon.setVideo(true);
        shareCommon.click(context, R.id.id_show);
    }

    private void showHls(String url, String errorurl) {
        li_show_hls.setVisibility(View.VISIBLE);
        // Enables full screen, starts the stream, then passes the second URL to the player as its
        // error URL.
        hlsVideoView.setCanfull(true);
        hlsVideoView.startPlay(context, url);
        hlsVideoView.setErrorurl(errorurl);
    }

    private void initSave() {
        img_save_new = findViewById(R.id.img_save_new);
        //初始加载收藏背景
       new Thread(new Runnable() {
            @Override
            public void run() {
                 // The favourites list is fetched on a worker thread, and the button is updated on
                 // the UI thread afterwards.
                 savedList = LoadDataFromServer.doget(Constants.HTTP_ONE_LISTSAVE + "onlyId=1&uid=" + uid, context);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A match anywhere in the raw reply counts as already saved: the
                            // filled icon is shown and the next tap removes the article.
                            if (savedList.contains(aid + "")) {
                                img_save_new.setBackgroundResource(R.drawable.hg_collect2);
                                issaveing = false;
                            } else {
                                img_save_new.setBackgroundResource(R.drawable.hg_collect1);
                            }
                        } catch (Exception e) {
                            Logi.e(e);
                        }
                    }
                });
            }
        }).start();

    }

    // 初始化历史记录
    private void initHistoryDb() {
        try {
            // History is recorded only when a cover image URL is present; without one the method
            // returns and nothing is stored.
            if (TextUtils.isEmpty(imgurl)) return;
            // Passes the intent's url extra rather than the url field, because by now initView has
            // rewritten the field.
            NewInfo.initHistoryDb(mcontext, show, title,
                    aid, imgurl, author, getIntent().getStringExtra("url"),
                    DateUtil.getCurrentTime(), urlvideo, hls);
        } catch (Exception e) {
            Logi.e(e);
        }
    }

    private void playurl() {
        try {
            // Without a stream URL the player container is hidden and nothing plays.
            if ("".equals(hls)) {
                ((View)hlsVideoView.getParent()).setVisibility(View.GONE);
                return;
            }
            ((View)videoViewAd.getParent()).setVisibility(View.GONE);
            ((View)hlsVideoView.getParent()).setVisibility(View.GONE);
            li_show_hls.setVisibility(View.VISIBLE);
            initDanmu();
            //停止正在播放的视频
            if (hlsVideoView.isPlaying()) {
                hlsVideoView.clearFocus();
                Logi.i("....hlsVideoView.onDestroy()....");
                hlsVideoView.onDestroy();
            }
        } catch (Exception e2) {
            Logi.e(e2);
        }
        // A separate try block, so a failure while stopping the old stream still lets the new one
        // start.
        try {
            Logi.i("....hlsVideoView.onDestroy()...hls:" + hls + " >> urlvideo:" + urlvideo);
            if (TextUtils.isEmpty(hls)) hls = urlvideo;
            showHls(hls, urlvideo);
        } catch (Exception e) {
            Logi.p(e);
            // If setup fails, a toast is shown and the screen stays without video.
            Toast.makeText(context, "初始化失败", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onStop() {
        try {
            super.onStop();
            Logi.i("mVideoView.onStop");
            // Dismisses the pause-ad dialog so that it is not left showing after the activity
            // stops.
            if(pauseDialog!=null)pauseDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        Logi.i("ondestroy");
        try {
            super.onDestroy();
            // Records a leave event with the user id, IP, article id and static URL; the age, sex
            // and profession fields are sent empty.
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("userid", shareData.getValue(Constants.LOGIN_USERID));
            map.put("sex", "");
            map.put("profession", "");
            map.put("age", "");
            map.put("ip", NetUtils.getIP(context));
            map.put("targetID", getIntent().getStringExtra("aid"));
            map.put("url", getIntent().getStringExtra("staticUrl"));
            map.put("organization", "zm5116");
            map.put("applicationID", "zm5116-002");
            SHWAnalytics.recordEvent("leave", map, true);
            // Stops and releases the stream player before the shared VideoPlayer instances are
            // released.
            if (hlsVideoView != null) {
                Logi.i("hlsVideoView.clearFocu...");
                hlsVideoView.clearFocus();
                hlsVideoView.onDestroy();
            }
            try {
                // Has its own try block so that a failure here does not skip the later steps.
                VideoPlayer.releaseAllVideos();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try{
            // The WebView cache is cleared unless message contains one particular host string.
            if (!message.contains("news.ghwx.com.cn")) webview.clearCache(true);
        } catch (Exception e){
            Logi.e(e);
        }
        // The live timer is cancelled last, so no later tick can reach the views of a destroyed
        // screen.
        cancelLiveTimer();
    }

    public void initData() {
        // Each extra is copied only when it is present, so missing ones keep their "" defaults
        // instead of becoming null.
        if (getIntent().getStringExtra("hls") != null) hls = getIntent().getStringExtra("hls");
        if (getIntent().getStringExtra("gid") != null) gid = getIntent().getStringExtra("gid");
        if (getIntent().getStringExtra("url") != null) url = getIntent().getStringExtra("url");
        if (getIntent().getStringExtra("aid") != null) aid = getIntent().getStringExtra("aid");
        if (getIntent().getStringExtra("urlvideo") != null)
            urlvideo = getIntent().getStringExtra("urlvideo");
        if (getIntent().getStringExtra("imgurl") != null)
            imgurl = getIntent().getStringExtra("imgurl");
        if (getIntent().getStringExtra("title") != null)
            title = getIntent().getStringExtra("title");
        if (getIntent().getStringExtra("show") != null)
            show = getIntent().getStringExtra("show");
        if (getIntent().getStringExtra("author") != null)
            author = getIntent().getStringExtra("author");
        if (getIntent().getStringExtra("urlShare") != null)
            urlShare = getIntent().getStringExtra("urlShare");
        try {
            totalLive = 0;
            timeToLive = getIntent().getStringExtra("timeToLive");
            // Concatenating a null extra gives "null", so a missing start time skips the
            // calculation and totalLive stays 0.
            if (!"null".equals("" + timeToLive))
                totalLive = (int) (Long.parseLong(timeToLive) - System.currentTimeMillis() / 1000);
            // A missing or non-numeric start time throws here or in the line above, and the catch
            // leaves totalLive at 0.
            Logi.i("totalLive>>timeToLive"+ Long.parseLong(timeToLive));
            Logi.i("totalLive>>currentTimeMillis"+System.currentTimeMillis() / 1000);
            Logi.i("totalLive>>getintent"+totalLive);
        } catch (Exception e) {
            Logi.i("无视频预约");
        }
    }

    public void initView() {
        hlsVideoView = findViewById(R.id.video_2_hls);
        text_title = findViewById(R.id.text_web_title);
        getIntent().getStringExtra("typename");
        li_show_hls = findViewById(R.id.li_showhls);
        li_start = findViewById(R.id.li_start);
        img_src = findViewById(R.id.img_src);
        videoViewAd = findViewById(R.id.videoViewAd);
        videoViewText = findViewById(R.id.videoViewText);
        videoViewText_ad = findViewById(R.id.videoViewText_ad);
        img_src_pause = findViewById(R.id.img_src_pause);
        text_web_close = findViewById(R.id.text_web_close);
        text_web_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        img_zan_new = findViewById(R.id.img_zan_new);
        // A userRank of "1" marks the like as already given, so zan returns early for this
        // article.
        if ("1".equals(getIntent().getStringExtra("userRank"))) img_zan_new.setSelected(true);
        edit = findViewById(R.id.edit_user);
        webview = findViewById(R.id.webview);
        //拼接加上imeiurl
        NewsCommon newsCommon = new NewsCommon();
        // The URL is rewritten with the user id before initWeb passes it to WebViewUtil.
        url = newsCommon.changeImeiurl(url, uid, shareData);
        // The pinch starts from the size the page opens at: the saved one, else "2".
        String savedFont = shareData.getValue(Constants.STATUS_CURRENT_FONT);
        if (!TextUtils.isEmpty(savedFont)) fontType = savedFont;
        initWeb();
        // Enter closes the soft keyboard if it is open, then sends the comment; returning true
        // consumes the key.
        edit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager inputManager = (InputMethodManager) view.getContext().
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputManager.isActive())
                        inputManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                    sendcomment(null);
                    return true;
                }
                return false;
            }
        });
        //暂停时加载暂停广告
        hlsVideoView.setCallBack(new CallBack() {
            @Override
            public void call(String status) {
                try {
                    // Only the player's stop status asks for a pause ad; any other status hides
                    // the pause image.
                    if (HlsVideoView.string_playstop.equals(status)) {

                        AdUtil adUtil = AdUtil.getInstance();
                        // The callback is installed just before the request it should answer,
                        // because initAd installs its own callback on the AdUtil object returned
                        // by getInstance.
                        adUtil.setAdCallBack(new AdUtil.AdCallBack() {
                            @SuppressLint("CheckResult")
                            @Override
                            public void callsucess(final NewInfo newInfo) {
                                adNewInfo = newInfo;
                                // An mp4 ad is downloaded first and shown in a dialog by
                                // downloadmp4_pause, so this branch returns before the status text
                                // is hidden.
                                if ("mp4".equals(newInfo.getAdType())) {
                                    downloadmp4_pause(newInfo.getAdImg());
                                    return;
                                } else if ("gif".equals(newInfo.getAdType())) {
                                    // Overwrites the url field with the ad image address before
                                    // Glide loads it as an animated GIF.
                                    url = newInfo.getAdImg();
                                    GlideApp.with(context).asGif().load(url).
                                            diskCacheStrategy(DiskCacheStrategy.DATA).
                                            into(img_src_pause);
                                    img_src_pause.setVisibility(View.VISIBLE);
                                    adClickListener = new AdClickListener(context, adNewInfo, null);
                                    img_src_pause.setOnClickListener(adClickListener);
                                    ((View)img_src_pause.getParent()).setVisibility(View.VISIBLE);
                                } else {
                                    // Any other ad type is loaded as a still image with the
                                    // loading placeholder.
                                    url = newInfo.getAdImg();
                                    GlideApp.with(context).load(url).
                                            placeholder(R.drawable.icon_img_load).
                                            into(img_src_pause);
                                    adClickListener = new AdClickListener(context, adNewInfo, null);
                                    img_src_pause.setOnClickListener(adClickListener);
                                    ((View)img_src_pause.getParent()).setVisibility(View.VISIBLE);
                                    img_src_pause.setVisibility(View.VISIBLE);
                                }
                                // Hides the player's status text so that it does not cover the
                                // pause ad.
                                if (hlsVideoView.getText_status() != null)
                                    hlsVideoView.getText_status().setVisibility(View.GONE);
                            }

                            @Override
                            public void callfailure(String res) {
                                // When no pause ad is available, the container is hidden and the
                                // paused player stays visible.
                                firstPlay = 0;
                                ((View)img_src_pause.getParent()).setVisibility(View.GONE);
                            }
                        });
                        // The article's gid picks which pause ad the server returns.
                        adUtil.http(context, Constants.HTTP_ONE_AD_PAUSE + "?gid=" + gid);
                    } else if (img_src_pause != null) {
                        img_src_pause.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    Logi.e(e);
                }
            }
        });
    }

    //加载广告播放
    public void initAd() {
        Logi.i("加载广告");
        AdUtil adUtil = AdUtil.getInstance();
        adUtil.setAdCallBack(new AdUtil.AdCallBack() {
            @SuppressLint("CheckResult")
            @Override
            public void callsucess(final NewInfo newInfo) {
                try {
                    Logi.i(newInfo.getAdType() + " ad callsucess AdImg>>" + newInfo.getAdImg());
                    // The ad's duration string becomes the countdown length; a non-numeric one
                    // throws, and the catch pauses and hides the ad video.
                    totaltime = Integer.parseInt(newInfo.getAdDuration());
                    adNewInfo = newInfo;
                    // Built before the type check, so the GIF and image branches share one click
                    // listener, while the mp4 path builds its own in downloadmp4.
                    adClickListener = new AdClickListener(context, newInfo, null);
                    if ("mp4".equals(newInfo.getAdType())) {
                        // For mp4 the countdown and playback start only after the file is
                        // downloaded, in downloadmp4.
                        downloadmp4(newInfo.getAdImg());
                        return;
                    } else if ("gif".equals(newInfo.getAdType())) {
                        url = newInfo.getAdImg();
                        GlideApp.with(context).asGif().
                                diskCacheStrategy(DiskCacheStrategy.DATA).
                                load(url).
                                into(img_src);
                        img_src.setVisibility(View.VISIBLE);
                        img_src.setOnClickListener(adClickListener);
                    } else {
                        url = newInfo.getAdImg();
                        img_src.setVisibility(View.VISIBLE);
                        ((View)img_src.getParent()).setVisibility(View.VISIBLE);
                        GlideApp.with(context).load(url).
                                placeholder(R.drawable.icon_img_load).
                                into(img_src);
                        img_src.setOnClickListener(adClickListener);
                    }
                    ((View)img_src.getParent()).setVisibility(View.VISIBLE);
                    //开始计时
                    videoViewText_ad.setVisibility(View.VISIBLE);
                    timer = new Timer();
                    // Each tick posts the UI update and then decrements on the timer thread, so
                    // the shown number can skip. The ad ends at the first UI check that sees a
                    // negative value, about duration plus one ticks after the start: a duration of
                    // 5 ends after roughly 6 seconds.
                    timer.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    videoViewText_ad.setText("广告还剩 " + totaltime + " 秒");
                                    if (totaltime < 0) {
                                        videoViewText_ad.setVisibility(View.GONE);
                                        img_src.setVisibility(View.GONE);
                                        ((View)img_src.getParent()).setVisibility(View.GONE);
                                        // The timer is cancelled before playurl, so this hand-over
                                        // runs only once for this timer.
                                        timer.cancel();
                                        playurl();
                                    }
                                }
                            });
                            Logi.i("downloadfinsh" + DateUtil.getCurrentTime());
                            totaltime--;
                        }
                    }, 1000, 1000);
                } catch (Exception e) {
                    Logi.e(e);
                    videoViewAd.pause();
                    ((View)videoViewAd.getParent()).setVisibility(View.GONE);
                }
            }

            @Override
            public void callfailure(String res) {
                // When no pre-roll ad is available, the ad views are hidden and the stream starts
                // at once.
                Logi.i("视频加载失败");
                img_src.setVisibility(View.GONE);
                videoViewAd.pause();
                playurl();
                ((View)videoViewAd.getParent()).setVisibility(View.GONE);
            }
        });
        // Requests the pre-roll ad for this gid; the reply comes to the callback installed above.
        adUtil.http(context, Constants.HTTP_ONE_AD_PREVIDEO + "?gid=" + gid);
        // An mp4 ad that ends by itself hands over to the stream without waiting for the
        // countdown.
        videoViewAd.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                completionAd = true;
                videoViewAd.setVisibility(View.GONE);
                playurl();
            }
        });
        videoViewAd.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                completionAd = true;
                videoViewAd.setVisibility(View.GONE);
                playurl();
                // Returning false makes MediaPlayer also call the completion listener above.
                return false;
            }
        });
    }

    public void downloadmp4_pause(String url) {
        // The local file path is taken from the ad URL through StringUtil.getFilePath, and the
        // downloader writes the file there.
        adVideoPath = StringUtil.getFilePath(url);
        DownloadThreadAd downloadthread = new DownloadThreadAd(url, adVideoPath);
        downloadthread.setOnCallBack(new DownloadThreadAd.OnCallBack() {
            @Override
            public void downloadfinsh(long time) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is kept in the pauseDialog field so that onStop can dismiss
                        // it; its touch listener opens the ad.
                        pauseDialog = onCreateDialog(adVideoPath, new AdClickListener(context, adNewInfo, null));
                        pauseDialog.show();
                    }
                });
            }

            @Override
            public void downloaderror(Exception e) {

            }
        });
        downloadthread.start();
    }
    /**
     * Holds the pause-ad dialog shown last, for onStop to dismiss.
     */
    Dialog pauseDialog;

    protected Dialog onCreateDialog(String path, View.OnTouchListener listener) {
        int screen=StringUtil.getScreenWidth(mcontext);
        // li_start is gone only after changVideoSizeHls has run for landscape, so this branch
        // builds the landscape dialog.
        if(li_start.getVisibility()==View.GONE){
            final Dialog dialog = new Dialog(this, R.style.DialogStyle);
            dialog.setContentView(R.layout.alert_land_ad);
            int padding = (screen - getResources().getDimensionPixelOffset(R.dimen.video_pause_land_width)) / 2;
            VideoView videoViewPause = (VideoView) dialog.findViewById(R.id.video_pause_ad);
            // The touch listener passed in is an AdClickListener, so touching the video opens the
            // ad.
            videoViewPause.setOnTouchListener(listener);
            videoViewPause.requestFocus();
            // Plays the adVideoPath field; the only caller passes the same value as path.
            videoViewPause.setVideoPath(adVideoPath);// 加载视频
            videoViewPause.start();// 播放视频
            return dialog;
        } else {
            // Adding 0.5 before the int cast rounds the dimension to the nearest pixel.
            int screenHeight1 = (int) (getResources().getDimension(R.dimen.video_height_nopadding) + 0.5);
            final Dialog dialog = new Dialog(this, R.style.DialogStyle);
            dialog.setContentView(R.layout.alert_port_ad);
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // No dimming behind the dialog, so the page and the paused player stay fully visible.
            dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialogWindow.setGravity(Gravity.TOP| Gravity.CENTER_HORIZONTAL);
            // Height is three quarters of the video height and width follows 16:9: a 200 px
            // dimension gives a height of 150 and a width of 150*16/9 = 266.
            lp.height = (screenHeight1 * 3 / 4);
            lp.width =lp.height*16/9;
            Logi.i("-----------lp.height:---"+lp.height+"---lp.width："+lp.width);
            dialogWindow.setAttributes(lp);
            VideoView videoViewPause = (VideoView) dialog.findViewById(R.id.video_pause_ad);
            videoViewPause.setOnTouchListener(listener);
            videoViewPause.requestFocus();
            videoViewPause.setVideoPath(adVideoPath);// 加载视频
            videoViewPause.start();// 播放视频
            return dialog;
        }
    }

    public void downloadmp4(String url) {
        // Downloads the pre-roll mp4 into the local file that StringUtil.getFilePath gives for its
        // URL.
        adVideoPath = StringUtil.getFilePath(url);
        DownloadThreadAd downloadthread = new DownloadThreadAd(url, adVideoPath);
        downloadthread.setOnCallBack(new DownloadThreadAd.OnCallBack() {
            @Override
            public void downloadfinsh(long time) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logi.i("downloadfinsh" + adVideoPath);
                        // Once the file is there, it plays in the ad view, completionAd goes to
                        // false and the stream frame is hidden.
                        videoViewAd.requestFocus();
                        videoViewAd.setVideoPath(adVideoPath);// 加载视频
                        videoViewAd.start();// 播放视频
                        completionAd = false;
                        ((View)videoViewAd.getParent()).setVisibility(View.VISIBLE);
                        li_show_hls.setVisibility(View.GONE);
                        videoViewAd.setVisibility(View.VISIBLE);
                        videoViewText.setVisibility(View.VISIBLE);
                        //点击广告视频跳转
                        videoViewAd.setOnTouchListener(new AdClickListener(context, adNewInfo, null));
                        Logi.i("downloadfinsh" + DateUtil.getCurrentTime());
                        // The same countdown as the image ad, reusing the totaltime value that
                        // initAd took from the ad's duration.
                        timer = new Timer();
                        timer.scheduleAtFixedRate(new TimerTask() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        videoViewText.setText("广告还剩 " + totaltime + " 秒");
                                        if (totaltime < 0) {
                                            // The ad video is paused and hidden before the stream
                                            // takes over.
                                            videoViewAd.pause();
                                            videoViewAd.setVisibility(View.GONE);
                                            videoViewText.setVisibility(View.GONE);
                                            timer.cancel();
                                            playurl();
                                        }
                                    }
                                });
                                Logi.i("downloadfinsh scheduleAtFixedRate" + DateUtil.getCurrentTime());
                                totaltime--;
                            }
                        }, 1000, 1000);
                        // The image view is hidden because this ad is shown as video.
                        img_src.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void downloaderror(Exception e) {
                // Without its ad the video plays at once, on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        img_src.setVisibility(View.VISIBLE);
                        ((View)img_src.getParent()).setVisibility(View.GONE);
                        playurl();
                    }
                });
            }
        });
        downloadthread.start();
    }

    /**
     * Registered on the WebView as the "Android" object. WebView calls these methods on a thread
     * that is not the UI thread, so every view change inside them is posted through runOnUiThread.
     */
    public class JsToJava {
        // js里面调用该方法
        @android.webkit.JavascriptInterface
        public void playVideo(String param, String param2) {
            try {
                // The page's first argument becomes the new stream URL, replacing any hls value
                // from the intent.
                ViewVideoWeb.this.param = param;
                hls = ViewVideoWeb.this.param;
                // A second argument of "1", or an empty URL, stops and hides the player; any other
                // value restarts playback with the new URL.
                if ((!TextUtils.isEmpty(param2) && "1".equals(param2)) || "".equals(hls)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hlsVideoView.onDestroy();
                            ((View)hlsVideoView.getParent()).setVisibility(View.GONE);
                        }
                    });
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        playurl();
                    }
                });
            } catch (Exception e) {
                Logi.e(e);
            }
        }

        @android.webkit.JavascriptInterface
        public void jsMethod(String arg) {
            Logi.i("js返回结果:" + arg);
        }

        @JavascriptInterface
        public void relatedNews(String params) {

            try {
                NewInfo newInfo = NewInfo.setBasicAttr(new JSONObject(params));
                Logi.i("-----params" + params);
                new OnItemClickListenerNew(context).setViewClick(newInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @android.webkit.JavascriptInterface
        public void goSubscribe(String id, String thumbnails, String name, String layout) {
            //打开直播预约列表
            Intent toSubscribe = new Intent(context, ViewOrderList.class);
            toSubscribe.putExtra("thumbnails", thumbnails)
                    .putExtra("name", name)
                    .putExtra("id", id)
                    .putExtra("layout", layout);
            context.startActivity(toSubscribe);
            finish();
        }
    }

    @SuppressLint("NewApi")
    private void initWeb() {
        try {
            // The scale detector must exist before the touch listener below starts feeding it.
            mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureListener());
            // WebViewUtil receives the rewritten URL, the bottom bar, the title bar and the share
            // URL; it handles page loading and reports back through the callback set next.
            webViewUtil = new WebViewUtil(webview, null, url, context, uid, (LinearLayout) findViewById(R.id.li_below),
                    (RelativeLayout) findViewById(R.id.titlebar), urlShare, 1);
            webViewUtil.setAid(aid);
            webViewUtil.setCallBack(new CallBack() {
                @Override
                public void call(String obj) {
                    try {
                        Logi.i("callback " + obj + " last" + aid);
                        // The URLExtra value hides the favourite button's container; any other
                        // value is only parsed as a number, and a non-numeric one is logged.
                        if (Constants.URLExtra.equals(obj)) {
                            img_save_new = findViewById(R.id.img_save_new);
                            ((View)img_save_new.getParent()).setVisibility(View.GONE);
                        } else {
                            Long.parseLong(obj);
                        }
                    } catch (Exception e) {
                        Logi.e(e);
                    }
                }
            });
            //设置Web视图
            webview.addJavascriptInterface(new JsToJava(), "Android");
            webview.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Each touch goes to the pinch detector first and then to the WebView, whose
                    // result is returned, so scrolling and taps keep working.
                    mScaleGestureDetector.onTouchEvent(event);
                    return webview.onTouchEvent(event);
                }
            });
        } catch (Exception e) {
            Logi.e(e);
        }
    }

    // 转义后再拼进单引号包裹的 js 字符串
    private static String jsEscape(String value) {
        // A null value stays null and is written into the script as the text null.
        if (value == null) return null;
        // Backslashes are escaped first so the ones added for quotes and line breaks are not
        // doubled: it's becomes it\'s, and a\b becomes a\\b.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    /*评论*/
    public void sendcomment(View view) {
        // Returns at once while a send is still in flight.
        if (send) return;
        comment = edit.getText() + "";
        comment = comment.trim();
        // The input box is cleared before the checks, so rejected text is not kept in the box.
        edit.setText("");
        // The 200-character limit is checked after trimming and before the login and empty checks.
        if (comment.length() > 200) {
            Toast.makeText(mcontext, "评论字数过多.. ", Toast.LENGTH_SHORT).show();
            return;
        }
        if (shareData.getValue(Constants.LOGIN_USERNAME).equals("") || "".equals(uid)) {
            Toast.makeText(mcontext, "当前未登陆 ", Toast.LENGTH_SHORT).show();
            return;
        }
        if ("".equals(comment)) {
            Toast.makeText(mcontext, "请输入内容 ", Toast.LENGTH_SHORT).show();
            return;
        }
        // message is cleared first, because an empty message at the end means the send succeeded.
        message = "";
        loadProgressbarToast = new LoadProgressbarToast(context);
        loadProgressbarToast.showProgressBar("发送评论");
        send = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                //用户ID、文章ID、评论内容、评论时间 上传成功则成功
                try {
                    // Local copies of the field values; the UI step below reads this local
                    // comment.
                    String comment = ViewVideoWeb.this.comment;
                    String uid = ViewVideoWeb.this.uid;
                    String user = LoadDataFromServer.doget(Constants.HTTP_USER
                            + "?uid=" + uid, context);
                    JSONObject jsonObject = new JSONObject(user);
                    // A user reply without a "user" entry throws here, and the catch sets the
                    // failure message.
                    new JSONObject(jsonObject.getString("user"));
                    // The first post sends the raw comment text for the content check; its reply
                    // decides the branch below.
                    result = LoadDataFromServer.dopost(Constants.HTTP_ONE_COMMENT_F, ViewVideoWeb.this.comment, context);
                    //返回 20000 表示评论内容校验通过
                    if (result.contains("20000")) {
                        // After the check passes, a comment event is recorded and the comment is
                        // posted as JSON with status 0.
                        ArrayMap<String, String> map = new ArrayMap<>();
                        map.put("userid", shareData.getValue(Constants.LOGIN_USERID));
                        map.put("sex", "");
                        map.put("profession", "");
                        map.put("age", "");
                        map.put("ip", NetUtils.getIP(context));
                        map.put("targetID", getIntent().getStringExtra("aid"));
                        map.put("url", getIntent().getStringExtra("staticUrl"));
                        map.put("organization", "zm5116");
                        map.put("applicationID", "zm5116-002");
                        map.put("targetURL", getIntent().getStringExtra("staticUrl"));
                        map.put("comment", ViewVideoWeb.this.comment);
                        SHWAnalytics.recordEvent("comment", map, true);
                        JSONObject jsonPut = new JSONObject();
                        jsonPut.put("uid", ViewVideoWeb.this.uid);
                        jsonPut.put("aid", ViewVideoWeb.this.aid);
                        jsonPut.put("status", 0);
                        jsonPut.put("comment", comment);
                        // message stays empty on this branch, so the UI step shows success once
                        // this post returns without throwing.
                        result = LoadDataFromServer.dopost(Constants.HTTP_ONE_COMMENT, jsonPut.toString(), context);
                    }  else if (result.contains("10464")) {
                        message = "用户评论功能已经被锁定 ";
                    } else {
                        message = "内容有些问题哟 ";
                    }
                } catch (Exception ex) {
                    // Any failure in the user request, the JSON parsing or either post ends here
                    // with the failure message.
                    message = "发表失败";
                    Logi.e(ex);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The progress dialog is dismissed and send is cleared before the reply is
                        // handled, so a new comment can be sent again.
                        loadProgressbarToast.dismiss();
                        send = false;
                        if (TextUtils.isEmpty(message)) {
                            Toast.makeText(mcontext, "发表成功 ", Toast.LENGTH_SHORT).show();
                            //发表成功，加载出来
                            String headUrl = shareData.getValue(Constants.LOGIN_HEAD_URL);
                            String userName = shareData.getValue(Constants.LOGIN_USERNAME);
                            Logi.i("javascript:showcomment('" + headUrl + "','" + userName + "','" + comment + "','当前时间')");
                            // Inserts the new comment on the page through its showcomment script,
                            // with every value escaped: a comment of it's arrives as 'it\'s'.
                            webview.loadUrl("javascript:showcomment('" + jsEscape(headUrl) + "','" + jsEscape(userName) + "','"
                                    + jsEscape(comment) + "','当前时间');");
                        } else {
                            Toast.makeText(mcontext, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }

    public void save(final View view) {
        // Both the article id and a logged-in user are needed; otherwise a toast is shown and no
        // request is made.
        if (TextUtils.isEmpty(aid)) {
            Toast.makeText(context, "收藏文章失败", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(uid)) {
            Toast.makeText(context, "当前未登陆", Toast.LENGTH_SHORT).show();
            return;
        }
        loadProgressbarToast = new LoadProgressbarToast(context);
        loadProgressbarToast.showProgressBar("收藏新闻...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Waits half a second on the worker thread before the request.
                    Thread.sleep(500);
                    // issaveing picks between the save request and the remove request.
                    if (issaveing)
                        LoadDataFromServer.doget(Constants.HTTP_ONE_SAVE +
                                "uid=" + uid + "&aid=" + aid, context);
                    else
                        LoadDataFromServer.doget(Constants.HTTP_ONE_UNCOLLECT +
                                "?uid=" + uid + "&aid=" + aid, context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The icon and issaveing flip after every attempt, even when the request threw and
                // was caught above.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadProgressbarToast.dismiss();
                        if (issaveing) {
                            view.setBackgroundResource(R.drawable.icon_save_new23);
                            issaveing = false;
                        } else {
                            view.setBackgroundResource(R.drawable.icon_save_new2);
                            issaveing = true;
                        }
                    }
                });
            }
        }).start();
    }

    public class ScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Returning false means the detector never marks a scale event as handled, so the
            // factor read in onScaleEnd covers the whole pinch from its start.
            return false;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Returning true lets the detector follow the pinch through to onScaleEnd.
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // 控制字体的
            float scale = detector.getScaleFactor();
            Logi.i(scale + " detector.getCurrentSpan()" + detector.getCurrentSpan());
            // Spreading the fingers gives a step of 1; pinching in, or a factor of exactly 1,
            // gives a step of -1.
            if (scale > 1) changeFont = 1;
            else changeFont = -1;
            // The page applies the step in setPageStyle together with the night mode value.
            webview.loadUrl("javascript:setPageStyle('" + nightMode + "','" + changeFont + "');");
            try {
                // The size stays between 1 and 3: "2" plus 1 gives "3", "3" plus 1 stays "3", and
                // "1" minus 1 stays "1".
                int font = Integer.parseInt(fontType) + changeFont;
                if (font < 2) {
                    fontType = "1";
                    message = "小号字体";
                }
                if (font == 2) {
                    fontType = "2";
                    message = "中号字体";
                }
                if (font > 2) {
                    fontType = "3";
                    message = "大号字体";
                }
                // The size is saved so that initView starts from it the next time the page opens.
                new ShareData(context).putValue(Constants.STATUS_CURRENT_FONT, fontType);
                LoadToast toast = new LoadToast(context);
                toast.show(message, 1000);
            } catch (Exception e) {
                Logi.e(e);
            }
        }
    }

    public void zan(final View v) {
        //一篇新闻只能有一个赞。
        if (v.isSelected()) return;
        // Selected before the request and kept even if the request fails, so the like can be
        // tapped only once.
        v.setSelected(true);
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("userid", shareData.getValue(Constants.LOGIN_USERID));
        map.put("sex", "");
        map.put("profession", "");
        map.put("age", "");
        map.put("ip", NetUtils.getIP(context));
        map.put("targetID", getIntent().getStringExtra("aid"));
        map.put("url", getIntent().getStringExtra("staticUrl"));
        map.put("organization", "zm5116");
        map.put("applicationID", "zm5116-002");
        // Records a praise event with the same user and article fields as the leave event.
        SHWAnalytics.recordEvent("praise", map, true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The like request runs on a worker thread with p=1; its reply is only parsed, and
                // errors are logged.
                String result = LoadDataFromServer.doget(Constants.HTTP_DIANZAN
                        + "?uid=" + uid + "&aid=" + aid + "&p=1", mcontext);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    "0".equals(jsonObject.getString("status"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape fills the screen with the player, and portrait restores the normal layout.
        changVideoSizeHls(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? true : false);
    }

    private void changVideoSizeHls(boolean isPlayLand) {
        int screen = StringUtil.getScreenWidth(ViewVideoWeb.this);
        int screenHeight = StringUtil.getScreenHeight(ViewVideoWeb.this);
        if (isPlayLand) {//横屏
            ((View)text_title.getParent()).setVisibility(View.GONE);
            // Hiding li_start also tells onCreateDialog that the landscape pause-ad layout is
            // needed.
            li_start.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            li_show_hls.setLayoutParams(layoutParams);

        } else {//竖屏
            ((View)text_title.getParent()).setVisibility(View.VISIBLE);
            // The height-to-width ratio is rounded to two decimals: 2340/1080 gives 2.17, inside
            // the tall-screen range, so the height becomes 1080*9/16 = 607; 1920/1080 gives 1.78
            // and keeps the dimension height.
            double screenScale = new BigDecimal((float)screenHeight/screen).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            Logi.i("checkScreen18_9 Screen:"+screenScale);
            int screenHeight1 = (int) (getResources().getDimension(R.dimen.full_width_height) + 0.5);
            if(screenScale>1.85&&screenScale<2.5)screenHeight1=screen*9/16 ;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenHeight1);
            li_show_hls.setLayoutParams(layoutParams);
            li_start.setVisibility(View.VISIBLE);
        }
    }

    public void checkScreen18_9(){
        try {
            int screen = StringUtil.getScreenWidth(context);
            int screenHeight = StringUtil.getScreenHeight(context);
            double screenScale = new BigDecimal((float)screenHeight/screen).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            Logi.i("checkScreen18_9 Screen:"+screenScale);
            // The same tall-screen rule applied at start; outside the range the player keeps its
            // height from the layout file.
            if(screenScale>1.85&&screenScale<2.5) {
                screenHeight=screen*9/16 ;
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenHeight);
                li_show_hls.setLayoutParams(layoutParams);
            }
        }catch (Exception e){
            Logi.e(e);
        }
    }

    @Override
    protected void onPause() {
        Logi.i("onpause");
        try {
            super.onPause();

        } catch (Exception e) {
            Logi.e(e);
        }
    }

    @Override
    protected void onResume() {
        Logi.i("onresume");
        try {
            super.onResume();

        } catch (Exception e) {
            Logi.e(e);
        }
    }
    public  void addpv(View view){
        // Uploads need a username and a uid, like comments do.
        if (shareData.getValue(Constants.LOGIN_USERNAME).equals("") || "".equals(uid)) {
            Toast.makeText(mcontext, "当前未登陆 ", Toast.LENGTH_SHORT).show();
            return;
        }
        // Kept in a field because onActivityResult dismisses it when a picker returns.
        addPicOrVideoPopupWindow = new AddPicOrVideoPopupWindow(ViewVideoWeb.this);
    }
    public  void addp(View view){
        Intent intent = new Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 1 selects the image branch in onActivityResult.
        startActivityForResult(intent, 1);
    }
    public  void addv(View view){
        Intent intent = new Intent(
                Intent.ACTION_PICK,
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        // Request code 66 selects the video branch in onActivityResult.
        startActivityForResult(intent, 66);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    final Intent data) {
        // Requires addpv to have created the popup before any picker result arrives here.
        addPicOrVideoPopupWindow.dismiss();
        if (resultCode == RESULT_OK && requestCode == 1) { // 图库 返回result_ok=-1 关闭时=0
            try {
                inputStreamList = new ArrayList<>();
                Logi.i("添加图片成功!");
                selectedImage = data.getData();
                // One stream is kept in inputStreamList and a second one is opened below for
                // decoding.
                InputStream is = getContentResolver().openInputStream(
                        selectedImage);
                inputStreamList.add(is);

                BitmapFactory.Options opt = new BitmapFactory.Options();
                // Decodes at half the width and height, a quarter of the pixels, for the preview:
                // 4000x3000 becomes 2000x1500.
                opt.inSampleSize = 2;
                Bitmap bitmap = BitmapFactory.decodeStream(
                        getContentResolver().openInputStream(selectedImage),
                        null, opt);
                ImageView img = new ImageView(context);
                img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                img.setImageBitmap(bitmap);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("上传图片");
                builder.setMessage("是否上传该图片");
                builder.setCancelable(true);
                builder.setView(img);
                // Confirming uploads the chosen image URI with an empty comment, an empty file
                // path and mode 0.
                builder.setPositiveButton("是的", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            JSONObject jsonPut = new JSONObject();
                            jsonPut.put("uid", uid);
                            jsonPut.put("aid", aid);
                            jsonPut.put("status", 0);
                            jsonPut.put("comment", "");
                            LoadDataFromServer.upload(Constants.HTTP_ONE_COMMENT, context, jsonPut.toString(),
                                    selectedImage, "", 0, new StringCallback() {
                                        @Override
                                        public void onError(Call call, Exception e, int id) {
                                            Toast.makeText(context, "发送失败，请稍后重试", Toast.LENGTH_LONG).show();
                                            e.printStackTrace();
                                        }

                                        @Override
                                        public void onResponse(String response, int id) {
                                            Toast.makeText(context, "发送成功", Toast.LENGTH_LONG).show();
                                        }
                                    });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                builder.setNegativeButton("不是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else if (resultCode == RESULT_OK && requestCode == 66) { // 视频库
            Logi.i("添加视频成功!");
            Uri videoUri = data.getData();
            String[] filePathColumn = { MediaStore.Video.Media.DATA };
            // Reads the DATA column to get a file path, which the compressor needs instead of a
            // content URI.
            Cursor cursor = getContentResolver().query(videoUri, filePathColumn,
                   null, null, null);
            cursor.moveToFirst();
            // The progress dialog stays up until the background compression finishes.
            loadProgressbarToast =new LoadProgressbarToast(context);
            loadProgressbarToast.showProgressBar("视频转码中...");
            videoPath1 =  cursor.getString(
                   cursor.getColumnIndex(filePathColumn[0]));
            cursor.close();
            Logi.i("videoPath1"+videoPath1);
            new Thread(){

                @Override
                public void run() {
                    super.run();
                    try {
                        // Compression runs on this worker thread and writes its output under the
                        // external storage root; the path it returns is what gets uploaded.
                        comPressPath = SiliCompressor.with(ViewVideoWeb.this)
                                .compressVideo(videoPath1, Environment.getExternalStorageDirectory().getAbsolutePath());
                        Logi.i("comPressPath"+comPressPath);
                        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                        // Height, width, duration and the preview frame are all read from the
                        // compressed file, not from the original.
                        mmr.setDataSource(comPressPath);
                        new ByteArrayInputStream(comPressPath.getBytes());
                        vHeight = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                        vWidth = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                        vLength = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        Bitmap frame = mmr.getFrameAtTime();
                        final ImageView img = new ImageView(context);
                        img.setImageBitmap(frame);
                        //保存缩略图到本地
                        commonUtil.saveBitmapFile(frame);
                        final JSONObject jsonPut = new JSONObject();
                        try {
                            jsonPut.put("uid", uid);
                            jsonPut.put("aid", aid);
                            jsonPut.put("status", 0);
                            jsonPut.put("comment", "");
                            jsonPut.put("videoHeight", vHeight);
                            jsonPut.put("videoWidth", vWidth);
                            // Milliseconds become whole seconds by integer division before
                            // rounding, so "65999" gives 65.
                            jsonPut.put("videoLength",Math.round(Integer.parseInt(vLength)/1000)+"");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The confirmation dialog must be built on the UI thread; the ImageView
                        // created on this thread is attached only there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadProgressbarToast.dismiss();
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setTitle("上传视频");
                                builder.setMessage("是否上传该视频");
                                builder.setCancelable(true);
                                builder.setView(img);
                                builder.setPositiveButton("是的", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Confirming uploads the compressed file path with no
                                        // image URI and mode 1.
                                        LoadDataFromServer.upload(Constants.HTTP_ONE_COMMENT, context, jsonPut.toString(),
                                                null,  comPressPath, 1, new StringCallback() {
                                                    @Override
                                                    public void onError(Call call, Exception e, int id) {
                                                        Toast.makeText(context, "发送失败，请稍后重试", Toast.LENGTH_LONG).show();
                                                        e.printStackTrace();
                                                    }

                                                    @Override
                                                    public void onResponse(String response, int id) {
                                                        Toast.makeText(context, "发送成功", Toast.LENGTH_LONG).show();
                                                    }
                                                });
                                    }
                                });
                                builder.setNegativeButton("不是", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.show();
                            }
                        });
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    private void initDanmu() {}

}
