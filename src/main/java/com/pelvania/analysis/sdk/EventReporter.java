package com.pelvania.analysis.sdk;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds events as JSON and stores them on the device, one JSON object a line, in the file
 * {@link #EVENTS_FILE} of the app's files dir. Each line is
 * {"event": type, "time": yyyy-MM-dd HH:mm:ss, "user_id": id (when set), "data": {...}}.
 */
public final class EventReporter {

    public static final String EVENTS_FILE = "cctv_events.log";

    private EventReporter() {
    }

    /**
     * Stores one event; nothing is stored while onlyWifi is set and the device is not on wifi.
     */
    static synchronized void report(Context context, String eventType, JSONObject data)
            throws JSONException, IOException {
        if (AgentState.onlyWifi && !"WIFI".equals(SdkCore.networkType(context))) {
            return;
        }
        JSONObject event = new JSONObject();
        event.put("event", eventType);
        event.put("time", SdkCore.currentTime());
        CCTVUser user = AgentState.userInfo;
        if (user != null) {
            event.put("user_id", user.getId());
        }
        event.put("data", data);
        if (AgentState.debug) {
            Log.d(ErrorLogger.TAG, event.toString());
        }
        Writer writer = new OutputStreamWriter(
                new FileOutputStream(new File(context.getFilesDir(), EVENTS_FILE), true), "UTF-8");
        try {
            writer.write(event.toString() + "\n");
        } finally {
            writer.close();
        }
    }

    /**
     * The stored events, oldest first; empty when none were stored.
     */
    public static synchronized List<JSONObject> readEvents(Context context)
            throws IOException, JSONException {
        List<JSONObject> events = new ArrayList<JSONObject>();
        File file = new File(context.getFilesDir(), EVENTS_FILE);
        if (!file.exists()) {
            return events;
        }
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(file), "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                events.add(new JSONObject(line));
            }
        } finally {
            reader.close();
        }
        return events;
    }

    /**
     * app_error data: the error's name and message, the network type and the open page.
     */
    static JSONObject buildErrorInfo(Context context, String name, String message)
            throws JSONException {
        JSONObject info = new JSONObject();
        info.put("name", name);
        info.put("message", message);
        info.put("network", SdkCore.networkType(context));
        JSONObject page = AgentState.currentPage;
        if (page != null) {
            info.put("page", page.optString("page"));
        }
        return info;
    }

    /**
     * video data: the player's info and its status records.
     */
    static JSONObject buildPlayerInfo(CCTVPlayerTracker tracker) throws JSONException {
        JSONObject info = new JSONObject();
        info.put("id", tracker.id);
        info.put("parentid", tracker.parentid);
        info.put("name", tracker.name);
        info.put("type", tracker.type);
        info.put("url", tracker.url);
        info.put("channel", tracker.channel);
        info.put("duration", tracker.duration);
        info.put("userId", tracker.userId);
        info.put("network", tracker.networkType);
        info.put("occurTime", tracker.occurTime);
        info.put("operate", tracker.operateArray);
        return info;
    }

    /**
     * Adds {"status": name, "time": now} to the player's status records.
     */
    static void recordStatus(CCTVPlayerStatus status, JSONArray operateArray, Context context) {
        JSONObject record = new JSONObject();
        try {
            record.put("status", status.name());
            record.put("time", SdkCore.currentTime());
        } catch (JSONException e) {
            ErrorLogger.log(e);
            return;
        }
        operateArray.put(record);
    }
}
