/*
 * Collects one audio or video playback session and reports it as a single video event. The
 * constructor records network type and start time, setStatus appends each player state change to
 * operateArray through EventReporter, and endPlayer hands the whole tracker, including the public
 * fields the caller fills, to EventReporter.
 */
package com.pelvania.analysis.sdk;

import android.content.Context;

import org.json.JSONArray;

/**
 * 音视频播放数据追踪器
 */
public class CCTVPlayerTracker {
    public String channel;
    public long duration;
    public String id;
    public String name;
    public String parentid;
    public String type;
    public String url;
    public String userId;
    /** 操作数据 **/
    JSONArray operateArray;
    /** 网络情况 **/
    String networkType;
    /** 发生时间 **/
    String occurTime;

    private Context mContext;

    public CCTVPlayerTracker(Context context) {
        operateArray = new JSONArray();
        // 获取网络类型
        this.mContext = context;
        this.networkType = SdkCore.networkType(context);
        // 播放发生时间
        this.occurTime = SdkCore.currentTime();
    }

    /**
     * 结束播放并存储播放信息
     */
    public void endPlayer() {
        try {
            // Failures while building or storing the record are logged, not thrown to the player.
            EventReporter.report(mContext, "video",
                    EventReporter.buildPlayerInfo(this));
        } catch (Exception e) {
            ErrorLogger.log("存储音视频播放信息异常：", e);
        }
    }

    /**
     * 记录播放器操作事件
     *
     * @param status 播放器状态 {@link CCTVPlayerStatus}
     */
    public void setStatus(CCTVPlayerStatus status) {
        EventReporter.recordStatus(status, operateArray, mContext);

    }
}
