/*
 * Overlay controls for a playerbase video view, kept in step with the player through its events.
 * onCreateCoverView inflates the bars and wires the taps. onReceiverBind reads KEY_TOP_ENABLE from
 * the group value and follows its changes, while onPlayerEvent and onErrorEvent update the playing
 * and paused flags, spinner, message and seek bar. setBarsVisible is the one place that shows or
 * hides the bars and schedules the delayed hide. Play, pause, seek and replay go back to the
 * player through the cover's request methods.
 */
package com.hg.tv.view.cover;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.kk.taurus.playerbase.event.EventKey;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.receiver.BaseCover;
import com.kk.taurus.playerbase.receiver.GroupValue;
import com.wta.NewCloudApp.jiuwei66271.R;

/**
 * The controls laid over the video: a spinner while loading, a top bar with the back button, and
 * a bottom bar with play/pause, position, seek bar, duration and the full-screen switch. A tap on
 * the video shows or hides the bars; shown bars hide again after HIDE_DELAY while playing.
 * Back and the switch are sent to the video view as EVENT_CODE_REQUEST_BACK and
 * EVENT_CODE_REQUEST_TOGGLE_SCREEN (VideoDetailView handles them).
 */
public class ControllerCover extends BaseCover {

    public static final String KEY = "controller_cover";
    /** Group value: whether the top bar (back button) is shown. */
    public static final String KEY_TOP_ENABLE = "controller_top_enable";

    /**
     * Custom receiver event codes sent with notifyReceiverEvent; the view that handles them must
     * use the same values.
     */
    public static final int EVENT_CODE_REQUEST_BACK = -100;
    public static final int EVENT_CODE_REQUEST_TOGGLE_SCREEN = -104;

    /**
     * In milliseconds, so the bars hide 5 seconds after they were last shown.
     */
    private static final int HIDE_DELAY = 5000;

    /**
     * Bound to the main looper so hideBars always runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private View topBar;
    private View bottomBar;
    private ImageView ivPlay;
    private TextView tvCurrent;
    private TextView tvDuration;
    private SeekBar seekBar;
    private ProgressBar loading;
    private TextView tvMessage;

    private boolean topEnable = false;
    /**
     * playing and paused are set only together through setPlaying; both false means stopped,
     * ended, failed or a new source, and then the play button replays.
     */
    private boolean playing = false;
    private boolean paused = false;
    /**
     * True while the seek thumb is held, so timer updates do not move the bar under the finger.
     */
    private boolean dragging = false;

    private final Runnable hideBars = new Runnable() {
        @Override
        public void run() {
            setBarsVisible(false);
        }
    };

    public ControllerCover(Context context) {
        super(context);
        getView();
    }

    @Override
    protected View onCreateCoverView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.hg_cover_controller, null);
        topBar = view.findViewById(R.id.hg_cover_top);
        bottomBar = view.findViewById(R.id.hg_cover_bottom);
        ivPlay = (ImageView) view.findViewById(R.id.hg_cover_play);
        tvCurrent = (TextView) view.findViewById(R.id.hg_cover_current);
        tvDuration = (TextView) view.findViewById(R.id.hg_cover_duration);
        seekBar = (SeekBar) view.findViewById(R.id.hg_cover_seek);
        loading = (ProgressBar) view.findViewById(R.id.hg_cover_loading);
        tvMessage = (TextView) view.findViewById(R.id.hg_cover_message);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bottom bar decides the toggle, because the top bar can be hidden by
                // topEnable even while the bars are shown.
                setBarsVisible(bottomBar.getVisibility() != View.VISIBLE);
            }
        });
        view.findViewById(R.id.hg_cover_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyReceiverEvent(EVENT_CODE_REQUEST_BACK, null);
            }
        });
        view.findViewById(R.id.hg_cover_screen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyReceiverEvent(EVENT_CODE_REQUEST_TOGGLE_SCREEN, null);
            }
        });
        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playing pauses, paused resumes, and after the end, an error or a stop it plays again.
                if (playing) {
                    requestPause();
                } else if (paused) {
                    requestResume();
                } else {
                    // On a replay after an error the message is hidden and the spinner stays up
                    // until the start or render event hides it.
                    tvMessage.setVisibility(View.GONE);
                    loading.setVisibility(View.VISIBLE);
                    requestReplay();
                }
                setBarsVisible(true);
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Only user drags update the time label; the seek itself is sent once, on
                    // release.
                    tvCurrent.setText(formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                dragging = true;
                // The pending auto-hide is cancelled so the bars stay up during the drag; release
                // shows them again and restarts the timer.
                handler.removeCallbacks(hideBars);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                dragging = false;
                // The progress is in milliseconds, the same unit as the position in the timer
                // updates.
                requestSeek(seekBar.getProgress());
                setBarsVisible(true);
            }
        });
        return view;
    }

    @Override
    protected void onReceiverBind() {
        GroupValue groupValue = getGroupValue();
        topEnable = groupValue.getBoolean(KEY_TOP_ENABLE, false);
        groupValue.addOnValueUpdateListener(new GroupValue.OnValueUpdateListener() {
            @Override
            public void onValueUpdate(String key, Object value) {
                if (KEY_TOP_ENABLE.equals(key)) {
                    // When the value changes, the bars' current state is applied again so the top
                    // bar appears or disappears at once.
                    topEnable = (Boolean) value;
                    setBarsVisible(bottomBar.getVisibility() == View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        switch (eventCode) {
            case OnPlayerEventListener.PLAYER_EVENT_ON_DATA_SOURCE_SET:
                setPlaying(false, false);
                tvMessage.setVisibility(View.GONE);
                loading.setVisibility(View.VISIBLE);
                // A new source starts the seek bar and both time labels at zero until the first
                // timer update.
                seekBar.setProgress(0);
                tvCurrent.setText(formatTime(0));
                tvDuration.setText(formatTime(0));
                setBarsVisible(true);
                break;
            case OnPlayerEventListener.PLAYER_EVENT_ON_START:
            case OnPlayerEventListener.PLAYER_EVENT_ON_RESUME:
                setPlaying(true, false);
                tvMessage.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
                // Applying the current visibility again now that playing is true starts the
                // auto-hide if the bars are shown.
                setBarsVisible(bottomBar.getVisibility() == View.VISIBLE);
                break;
            case OnPlayerEventListener.PLAYER_EVENT_ON_PAUSE:
                setPlaying(false, true);
                setBarsVisible(true);
                break;
            case OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_START:
                loading.setVisibility(View.VISIBLE);
                break;
            case OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_END:
            case OnPlayerEventListener.PLAYER_EVENT_ON_VIDEO_RENDER_START:
            case OnPlayerEventListener.PLAYER_EVENT_ON_SEEK_COMPLETE:
                loading.setVisibility(View.GONE);
                break;
            case OnPlayerEventListener.PLAYER_EVENT_ON_TIMER_UPDATE:
                if (bundle != null && !dragging) {
                    int position = bundle.getInt(EventKey.INT_ARG1);
                    int duration = bundle.getInt(EventKey.INT_ARG2);
                    // A negative duration gives a maximum of 0.
                    seekBar.setMax(Math.max(duration, 0));
                    seekBar.setProgress(position);
                    tvCurrent.setText(formatTime(position));
                    tvDuration.setText(formatTime(duration));
                }
                break;
            case OnPlayerEventListener.PLAYER_EVENT_ON_PLAY_COMPLETE:
            case OnPlayerEventListener.PLAYER_EVENT_ON_STOP:
            case OnPlayerEventListener.PLAYER_EVENT_ON_DESTROY:
                // Both flags become false, so the next tap on the play button replays.
                setPlaying(false, false);
                loading.setVisibility(View.GONE);
                setBarsVisible(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {
        setPlaying(false, false);
        loading.setVisibility(View.GONE);
        tvMessage.setText("视频加载失败");
        tvMessage.setVisibility(View.VISIBLE);
        setBarsVisible(true);
    }

    private void setPlaying(boolean playing, boolean paused) {
        this.playing = playing;
        this.paused = paused;
        ivPlay.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    /**
     * Shows or hides both bars (the top one only when enabled). Shown bars hide again after
     * HIDE_DELAY while the video plays.
     */
    private void setBarsVisible(boolean visible) {
        // The pending hide is always removed first, so at most one hideBars is queued.
        handler.removeCallbacks(hideBars);
        topBar.setVisibility(visible && topEnable ? View.VISIBLE : View.GONE);
        bottomBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible && playing) {
            handler.postDelayed(hideBars, HIDE_DELAY);
        }
    }

    /**
     * 65000 ms gives "01:05"; minutes are not capped at 59.
     */
    private static String formatTime(int ms) {
        // A negative time shows as "00:00"; 3725000 ms is 3725 s, which gives "62:05".
        int seconds = Math.max(ms, 0) / 1000;
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }
}
