/*
 * Unlike the library's view, which takes its decoder from the plans in PlayerConfig and can render
 * through a SurfaceView or a TextureView set by setRenderType, this stub always decodes with
 * android.media.MediaPlayer and always draws on one SurfaceView.
 */
package com.kk.taurus.playerbase.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kk.taurus.playerbase.assist.OnVideoViewEventHandler;
import com.kk.taurus.playerbase.config.PlayerConfig;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.event.EventKey;
import com.kk.taurus.playerbase.event.OnErrorEventListener;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.player.IPlayer;
import com.kk.taurus.playerbase.receiver.BaseCover;
import com.kk.taurus.playerbase.receiver.IReceiver;
import com.kk.taurus.playerbase.receiver.OnReceiverEventListener;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;
import com.kk.taurus.playerbase.record.PlayRecordManager;

/**
 * Stand-in for PlayerBase's BaseVideoView (not the real library, no ijkplayer/native code): a
 * FrameLayout that plays its DataSource with android.media.MediaPlayer on a SurfaceView, with the
 * covers of its ReceiverGroup laid over it. States are the IPlayer codes; player events go to the
 * OnPlayerEventListener and every receiver; receiver events go to the event handler and the
 * OnReceiverEventListener. With PlayerConfig.playRecord on, a source resumes where it was stopped.
 */
public class BaseVideoView extends FrameLayout {

    private static final String TAG = "BaseVideoView";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SurfaceHolder surfaceHolder;
    private MediaPlayer mediaPlayer;
    private DataSource dataSource;
    private int state = IPlayer.STATE_IDLE;
    private int startPosition;

    private ReceiverGroup receiverGroup;
    private OnPlayerEventListener onPlayerEventListener;
    private OnReceiverEventListener onReceiverEventListener;
    private OnVideoViewEventHandler eventHandler = new OnVideoViewEventHandler();

    private final OnReceiverEventListener internalReceiverEventListener = new OnReceiverEventListener() {
        @Override
        public void onReceiverEvent(int eventCode, Bundle bundle) {
            if (eventHandler != null) {
                eventHandler.onAssistHandle(BaseVideoView.this, eventCode, bundle);
            }
            if (onReceiverEventListener != null) {
                onReceiverEventListener.onReceiverEvent(eventCode, bundle);
            }
        }
    };

    private final Runnable timer = new Runnable() {
        @Override
        public void run() {
            if (state == IPlayer.STATE_STARTED && mediaPlayer != null) {
                Bundle bundle = new Bundle();
                bundle.putInt(EventKey.INT_ARG1, mediaPlayer.getCurrentPosition());
                bundle.putInt(EventKey.INT_ARG2, mediaPlayer.getDuration());
                dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_TIMER_UPDATE, bundle);
                handler.postDelayed(this, 1000);
            }
        }
    };

    public BaseVideoView(Context context) {
        this(context, null);
    }

    public BaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceView surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceHolder = holder;
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceHolder = null;
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(null);
                }
            }
        });
    }

    /** Replaces the receivers; covers' views are laid over the picture in the group's order. */
    public void setReceiverGroup(ReceiverGroup group) {
        if (receiverGroup != null) {
            for (IReceiver receiver : receiverGroup.getReceivers()) {
                receiver.bindReceiverEventListener(null);
                if (receiver instanceof BaseCover) {
                    removeView(((BaseCover) receiver).getView());
                }
            }
        }
        receiverGroup = group;
        if (group == null) {
            return;
        }
        for (IReceiver receiver : group.getReceivers()) {
            receiver.bindReceiverEventListener(internalReceiverEventListener);
            if (receiver instanceof BaseCover) {
                View coverView = ((BaseCover) receiver).getView();
                if (coverView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) coverView.getParent()).removeView(coverView);
                }
                addView(coverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
    }

    public void setOnPlayerEventListener(OnPlayerEventListener listener) {
        onPlayerEventListener = listener;
    }

    public void setOnReceiverEventListener(OnReceiverEventListener listener) {
        onReceiverEventListener = listener;
    }

    public void setEventHandler(OnVideoViewEventHandler handler) {
        eventHandler = handler;
    }

    /** Sets what start() plays; a player already open is released. */
    public void setDataSource(DataSource source) {
        releasePlayer();
        dataSource = source;
        state = IPlayer.STATE_IDLE;
        dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_DATA_SOURCE_SET, null);
    }

    /** Plays the data source from its recorded position (or the start). */
    public void start() {
        openPlayer(0);
    }

    /** Plays the data source again from msc ms (0: the recorded position, or the start). */
    public void rePlay(int msc) {
        openPlayer(msc);
    }

    public void pause() {
        if (state == IPlayer.STATE_STARTED && mediaPlayer != null) {
            mediaPlayer.pause();
            state = IPlayer.STATE_PAUSED;
            handler.removeCallbacks(timer);
            dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_PAUSE, null);
        }
    }

    public void resume() {
        if (state == IPlayer.STATE_PAUSED && mediaPlayer != null) {
            mediaPlayer.start();
            state = IPlayer.STATE_STARTED;
            handler.post(timer);
            dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_RESUME, null);
        }
    }

    public void seekTo(int msc) {
        if (isInPlaybackState() && mediaPlayer != null) {
            mediaPlayer.seekTo(msc);
        }
    }

    /** Releases the player (recording the position); rePlay opens it again. */
    public void stop() {
        if (state == IPlayer.STATE_IDLE || state == IPlayer.STATE_END) {
            return;
        }
        recordPosition();
        releasePlayer();
        state = IPlayer.STATE_STOPPED;
        dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_STOP, null);
    }

    /** Releases the player for good (the screen is going away). */
    public void stopPlayback() {
        recordPosition();
        releasePlayer();
        state = IPlayer.STATE_END;
        dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_DESTROY, null);
    }

    public int getState() {
        return state;
    }

    /** Prepared, playing, paused or completed. */
    public boolean isInPlaybackState() {
        return state == IPlayer.STATE_PREPARED || state == IPlayer.STATE_STARTED
                || state == IPlayer.STATE_PAUSED || state == IPlayer.STATE_PLAYBACK_COMPLETE;
    }

    private void openPlayer(int msc) {
        if (dataSource == null || dataSource.getData() == null) {
            return;
        }
        releasePlayer();
        if (msc == 0 && PlayerConfig.isPlayRecordOpen()) {
            msc = PlayRecordManager.getRecord(dataSource);
        }
        startPosition = msc;
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mp != mediaPlayer) {
                    return;
                }
                state = IPlayer.STATE_PREPARED;
                dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_PREPARED, null);
                if (startPosition > 0) {
                    mp.seekTo(startPosition);
                }
                mp.start();
                state = IPlayer.STATE_STARTED;
                dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_START, null);
                handler.post(timer);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp != mediaPlayer) {
                    return;
                }
                state = IPlayer.STATE_PLAYBACK_COMPLETE;
                handler.removeCallbacks(timer);
                PlayRecordManager.reset(dataSource);
                dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_PLAY_COMPLETE, null);
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mp == mediaPlayer) {
                    onPlayerError("what " + what + ", extra " + extra, extra);
                }
                return true;
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_VIDEO_RENDER_START, null);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_START, null);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_END, null);
                }
                return false;
            }
        });
        player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_SEEK_COMPLETE, null);
            }
        });
        try {
            player.setDataSource(dataSource.getData());
            if (surfaceHolder != null) {
                player.setDisplay(surfaceHolder);
            }
            state = IPlayer.STATE_INITIALIZED;
            player.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "cannot open " + dataSource.getData(), e);
            onPlayerError(String.valueOf(e), 0);
        }
    }

    /**
     * Errors reach only the receivers here, while the library's view also hands them to an
     * OnErrorEventListener set on the view with setOnErrorEventListener, which this stub does not
     * offer.
     */
    private void onPlayerError(String message, int extra) {
        Log.w(TAG, "player error: " + message);
        releasePlayer();
        state = IPlayer.STATE_ERROR;
        Bundle bundle = new Bundle();
        bundle.putInt(EventKey.INT_DATA, extra);
        if (receiverGroup != null) {
            for (IReceiver receiver : receiverGroup.getReceivers()) {
                receiver.onErrorEvent(OnErrorEventListener.ERROR_EVENT_COMMON, bundle);
            }
        }
    }

    private void recordPosition() {
        if (mediaPlayer != null && PlayerConfig.isPlayRecordOpen()
                && (state == IPlayer.STATE_STARTED || state == IPlayer.STATE_PAUSED)) {
            PlayRecordManager.record(dataSource, mediaPlayer.getCurrentPosition());
        }
    }

    private void releasePlayer() {
        handler.removeCallbacks(timer);
        if (mediaPlayer != null) {
            MediaPlayer player = mediaPlayer;
            mediaPlayer = null;
            player.release();
        }
    }

    private void dispatchPlayerEvent(int eventCode, Bundle bundle) {
        if (onPlayerEventListener != null) {
            onPlayerEventListener.onPlayerEvent(eventCode, bundle);
        }
        if (receiverGroup != null) {
            for (IReceiver receiver : receiverGroup.getReceivers()) {
                receiver.onPlayerEvent(eventCode, bundle);
            }
        }
    }
}
