package com.kk.taurus.playerbase.config;

/** Stand-in for PlayerBase's PlayerConfig (not the real library): global player settings. */
public class PlayerConfig {

    private static boolean useDefaultNetworkEventProducer;
    private static boolean playRecord;
    private static int defaultPlanId;

    /** Kept only; the stand-in watches no network state. */
    public static void setUseDefaultNetworkEventProducer(boolean use) {
        useDefaultNetworkEventProducer = use;
    }

    /** When on, BaseVideoView resumes a data source from its recorded position. */
    public static void playRecord(boolean open) {
        playRecord = open;
    }

    public static boolean isPlayRecordOpen() {
        return playRecord;
    }

    public static void setDefaultPlanId(int planId) {
        defaultPlanId = planId;
    }

    public static int getDefaultPlanId() {
        return defaultPlanId;
    }
}
