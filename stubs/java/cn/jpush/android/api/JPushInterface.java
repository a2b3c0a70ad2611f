package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush client SDK (not the real library): registers nothing and receives no
 * pushes; it only keeps the state the app sets (initialised, stopped, notification count).
 */
public class JPushInterface {

    private static boolean debugMode;
    private static boolean initialized;
    private static boolean stopped;
    private static int latestNotificationNumber = -1;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        initialized = true;
    }

    public static void setLatestNotificationNumber(Context context, int maxNum) {
        latestNotificationNumber = maxNum;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static int getLatestNotificationNumber() {
        return latestNotificationNumber;
    }
}
