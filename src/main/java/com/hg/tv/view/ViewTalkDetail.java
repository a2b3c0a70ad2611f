/*
 * Shows one talk post and its comments in pages; everything about the post itself comes from
 * Intent extras read in onCreate, and only comments, likes, shares and settings actions go to the
 * server. onCreate builds the header from the extras, then initData wires the list and calls
 * refresh, which sets pagenow to 1 and runs sendData on a worker thread. sendData fills resultList
 * and always posts to handler, which merges that page into listData on the UI thread. pagenow,
 * resultList and httperror are shared between the worker and the handler. Comment, like and
 * settings actions each run their request on a new thread and report back through runOnUiThread or
 * the handler.
 */
package com.hg.tv.view;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hg.tv.common.AutoListView;
import com.hg.tv.common.JuBaoPopupWindow;
import com.hg.tv.common.LoadDataFromServer;
import com.hg.tv.common.LoadProgressbarToast;
import com.hg.tv.common.SettingPopupWindow;
import com.hg.tv.common.ShareCommon;
import com.hg.tv.common.adapter.CommentAdapter;
import com.hg.tv.lib.CircleImageView;
import com.hg.tv.lib.VideoPlayer;
import com.hg.tv.lib.WarpLinearLayout;
import com.hg.tv.manage.CommentItem;
import com.hg.tv.manage.NewInfo;
import com.hg.tv.util.Constants;
import com.hg.tv.util.Logi;
import com.hg.tv.util.NetUtils;
import com.hg.tv.util.StringUtil;
import com.hg.tv.util.UserUtils;
import com.shuwen.analytics.SHWAnalytics;
import com.wta.NewCloudApp.jiuwei66271.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A talk post's own screen, opened from the talk list (pinglun "0") or a row's comment button
 * (pinglun "1", the comment box then has the focus). Shows the post and its comments in pages,
 * and lets a signed-in user comment, like, and follow, blacklist, report or delete through the
 * settings sheet; anyone can share.
 */
public class ViewTalkDetail extends BaseActivity {
    Context context;
    Handler handler;
    AutoListView listView;
    EditText edit;
    TextView zan;
    VideoPlayer videoPlayer;
    CommentAdapter commentAdapter;
    /**
     * listData is what the adapter shows; resultList holds only the page most recently fetched,
     * until the handler merges it in.
     */
    List<CommentItem> listData = new ArrayList<CommentItem>();
    List<CommentItem> resultList = new ArrayList<CommentItem>();
    /**
     * Counts from 1 here; sendData sends pagenow - 1 because the server counts pages from 0.
     */
    int pagenow = 1;
    /**
     * Set to true at the start of every fetch and false only after the whole page parsed; the
     * handler turns it into a result size of -1.
     */
    boolean httperror = true;
    /**
     * Set while a comment request is in flight so further taps on send do nothing; it is cleared
     * on the UI thread when the answer arrives.
     */
    boolean send = false;
    String author = "", name = "";
    /**
     * userSubscribe is "true" when the user already follows the author; request flips it after a
     * successful follow or unfollow.
     */
    String aid, userSubscribe, staticUrl, videoHls;
    /**
     * Written by sendcomment's worker thread; an empty toastMsg at the end means the comment was
     * posted.
     */
    String comment, toastMsg, result;
    LoadProgressbarToast loadProgressbarToast;
    SettingPopupWindow settingPopupWindow;
    ShareCommon shareCommon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_talk_detail);
        context = this;
        // uid goes into the like, share, comment and settings requests and is compared with author
        // to pick the settings sheet.
        uid = commonUtil.getUid(context, shareData);
        aid = getIntent().getStringExtra("aid");
        // author and name stay "" when absent: author.equals(uid) decides the settings sheet.
        if (getIntent().getStringExtra("author") != null) {
            author = getIntent().getStringExtra("author");
        }
        if (getIntent().getStringExtra("name") != null) {
            name = getIntent().getStringExtra("name");
        }
        userSubscribe = getIntent().getStringExtra("userSubscribe");
        staticUrl = getIntent().getStringExtra("staticUrl");
        videoHls = getIntent().getStringExtra("videoHls");

        edit = (EditText) findViewById(R.id.edit);
        zan = (TextView) findViewById(R.id.zan);
        // Starts selected when the list already showed the post as liked, so zan() does not send
        // the like again.
        zan.setSelected(getIntent().getBooleanExtra("zan", false));
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            ((TextView) findViewById(R.id.text_title)).setText(getIntent().getStringExtra("title"));
        }
        listView = (AutoListView) findViewById(R.id.list);
        // A failure while building the header is only logged, so the comments still load below it.
        try {
            initHead();
        } catch (Exception e) {
            Logi.e(e);
        }
        initData();

        if ("1".equals(getIntent().getStringExtra("pinglun"))) {
            edit.requestFocus();
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * The post as the list's header: author, date, text, and its pictures or its video (as a
     * TalkAdapter row shows them).
     */
    private void initHead() {
        View head = LayoutInflater.from(context).inflate(R.layout.view_talk_detail_head, null);
        listView.addHeaderView(head);
        setImageView((CircleImageView) head.findViewById(R.id.user_img),
                NewInfo.checkFirstImg(getIntent().getStringExtra("imgurl")));
        ((TextView) head.findViewById(R.id.name)).setText(name);
        ((TextView) head.findViewById(R.id.time)).setText(getIntent().getStringExtra("date"));
        ((TextView) head.findViewById(R.id.brief)).setText(getIntent().getStringExtra("brief"));

        if (!TextUtils.isEmpty(videoHls)) {
            videoPlayer = (VideoPlayer) head.findViewById(R.id.videoPlayer);
            videoPlayer.setVisibility(View.VISIBLE);
            // Screen width minus 20dp on each side; on a 1080px screen at density 3 that is 1080 -
            // 60 * 2 = 960, and the 16:9 height is 540.
            int imgWidth = StringUtil.getScreenWidth(context) - StringUtil.dip2px(context, 20) * 2;
            int imgHeight = imgWidth * 9 / 16;
            int w = 0, h = 0;
            try {
                // A missing or non-numeric size extra throws, leaving w and h at 0, which selects
                // the 16:9 branch below.
                w = Integer.parseInt(getIntent().getStringExtra("videoWidth"));
                h = Integer.parseInt(getIntent().getStringExtra("videoHeight"));
            } catch (Exception e) {
                Logi.e(e);
            }
            // Wide, square or unknown sizes fill the width at 16:9; portrait videos take half the
            // width and the video's ratio.
            if (w <= 0 || h <= 0 || w >= h) {
                videoPlayer.getLayoutParams().width = imgWidth;
                videoPlayer.getLayoutParams().height = imgHeight;
            } else {
                videoPlayer.getLayoutParams().width = imgWidth / 2;
                // The multiplication runs before the division: a 720x1280 video with imgWidth 960
                // gets 480 wide and 480 * 1280 / 720 = 853 high.
                videoPlayer.getLayoutParams().height = imgWidth / 2 * h / w;
                videoPlayer.setScreenOritation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            videoPlayer.ivBack.setVisibility(View.GONE);
            setImageView(videoPlayer.getIvThumb(), NewInfo.checkFirstImg(getIntent().getStringExtra("thumbnails")));
            videoPlayer.setUp(videoHls, "");
            videoPlayer.hideTitle(1);
        } else {
            // Pictures are shown only when the post has no video; addImages gets the images extra
            // as one string.
            String images = getIntent().getStringExtra("images");
            if (!TextUtils.isEmpty(images)) {
                WarpLinearLayout warpLinearLayout = (WarpLinearLayout) head.findViewById(R.id.warpLinearLayout);
                warpLinearLayout.setVisibility(View.VISIBLE);
                warpLinearLayout.addImages(context, images);
            }
        }
    }

    public void initData() {
        if (handler == null) {
            // The no-argument Handler is bound to the thread that creates it, the UI thread here
            // because initData runs from onCreate, so handleMessage may touch the list views.
            handler = new Handler() {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    try {
                        // Page 1 replaces the comments, later pages are appended.
                        if (pagenow == 1) {
                            listView.onRefreshComplete();
                            listData.clear();
                            listData.addAll(resultList);
                        } else {
                            listView.onLoadComplete();
                            listData.addAll(resultList);
                        }
                        // The list gets the size of this page (0 to 10), or -1 when the fetch or
                        // parse failed.
                        if (httperror) {
                            listView.setResultSize(-1);
                        } else {
                            listView.setResultSize(resultList.size());
                        }
                        // The adapter is handed listData again before the redraw.
                        commentAdapter.setMlistData(listData);
                        commentAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        Logi.e(e);
                    }
                }
            };
        }
        commentAdapter = new CommentAdapter(context);
        commentAdapter.setMlistData(listData);
        listView.setAdapter(commentAdapter);
        listView.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        listView.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // pagenow is raised before the fetch, so the server gets the next page; refresh is
                // the only thing that sets it back to 1.
                pagenow++;
                sendData();
            }
        });
        // First load of page 1, which runs once the handler and the listeners are in place.
        refresh();
    }

    public void refresh() {
        pagenow = 1;
        sendData();
    }

    /**
     * Loads one page of comments (the server counts pages from 0) into resultList, then lets the
     * handler show it.
     */
    public void sendData() {
        // Cleared on the calling thread before the worker starts, so the handler sees only this
        // page. A parse error part way through leaves the items read so far in it, with httperror
        // still true.
        resultList.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                httperror = true;
                try {
                    // With pagenow 2 the query ends in "&page=1&pageSize=10".
                    String response = LoadDataFromServer.doget(Constants.HTTP_ONE_COMMENT_LIST + "?aid=" + aid
                            + "&page=" + (pagenow - 1) + "&pageSize=10", context);
                    // The answer must be a JSON object holding a "list" array; anything else
                    // throws and leaves httperror true.
                    JSONArray list = new JSONObject(response).getJSONArray("list");
                    for (int i = 0; i < list.length(); i++) {
                        resultList.add(CommentItem.setBasicAttr(list.getJSONObject(i), new CommentItem()));
                    }
                    httperror = false;
                } catch (Exception e) {
                    Logi.e(e);
                } finally {
                    // In finally so the handler always runs and ends the refresh or load state,
                    // even after a failure.
                    handler.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    /**
     * Signed in = a stored login name and a uid; otherwise "当前未登陆" is shown.
     */
    private boolean checkLogin() {
        if (UserUtils.isLogout(mcontext)) {
            Toast.makeText(mcontext, "当前未登陆 ", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Text comment: the word filter (HTTP_ONE_COMMENT_F answers 20000 when it passes), then
     * HTTP_ONE_COMMENT, as the article screens do; the comments are reloaded after it.
     */
    public void sendcomment(View v) {
        // Only one comment can be in flight at a time.
        if (send) {
            return;
        }
        comment = (edit.getText() + "").trim();
        // The 200-character limit is checked on the trimmed text, before the sign-in check.
        if (comment.length() > 200) {
            Toast.makeText(mcontext, "评论字数过多.. ", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!checkLogin()) {
            return;
        }
        if ("".equals(comment)) {
            Toast.makeText(mcontext, "请输入内容 ", Toast.LENGTH_SHORT).show();
            return;
        }
        edit.setText("");
        toastMsg = "";
        loadProgressbarToast = new LoadProgressbarToast(context);
        loadProgressbarToast.showProgressBar("发送评论");
        send = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String c = comment;
                    result = LoadDataFromServer.dopost(Constants.HTTP_ONE_COMMENT_F, c, context);
                    // The filter's answer is searched as raw text for the codes, not parsed as
                    // JSON.
                    if (result.contains("20000")) {
                        ArrayMap<String, String> map = new ArrayMap<>();
                        map.put("userid", shareData.getValue(Constants.LOGIN_USERID));
                        map.put("sex", "");
                        map.put("profession", "");
                        map.put("age", "");
                        map.put("ip", NetUtils.getIP(context));
                        map.put("targetID", aid);
                        map.put("url", staticUrl);
                        map.put("organization", "zm5116");
                        map.put("applicationID", "zm5116-002");
                        map.put("targetURL", staticUrl);
                        map.put("comment", c);
                        // The analytics event is recorded once the filter passes, before the
                        // comment itself is posted, so it counts even if HTTP_ONE_COMMENT then
                        // fails.
                        SHWAnalytics.recordEvent("comment", map, true);

                        JSONObject parm = new JSONObject();
                        parm.put("uid", uid);
                        parm.put("aid", aid);
                        parm.put("status", 0);
                        parm.put("comment", c);
                        result = LoadDataFromServer.dopost(Constants.HTTP_ONE_COMMENT, parm.toString(), context);
                        // Only status "0" counts as posted. An answer that is not JSON throws, and
                        // the catch below shows the same failure message.
                        if (!"0".equals(new JSONObject(result).optString("status"))) {
                            toastMsg = "发表失败";
                        }
                    } else if (result.contains("10464")) {
                        toastMsg = "用户评论功能已经被锁定 ";
                    } else {
                        toastMsg = "内容有些问题哟 ";
                    }
                } catch (Exception e) {
                    toastMsg = "发表失败";
                    Logi.e(e);
                }
                // Runs after every outcome, so the progress toast is dismissed and send is reset
                // even after an exception.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadProgressbarToast.dismiss();
                        send = false;
                        if (TextUtils.isEmpty(toastMsg)) {
                            Toast.makeText(mcontext, "发表成功 ", Toast.LENGTH_SHORT).show();
                            // Reloads from page 1 so the comment list is fetched again after a
                            // successful post.
                            refresh();
                        } else {
                            Toast.makeText(mcontext, toastMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Like, as a TalkAdapter row does (no sign-in asked): recorded as a "praise" event, sent once,
     * never taken back.
     */
    public void zan(View v) {
        // The praise event is recorded on every tap, even when the post is already liked; only the
        // server request below is limited to the first tap.
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        arrayMap.put("userid", shareData.getValue(Constants.LOGIN_USERID));
        arrayMap.put("sex", "");
        arrayMap.put("profession", "");
        arrayMap.put("age", "");
        arrayMap.put("ip", NetUtils.getIP(context));
        arrayMap.put("targetID", aid);
        arrayMap.put("url", staticUrl + "?aid=" + aid);
        arrayMap.put("organization", "YOUR_ORGANIZATION_ID");
        arrayMap.put("applicationID", "YOUR_APPLICATION_ID");
        SHWAnalytics.recordEvent("praise", arrayMap, true);
        if (!v.isSelected()) {
            // The view is marked as liked before the request is sent.
            v.setSelected(true);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The answer is not read, so the view stays selected whatever the server
                    // returns.
                    LoadDataFromServer.doget(Constants.HTTP_DIANZAN + "?uid=" + uid + "&aid=" + aid + "&p=1", context);
                }
            }).start();
        }
    }

    public void fenxiang(View v) {
        shareCommon = ShareCommon.getInstance();
        // The share link is built from aid and uid; setVideo is true only when the post has a
        // video stream.
        shareCommon.initShare(Constants.HTTP_ONE_GET_SHARE + aid + "&uid=" + uid, context);
        shareCommon.setTitle(name + "说：");
        shareCommon.setVideo(!TextUtils.isEmpty(videoHls));
        shareCommon.click(context, R.id.talk_detail);
    }

    /**
     * Settings sheet: delete on one's own post, else follow / unfollow, blacklist and report.
     */
    public void setting(View v) {
        if (!checkLogin()) {
            return;
        }
        // "1" asks for the sheet with delete, for the signed-in user's own post. author is "" when
        // the extra was missing, so that case always gets "0".
        settingPopupWindow = new SettingPopupWindow(context, author.equals(uid) ? "1" : "0", itemsOnClick, userSubscribe);
    }

    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            settingPopupWindow.dismiss();
            switch (v.getId()) {
                case R.id.guanzhu:
                    // The follow item toggles: it unsubscribes when userSubscribe is "true" and
                    // subscribes in every other case, including null.
                    if ("true".equals(userSubscribe)) {
                        request(Constants.HTTP_BASE_A + "/server/user/user/unsubscribe?uid=" + uid + "&relate=" + author, v.getId());
                    } else {
                        request(Constants.HTTP_BASE_A + "/server/user/user/subscribe?uid=" + uid + "&relate=" + author, v.getId());
                    }
                    break;
                case R.id.heimingdan:
                    request(Constants.HTTP_HEIMINGDAN + "?uid=" + uid + "&relate=" + author, v.getId());
                    break;
                case R.id.jubao:
                    // Reporting is left entirely to JuBaoPopupWindow; no request is sent from
                    // here.
                    new JuBaoPopupWindow(context, aid);
                    break;
                case R.id.shanchu:
                    request(Constants.HTTP_ONE_DELETE + "?uid=" + uid + "&aid=" + aid, v.getId());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sends one settings action and applies its answer (status 0 is success) on the UI thread.
     */
    private void request(final String url, final int id) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The request runs on the worker thread; its answer is read on the UI thread
                // below.
                final String response = LoadDataFromServer.doget(url, context);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String status = "";
                        try {
                            // A null or non-JSON answer throws here, leaving status "" and showing
                            // the failure toast.
                            status = new JSONObject(response).optString("status");
                        } catch (Exception e) {
                            Logi.e(e);
                        }
                        if (!"0".equals(status)) {
                            Toast.makeText(context, "操作失败，请重试", Toast.LENGTH_SHORT).show();
                        } else if (id == R.id.guanzhu) {
                            if ("true".equals(userSubscribe)) {
                                // Flipping userSubscribe makes the next settings sheet offer the
                                // opposite action.
                                userSubscribe = "false";
                                Toast.makeText(context, "取消关注成功！", Toast.LENGTH_SHORT).show();
                            } else {
                                userSubscribe = "true";
                                Toast.makeText(context, "关注成功！", Toast.LENGTH_SHORT).show();
                            }
                        } else if (id == R.id.heimingdan) {
                            Toast.makeText(context, "已加入黑名单", Toast.LENGTH_SHORT).show();
                        } else if (id == R.id.shanchu) {
                            Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                            // The activity closes after a successful delete.
                            finish();
                        }
                    }
                });
            }
        }).start();
    }

    public void setImageView(ImageView imgView, String imgUrl) {
        try {
            RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.icon_img_load);
            // Glide is given the application context, so the load is not tied to this activity's
            // lifecycle; the placeholder shows until the image arrives.
            Glide.with(context.getApplicationContext()).load(imgUrl).apply(requestOptions).into(imgView);
        } catch (Exception e) {
            Logi.e(e);
        }
    }

    public void back(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Stops and releases the player when the screen goes away; a failure is only logged.
            VideoPlayer.releaseAllVideos();
        } catch (Exception e) {
            Logi.e(e);
        }
    }
}
