package com.pelvania.analysis.sdk;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Sessions, the background test, network type and time.
 */
final class SdkCore {

    private SdkCore() {
    }

    static void initialize(Context context) {
        AgentState.appContext = context.getApplicationContext();
    }

    /**
     * Opens a session unless one is open already; a session lasts until the app goes to the
     * background or the process is killed.
     */
    static void resumeSession() {
        if (AgentState.currentSession != null) {
            return;
        }
        JSONObject session = new JSONObject();
        try {
            session.put("session_id", UUID.randomUUID().toString());
            session.put("begin_time", currentTime());
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
        AgentState.currentSession = session;
    }

    /**
     * Closes the open session: it is stored as a "session" event with its end time. The caller
     * then clears the session, page and content fields.
     */
    static void clearState() {
        JSONObject session = AgentState.currentSession;
        if (session == null || AgentState.appContext == null) {
            return;
        }
        try {
            session.put("end_time", currentTime());
            EventReporter.report(AgentState.appContext, "session", session);
        } catch (Exception e) {
            ErrorLogger.log("存储会话信息异常：", e);
        }
    }

    /**
     * True when no process of this app is in the foreground.
     */
    static boolean isBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.processName.equals(context.getPackageName())
                        && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * "WIFI", "MOBILE", another network's type name, or "NONE" when not connected.
     */
    static String networkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "MOBILE";
        }
        return info.getTypeName();
    }

    /** yyyy-MM-dd HH:mm:ss */
    static String currentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
