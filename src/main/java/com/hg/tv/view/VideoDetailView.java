/*
 * Runs a video detail screen with a cover image and player at the top, a paged list of related
 * videos below, and an optional pre-roll ad. onCreate reads url and type from the intent, initView
 * wires the player, list and Handler, and initData starts the first page load and the ad request.
 * sendData fetches pages on a background thread and the Handler merges them into listData, which
 * the adapter shares. A list tap calls playurl, which refuses to play while completionAd is false.
 * onConfigurationChanged resizes the player through updateVideo and hides or shows the system
 * bars.
 */
package com.hg.tv.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.hg.tv.common.ABListView;
import com.hg.tv.common.AdClickListener;
import com.hg.tv.common.AdUtil;
import com.hg.tv.common.GlideGrayTransform;
import com.hg.tv.common.LoadDataFromServer;
import com.hg.tv.common.ShareCommon;
import com.hg.tv.common.adapter.VideoDetailAdapter;
import com.hg.tv.https.GlideApp;
import com.hg.tv.lib.VideoPlayer;
import com.hg.tv.manage.DownloadThreadAd;
import com.hg.tv.manage.Info;
import com.hg.tv.manage.NewInfo;
import com.hg.tv.util.Constants;
import com.hg.tv.util.DateUtil;
import com.hg.tv.util.Logi;
import com.hg.tv.util.StringUtil;
import com.hg.tv.view.cover.ControllerCover;
import com.hg.tv.view.cover.PUtil;
import com.hg.tv.view.cover.ReceiverGroupManager;
import com.hg.ugc.UGCDialogUtils;
import com.kk.taurus.playerbase.assist.InterEvent;
import com.kk.taurus.playerbase.assist.OnVideoViewEventHandler;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.player.IPlayer;
import com.kk.taurus.playerbase.receiver.OnReceiverEventListener;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;
import com.kk.taurus.playerbase.widget.BaseVideoView;
import com.wta.NewCloudApp.jiuwei66271.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoDetailView extends BaseActivity {

    ImageView img_src;
    ABListView listView;
    TextView text_title;
    TextView videoViewText;
    Handler handler;
    VideoDetailAdapter videoDetailAdapter;
    String type = "";
    boolean first = true;

    BaseVideoView baseVideoView;
    /**
     * Index into listData of the last tapped item; kept in a field so the mobile-data dialog's
     * confirm button can play it after the tap handler has returned.
     */
    int current = 0;

    VideoView videoViewAd;
    /**
     * True when no mp4 ad blocks playback; downloadfinsh sets it false and the ad's completion or
     * error listener sets it back to true.
     */
    boolean completionAd = true;

    /**
     * One-based page counter: refresh resets it to 1, each load-more adds 1, and sendData asks the
     * server for pagenow minus 1.
     */
    int pagenow = 1;
    List<Info> listData = new ArrayList<Info>();
    String url, adFilePath = "";
    /**
     * Ad countdown in seconds; callsucess sets it to the ad's duration plus one and the ad timer
     * lowers it once a second.
     */
    long totaltime = 10;
    Timer timer;
    String adResponse = "";
    Context context;
    ShareCommon shareCommon;
    String aid;
    LinearLayout li_start, li_bottom;

    RelativeLayout rl_videodetail_title;

    NewInfo adNewInfo;

    ReceiverGroup receiverGroup;
    /**
     * Mirrors the current orientation; set only in onConfigurationChanged and read by the back and
     * toggle events.
     */
    boolean isLandscape = false;
    int margin;
    String imgurl;
    AdClickListener adClickListener;
    String title, author, show;

    /**
     * Static, so it lives as long as the process; each screen created adds itself here in
     * onCreate.
     */
    public static LinkedList<Activity> videoActivitys = new LinkedList<Activity>();

    public static final String TAG = "VideoDetailView";

    /**
     * Player and receiver events are only logged.
     */
    private OnPlayerEventListener mOnPlayerEventListener = new OnPlayerEventListener() {
        @Override
        public void onPlayerEvent(int eventCode, Bundle bundle) {
            Log.i(TAG, "onPlayerEvent: eventCode:" + eventCode);
        }
    };

    private OnReceiverEventListener mOnReceiverEventListener = new OnReceiverEventListener() {
        @Override
        public void onReceiverEvent(int eventCode, Bundle bundle) {
            Log.i(TAG, "onReceiverEvent: eventCode:" + eventCode);
        }
    };

    private OnVideoViewEventHandler mOnVideoViewEventHandler = new OnVideoViewEventHandler() {
        @Override
        public void onAssistHandle(BaseVideoView assist, int eventCode, Bundle bundle) {
            super.onAssistHandle(assist, eventCode, bundle);
            switch (eventCode) {
                case InterEvent.CODE_REQUEST_PAUSE:
                    break;
                // Back in landscape only returns to portrait; in portrait it closes the screen.
                case ControllerCover.EVENT_CODE_REQUEST_BACK:
                    Log.i(TAG, "onAssistHandle: EVENT_CODE_REQUEST_BACK");
                    if (isLandscape) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else {
                        finish();
                    }
                    break;
                case ControllerCover.EVENT_CODE_REQUEST_TOGGLE_SCREEN:
                    Log.i(TAG, "onAssistHandle: EVENT_CODE_REQUEST_TOGGLE_SCREEN : 点击全屏或者恢复小屏");
                    // Requests the orientation opposite to isLandscape; the layout itself changes
                    // later, in onConfigurationChanged.
                    setRequestedOrientation(isLandscape ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                // request to stop the player
                case -111:
                    baseVideoView.stop();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.view_videodetail);
        // Each extra overwrites its default only when present, so without one type stays the empty
        // string and is appended as an empty gid to the share, list and ad URLs.
        if (getIntent().getStringExtra("url") != null) {
            url = getIntent().getStringExtra("url");
        }
        if (getIntent().getStringExtra("type") != null) {
            type = getIntent().getStringExtra("type");
        }
        // initView must run before initData, because the Handler that receives refresh results and
        // the views the ad callbacks touch are created there.
        initView();
        initData();
        videoActivitys.add(this);
        // Keeps the display awake for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void initView() {
        shareCommon = ShareCommon.getInstance();
        shareCommon.initShare(Constants.HTTP_ONE_GET_SHARE_GID + type, context);
        img_src = (ImageView) findViewById(R.id.img_src);
        text_title = (TextView) findViewById(R.id.text_title);
        videoViewText = (TextView) findViewById(R.id.videoViewText);
        li_bottom = (LinearLayout) findViewById(R.id.li_bottom);
        listView = (ABListView) findViewById(R.id.list);
        li_start = (LinearLayout) findViewById(R.id.li_start);
        videoViewAd = (VideoView) findViewById(R.id.videoViewAd);

        rl_videodetail_title = (RelativeLayout) findViewById(R.id.rl_videodetail_title);
        baseVideoView = (BaseVideoView)findViewById(R.id.base_video_view);
        // The group value set here enables the top controller bar; onConfigurationChanged later
        // adds isLandscape to the same group value.
        receiverGroup = ReceiverGroupManager.get().getLiteReceiverGroup(this);
        receiverGroup.getGroupValue().putBoolean("controller_top_enable", true);
        baseVideoView.setReceiverGroup(receiverGroup);
        baseVideoView.setOnPlayerEventListener(mOnPlayerEventListener);
        baseVideoView.setOnReceiverEventListener(mOnReceiverEventListener);
        baseVideoView.setEventHandler(mOnVideoViewEventHandler);

        String title = getIntent().getStringExtra("title");
        String img = getIntent().getStringExtra("img");
        Log.i(TAG, "initView: title:" + title + ", img:" + img);
        text_title.setText(title);
        // When isBlack is 1 the cover image goes through GlideGrayTransform; otherwise it loads
        // plainly with a placeholder.
        if (commonUtil.isBlack == 1) {
            RequestOptions options = new RequestOptions().placeholder(R.drawable.icon_img_load);
            RequestOptions transforms = RequestOptions.bitmapTransform(new GlideGrayTransform(context.getApplicationContext()));
            GlideApp.with(context).load(img).apply(transforms).into(img_src);
        } else {
            GlideApp.with(context).load(img).placeholder(R.drawable.icon_img_load).into(img_src);
        }
        // 2 dp in pixels, used by updateVideo as the player's margin in portrait.
        margin = PUtil.dip2px(VideoDetailView.this, 2f);
        // Sizes the player and cover for portrait before any rotation event arrives.
        updateVideo(false);
        // The adapter holds listData itself, so the Handler's clear and addAll show up after
        // notifyDataSetChanged.
        videoDetailAdapter = new VideoDetailAdapter(context, listData);
        listView.setAdapter(videoDetailAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions are shifted by one for the list header, so tapping row 3 plays
                // listData[2], while row 0 also maps to 0. A shifted position equal to
                // listData.size() is the footer row and plays nothing.
                if (position > 0) {
                    position = position - 1;
                }
                if (position == listData.size()) {
                    Logi.i("点击了已加载全部");
                    return;
                }
                current = position;
                // On mobile data, playback waits for the user to confirm in a dialog; on any other
                // network state it starts at once.
                if (StringUtil.getNetState(context).equals("MOBILE")) {
                    UGCDialogUtils.showNewDoubleDialog(context, "温馨提示", Constants.SET_AUTO_STRING_NEW, "继续观看", "算了",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    playurl(current);
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }
                    );
                } else {
                    playurl(position);
                }
            }

        });
        if (handler == null) {
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // The message carries the page it answers (arg1) and that fetch's own items.
                    List<Info> resultList = (List<Info>) msg.obj;
                    // Page 1 means a refresh, so the old items are replaced; any other page is
                    // appended after the existing ones.
                    if (msg.arg1 == 1) {
                        listView.onRefreshComplete();
                        listData.clear();
                        listData.addAll(resultList);
                    } else {
                        listView.onLoadComplete();
                        listData.addAll(resultList);
                    }
                    // The list receives the size of this page alone, which is 0 after a failed or
                    // empty fetch.
                    listView.setResultSize(resultList.size());
                    videoDetailAdapter.notifyDataSetChanged();
                    if (first) {
                        first = false;
                    }
                }
            };
        }
        listView.setOnRefreshListener(new ABListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        listView.setOnLoadListener(new ABListView.OnLoadListener() {

            @Override
            public void onLoad() {
                Logi.i("LoadListener");
                // The counter is raised before sendData reads it, so the first load-more asks the
                // server for page 1.
                pagenow = pagenow + 1;
                sendData();
            }
        });

    }

    public void initData() {
        // The first page and the ad are requested in parallel, and neither waits for the other.
        refresh();
        AdUtil adUtil = AdUtil.getInstance();
        adUtil.setAdCallBack(new AdUtil.AdCallBack() {
            @Override
            public void callfailure(String str) {
                Log.i(TAG, "callfailure: 广告请求失败，url:" + str);
                // After a failed ad request the cover image stays visible and the ad player's
                // container is hidden.
                img_src.setVisibility(View.VISIBLE);
                videoViewAd.pause();
                ((View) videoViewAd.getParent()).setVisibility(View.GONE);
            }

            @Override
            public void callsucess(NewInfo info) {

                try {
                    Log.i(TAG, "callsucess: 广告请求成功，type:" + info.getAdType() + ", adImg:" + info.getAdImg());
                    // parseInt throws on a missing or non-numeric duration, which lands in the
                    // catch below and hides the ad container; a duration of "5" gives totaltime 6
                    // after the increment.
                    totaltime = Integer.parseInt(info.getAdDuration());
                    adNewInfo = info;
                    adClickListener = new AdClickListener(context, adNewInfo, null);
                    totaltime++;
                    // An mp4 ad is first downloaded to a file. A gif or any other type is shown in
                    // the cover image with a click listener, and url is overwritten with the ad's
                    // image address.
                    if ("mp4".equals(info.getAdType())) {
                        downloadmp4(info.getAdImg());
                    } else if ("gif".equals(info.getAdType())) {
                        url = info.getAdImg();
                        GlideApp.with(context).asGif().load(url).diskCacheStrategy(DiskCacheStrategy.DATA).into(img_src);
                        img_src.setOnClickListener(adClickListener);
                    } else {
                        url = info.getAdImg();
                        GlideApp.with(context).load(url).placeholder(R.drawable.icon_img_load).into(img_src);
                        img_src.setOnClickListener(adClickListener);
                    }
                } catch (Exception e) {
                    Logi.e(e);
                    videoViewAd.pause();
                    ((View) videoViewAd.getParent()).setVisibility(View.GONE);
                }

            }
        });
        adUtil.http(context, Constants.HTTP_ONE_AD_PREVIDEO + "?gid=" + type);
        // The ad either finishing or failing frees list playback again.
        videoViewAd.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                completionAd = true;
            }
        });
        videoViewAd.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                completionAd = true;
                return false;
            }

        });
    }

    public void refresh() {
        pagenow = 1;
        sendData();
    }

    public void sendData() {
        // Each fetch fills its own list for the page asked here and hands both to the handler, so
        // a refresh while a load runs mixes no pages.
        final int page = pagenow;
        final List<Info> resultList = new ArrayList<Info>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Server pages are zero-based: pagenow 1 requests page=0 and pagenow 3
                    // requests page=2.
                    String str = LoadDataFromServer.doget(Constants.HTTP_ONE_GET + "?gid=" + type + "&page=" + (page - 1), context);
                    JSONObject jb = new JSONObject(str);
                    JSONArray ja = new JSONArray(jb.getString("list"));
                    for (int i = 0; i < ja.length(); i++) {
                        // A bad item is logged and skipped, so one broken entry does not drop the
                        // rest of the page.
                        try {
                            JSONObject ob = ja.getJSONObject(i);
                            Log.i(TAG, "run: ob:" + ob.toString());
                            Info info = new Info();
                            info.setId(ob.getString("aid"));
                            info.setTitle(ob.getString("title"));
                            info.setTime(ob.getString("date"));
                            info.setSpring(ob.getString("videoUrls"));
                            info.setVideoHls(ob.getString("videoHls"));
                            info.setVideoLength(ob.getString("videoLength"));
                            String img = ob.getString("thumbnails");
                            info.setImg(img);
                            resultList.add(info);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Sent in finally, so the list always hears back with whatever items were
                    // parsed, even when the request or the outer JSON fails.
                    handler.obtainMessage(0, page, 0, resultList).sendToTarget();
                }
            }
        }).start();
    }

    private void playurl(int position) {
        try {
            // Players tracked by VideoPlayer are released first; a failure there is only logged
            // and playback still proceeds.
            VideoPlayer.releaseAllVideos();
        } catch (Exception e) {
            Logi.e(e);
        }
        try {
            // While a downloaded ad plays, list taps do nothing.
            if (!completionAd) {
                Logi.i("..play..Ad...");
                return;
            }

            // The cover and ad are hidden before the address check, so an item with an empty HLS
            // address leaves both hidden and the player unchanged.
            img_src.setVisibility(View.GONE);
            videoViewAd.pause();
            ((View) videoViewAd.getParent()).setVisibility(View.GONE);
            url = listData.get(position).getVideoHls();
            if (TextUtils.isEmpty(url)) {
                Logi.i("空地址....");
                return;
            }

            String title = listData.get(position).getTitle();
            Log.i(TAG, "playurl: title:" + title);
            DataSource ds = new DataSource(url);
            if (!TextUtils.isEmpty(title)) {
                ds.setTitle(title);
            }
            baseVideoView.setDataSource(ds);
            baseVideoView.start();

            // The share target switches to the item now playing.
            aid = listData.get(position).getId();
            Log.i(TAG, "playurl: aid:" + aid);
            shareCommon.initShare(Constants.HTTP_ONE_GET_SHARE + aid, context);

        } catch (Exception e) {
            // Any failure here, such as an index beyond the list, ends in a toast.
            Logi.p(e);
            Toast.makeText(context, "初始化失败", Toast.LENGTH_LONG).show();
        }
    }

    public void share(View view) {
        // Forwards to ShareCommon using the target set by the last initShare call: the type-based
        // one from initView, or the item-based one from playurl.
        shareCommon.click(mcontext, R.id.id_show);
    }

    public void downloadmp4(String url) {
        // The callbacks arrive off the UI thread, which is why both post their view work with
        // runOnUiThread.
        adFilePath = StringUtil.getFilePath(url);
        // The local path comes from the url through StringUtil and is read again by the download
        // callback.
        DownloadThreadAd thread = new DownloadThreadAd(url, adFilePath);
        thread.setOnCallBack(new DownloadThreadAd.OnCallBack() {
            @Override
            public void downloadfinsh(long time) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logi.i("downloadfinsh" + adFilePath);
                        videoViewAd.requestFocus();
                        videoViewAd.setVideoPath(adFilePath);
                        videoViewAd.start();
                        // From here until the ad completes or fails, playurl refuses to start list
                        // videos.
                        completionAd = false;
                        videoViewAd.setVisibility(View.VISIBLE);
                        videoViewText.setVisibility(View.VISIBLE);
                        videoViewAd.setOnTouchListener(new AdClickListener(context, adNewInfo, null));
                        Logi.i("downloadfinsh" + DateUtil.getCurrentTime());
                        timer = new Timer();
                        // Starts after 1000 ms and then ticks every 1000 ms. The label shows
                        // totaltime and is hidden, with the timer cancelled, once the value it
                        // sees is below zero, so a totaltime of 6 counts down through 0 first.
                        timer.scheduleAtFixedRate(new TimerTask() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        videoViewText.setText("广告还剩 " + totaltime + " 秒");
                                        if (totaltime < 0) {
                                            videoViewText.setVisibility(View.GONE);
                                            timer.cancel();
                                        }
                                    }
                                });
                                Logi.i("downloadfinsh" + DateUtil.getCurrentTime());
                                // Lowered on the timer thread after the label update has been
                                // posted.
                                totaltime--;
                            }
                        }, 1000, 1000);// 延时1000ms后执行，1000ms执行一次
                        img_src.setVisibility(View.GONE);
                    }
                });

            }

            @Override
            public void downloaderror(Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // After a failed download the cover image stays in place of the ad.
                        img_src.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
        thread.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A video that has played to the end is not resumed.
        if (baseVideoView.getState() == IPlayer.STATE_PLAYBACK_COMPLETE) {
            return;
        }
        // A player not in a playback state, such as one stopped in onPause, restarts from position
        // 0.
        if (!baseVideoView.isInPlaybackState()) {
            baseVideoView.rePlay(0);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (baseVideoView.getState() == IPlayer.STATE_PLAYBACK_COMPLETE) {
            return;
        }
        // Within a playback state the player is paused; otherwise it is stopped, which onResume
        // answers with a replay from 0.
        if (baseVideoView.isInPlaybackState()) {
            baseVideoView.pause();
        } else {
            baseVideoView.stop();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.i(TAG, "onWindowFocusChanged: hasFoces:" + hasFocus);
    }

    public void backView(View view) {
        // Layout click hook that behaves like the system back key.
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        baseVideoView.stopPlayback();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the title bar and system bars and fills the screen with the player;
        // portrait restores both and the margined 16:9 size.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //全屏播放
            isLandscape = true;
            rl_videodetail_title.setVisibility(View.GONE);
            updateVideo(true);
            hideBar();
        } else {
            //退出全屏
            isLandscape = false;
            rl_videodetail_title.setVisibility(View.VISIBLE);
            updateVideo(false);
            showBar();
        }
        // Published to the receiver group so the covers can read the current orientation.
        receiverGroup.getGroupValue().putBoolean("isLandscape", isLandscape);
        Log.i(TAG, "onConfigurationChanged: isLandscape:" + isLandscape);
    }

    private void updateVideo(boolean isLandscape) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) baseVideoView.getLayoutParams();
        if (isLandscape) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.setMargins(0, 0, 0, 0);
        } else {
            // A 1080 px wide screen with a 6 px margin gives a width of 1068 and a height of
            // 1068*9/16 = 600 after integer division.
            layoutParams.width = PUtil.getScreenW(this) - margin * 2;
            layoutParams.height = layoutParams.width * 9 / 16;
            layoutParams.setMargins(margin, margin, margin, margin);
        }
        baseVideoView.setLayoutParams(layoutParams);
        Log.i(TAG, "updateVideo: landscape:" + isLandscape
                + ", width:" + layoutParams.width + ", height:" + layoutParams.height);
        // The cover image takes the player's width and height, so both stay the same size.
        ViewGroup.LayoutParams coverParams = img_src.getLayoutParams();
        coverParams.width = layoutParams.width;
        coverParams.height = layoutParams.height;
        img_src.setLayoutParams(coverParams);
    }

    private void hideBar() {
        // Immersive sticky mode hides the bars and lets them reappear only briefly on a swipe,
        // while the layout keeps a stable size.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    private void showBar() {
        // Clearing all flags brings the status and navigation bars back.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    public void initAd() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stores the raw ad response in adResponse from a background thread, using the
                // same request URL as initData's ad call.
                adResponse = LoadDataFromServer.doget(Constants.HTTP_ONE_AD_PREVIDEO + "?gid=" + type, context);
            }
        }).start();
    }

}
