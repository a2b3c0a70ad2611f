package com.hg.tv.lib;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.hg.tv.util.Constants;
import com.hg.tv.util.Logi;
import com.hg.tv.util.NetUtils;
import com.hg.tv.util.ShareData;
import com.shuwen.analytics.SHWAnalytics;
import com.wta.NewCloudApp.jiuwei66271.R;

/**
 * The inline player of the lists and pages: a thumbnail with a start button until the user taps
 * it (or the page calls autoPlay), then the video in an android.widget.VideoView. A tap on the
 * video pauses it, the start button resumes it. The top bar holds ivBack and the title; the
 * button in the lower right corner puts the player over the whole screen in the orientation set
 * with setScreenOritation (landscape unless set).
 *
 * Only one player holds a video at a time: starting one releases the other, and
 * releaseAllVideos() stops it and shows its thumbnail again.
 */
public class VideoPlayer extends FrameLayout {

    /** The player that holds a video, or null. */
    private static VideoPlayer current;

    private VideoView videoView;
    private ImageView ivThumb;
    private ImageView ivStart;
    private ProgressBar loading;
    private TextView tvTitle;
    private ImageView ivFullScreen;
    /** Back button in the top bar; lists hide it. Over the whole screen it is always shown. */
    public ImageView ivBack;

    private String url = "";
    private String aid;
    private String staticUrl;
    private int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

    private boolean isFullScreen = false;
    private ViewGroup inlineParent;
    private int inlineIndex;
    private ViewGroup.LayoutParams inlineParams;
    private int inlineOrientation;
    private int inlineBackVisibility;

    public VideoPlayer(Context context) {
        this(context, null);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Bars around a video of another shape than the player are black.
        if (getBackground() == null) {
            setBackgroundColor(Color.BLACK);
        }
        LayoutInflater.from(context).inflate(R.layout.hg_video_player, this, true);
        videoView = (VideoView) findViewById(R.id.hg_video_player_surface);
        ivThumb = (ImageView) findViewById(R.id.hg_video_player_thumb);
        ivStart = (ImageView) findViewById(R.id.hg_video_player_start);
        loading = (ProgressBar) findViewById(R.id.hg_video_player_loading);
        tvTitle = (TextView) findViewById(R.id.hg_video_player_title);
        ivBack = (ImageView) findViewById(R.id.hg_video_player_back);
        ivFullScreen = (ImageView) findViewById(R.id.hg_video_player_fullscreen);

        ivStart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A paused video goes on from where it stopped; otherwise playback starts.
                if (current == VideoPlayer.this) {
                    videoView.start();
                    ivStart.setVisibility(View.GONE);
                } else {
                    startPlay();
                }
            }
        });
        videoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    ivStart.setVisibility(View.VISIBLE);
                }
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                loading.setVisibility(View.GONE);
                ivThumb.setVisibility(View.GONE);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                reset();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Logi.i("VideoPlayer error " + what + "," + extra + " " + url);
                Toast.makeText(getContext(), "视频播放失败", Toast.LENGTH_SHORT).show();
                reset();
                // Handled here, so VideoView shows no dialog of its own.
                return true;
            }
        });
        ivBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFullScreen) {
                    exitFullScreen(true);
                } else {
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.onBackPressed();
                    }
                }
            }
        });
        ivFullScreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFullScreen) {
                    exitFullScreen(true);
                } else {
                    enterFullScreen();
                }
            }
        });
    }

    /**
     * Stops the player that holds a video, if any, and shows its thumbnail and start button again.
     */
    public static void releaseAllVideos() {
        if (current != null) {
            current.reset();
        }
    }

    /**
     * Gives the player its video and title and shows it ready to start; a video this player was
     * playing is stopped. The thumbnail stays as the caller set it.
     */
    public void setUp(String url, String title) {
        if (current == this) {
            reset();
        }
        this.url = url == null ? "" : url;
        tvTitle.setText(title);
    }

    /**
     * The article the video belongs to. Starting playback then counts as opening it: a "comeIn"
     * event is recorded with aid as targetID and staticUrl as url, as a tap on the row does.
     */
    public void setParams(String aid, String staticUrl) {
        this.aid = aid;
        this.staticUrl = staticUrl;
    }

    /**
     * 1 hides the title in the top bar, any other value shows it.
     */
    public void hideTitle(int flag) {
        tvTitle.setVisibility(flag == 1 ? View.GONE : View.VISIBLE);
    }

    /**
     * The orientation (ActivityInfo.SCREEN_ORIENTATION_*) the screen takes while the player fills
     * it; portrait videos use SCREEN_ORIENTATION_PORTRAIT.
     */
    public void setScreenOritation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public ImageView getIvThumb() {
        return ivThumb;
    }

    /**
     * Starts playback at once, as the start button does.
     */
    public void autoPlay() {
        startPlay();
    }

    private void startPlay() {
        if (TextUtils.isEmpty(url)) {
            Logi.i("VideoPlayer no url");
            return;
        }
        if (current != this) {
            releaseAllVideos();
        }
        current = this;
        ivStart.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
        ivFullScreen.setVisibility(View.VISIBLE);
        // The surface only exists while a video plays, so idle rows of a list hold none.
        videoView.setVisibility(View.VISIBLE);
        videoView.setVideoPath(url);
        videoView.start();
        recordComeIn();
    }

    private void reset() {
        if (isFullScreen) {
            exitFullScreen(false);
        }
        videoView.stopPlayback();
        videoView.setVisibility(View.GONE);
        loading.setVisibility(View.GONE);
        ivFullScreen.setVisibility(View.GONE);
        ivThumb.setVisibility(View.VISIBLE);
        ivStart.setVisibility(View.VISIBLE);
        if (current == this) {
            current = null;
        }
    }

    private void recordComeIn() {
        if (TextUtils.isEmpty(aid)) {
            return;
        }
        try {
            ShareData shareData = new ShareData(getContext());
            ArrayMap<String, String> map = new ArrayMap<String, String>();
            map.put("userid", shareData.getValue(Constants.LOGIN_USERID));
            map.put("sex", "");
            map.put("profession", "");
            map.put("age", "");
            map.put("ip", NetUtils.getIP(getContext()));
            map.put("targetID", aid);
            map.put("url", staticUrl);
            map.put("organization", "YOUR_ORGANIZATION");
            map.put("applicationID", "YOUR_APPLICATION_ID");
            SHWAnalytics.recordEvent("comeIn", map, true);
        } catch (Exception e) {
            Logi.e(e);
        }
    }

    /**
     * Moves the player from its place in the page to the activity's content view, filling it, in
     * screenOrientation. The video goes on from the same position.
     */
    private void enterFullScreen() {
        Activity activity = getActivity();
        if (activity == null || !(getParent() instanceof ViewGroup)) {
            return;
        }
        int position = videoView.getCurrentPosition();
        boolean playing = videoView.isPlaying();

        inlineParent = (ViewGroup) getParent();
        inlineIndex = inlineParent.indexOfChild(this);
        inlineParams = getLayoutParams();
        inlineOrientation = activity.getRequestedOrientation();
        inlineBackVisibility = ivBack.getVisibility();
        inlineParent.removeView(this);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(this, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        isFullScreen = true;

        ivBack.setVisibility(View.VISIBLE);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.setRequestedOrientation(screenOrientation);
        // Back now leaves the full screen first.
        setFocusableInTouchMode(true);
        requestFocus();
        resumeAfterMove(position, playing);
    }

    /**
     * Puts the player back in its place in the page; with resume false the video is not taken up
     * again (the player is being reset).
     */
    private void exitFullScreen(boolean resume) {
        Activity activity = getActivity();
        int position = videoView.getCurrentPosition();
        boolean playing = videoView.isPlaying();

        ((ViewGroup) getParent()).removeView(this);
        inlineParent.addView(this, inlineIndex, inlineParams);
        isFullScreen = false;

        ivBack.setVisibility(inlineBackVisibility);
        setFocusableInTouchMode(false);
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.setRequestedOrientation(inlineOrientation);
        }
        if (resume) {
            resumeAfterMove(position, playing);
        }
    }

    /**
     * Taking the view out of its window closes VideoView's player; it opens the same video again
     * when its surface comes back, and this puts it at the old position.
     */
    private void resumeAfterMove(int position, boolean playing) {
        if (current != this) {
            return;
        }
        loading.setVisibility(View.VISIBLE);
        videoView.seekTo(position);
        if (playing) {
            videoView.start();
        } else {
            ivStart.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isFullScreen && keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (isFullScreen && keyCode == KeyEvent.KEYCODE_BACK) {
            exitFullScreen(true);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    private Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
