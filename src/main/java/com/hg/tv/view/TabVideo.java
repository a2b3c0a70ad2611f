/*
 * Plays one fixed remote stream in a VideoView and uses a single button both to show the live
 * position and to skip ahead. onCreate wires the button and points the VideoView at the stream. It
 * starts playback once the player reports it is prepared, then starts a one-second timer. That
 * timer's task moves to the UI thread and writes the current position, formatted by formatTime,
 * into the button label, and onDestroy cancels it. setFullScreen flips the requested orientation
 * between portrait and landscape.
 */
package com.hg.tv.view;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;
import android.widget.VideoView;

import com.wta.NewCloudApp.jiuwei66271.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class TabVideo extends BaseActivity {

    VideoView mVideoView;
    /**
     * Stream address parsed into a Uri and handed to the VideoView in onCreate; it is the only
     * source this screen plays.
     */
    String remoteUrl = "http://hls.videocc.net/ce0812b122/c/ce0812b12237caf5dfbc804a3f07ac06_3.m3u8";
    Button btn_start;
    /**
     * Last seek target in milliseconds, written by the button.
     */
    int position = 0;
    /**
     * Held so cancelTimer can stop the repeating label update; null until startTimer runs.
     */
    Timer mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_two_b);
        // The click listener reads mVideoView, which is assigned a few lines below; no click can
        // be delivered before onCreate returns.
        btn_start = (Button) findViewById(R.id.btn_start);
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips ten seconds past the live position: at 30000 ms the target is 40000 ms.
                position = mVideoView.getCurrentPosition() + 10 * 1000;
                mVideoView.seekTo(position);
            }
        });
        mVideoView = (VideoView) findViewById(R.id.video_2);
        mVideoView.setVideoURI(Uri.parse(remoteUrl));

        mVideoView.requestFocus();

        // Start is deferred to the prepared callback, when the stream's duration is known, so the
        // toast can show its length.
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                mVideoView.start();
                Toast.makeText(mcontext, "时长:" + formatTime(mVideoView.getDuration()), Toast.LENGTH_LONG).show();
            }
        });
        startTimer();
    }

    /**
     * Takes a View so it can serve as a layout click handler; it only requests the opposite of the
     * current orientation and leaves sizing to the layout.
     */
    public void setFullScreen(View view) {
        if (getResources().getConfiguration().orientation == Configuration
                .ORIENTATION_LANDSCAPE) {
            //activity是横向的
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        } else {
            //activity是纵向
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        }

    }

    public void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    public void startTimer() {
        // Each call makes a fresh Timer and overwrites mTimer, so cancelTimer stops only the most
        // recent one.
        mTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on the timer's own thread, so the label is set through
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btn_start.setText(formatTime(mVideoView.getCurrentPosition()) + " click to next 10s");
                    }
                });
            }
        };
        // First run at once, then every 1000 ms; a position of 75000 ms shows as "01:15 click to
        // next 10s".
        mTimer.schedule(task, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer thread would otherwise keep this screen and post to it after it is gone.
        cancelTimer();
    }

    @SuppressLint("SimpleDateFormat")
    private String formatTime(long duration) {
        // The duration is read as an epoch instant and formatted in GMT, so only minutes and
        // seconds show and minutes wrap at 60: 75000 ms gives 01:15, while 65 minutes gives 05:00.
        @SuppressLint("SimpleDateFormat") DateFormat formatter = new SimpleDateFormat("mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        return formatter.format(new Date(duration));
    }

}
