package com.kk.taurus.ijkplayer;

import android.content.Context;

import com.kk.taurus.playerbase.config.PlayerConfig;

/**
 * Stand-in for PlayerBase's ijkplayer plan (not the real library): loads no native code. init
 * only records this plan as the default; BaseVideoView plays through android.media.MediaPlayer.
 */
public class IjkPlayer {

    public static final int PLAN_ID = 100;

    public static void init(Context context) {
        PlayerConfig.setDefaultPlanId(PLAN_ID);
    }
}
