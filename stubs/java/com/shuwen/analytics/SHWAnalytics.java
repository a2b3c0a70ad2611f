package com.shuwen.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Shuwen analytics SDK (not the real library): sends nothing; events are kept in
 * the static list {@link #EVENTS} (shared by everything in the process) so tests can inspect them.
 */
public class SHWAnalytics {

    private static final String TAG = "SHWAnalytics";

    /** Every recorded event, oldest first. */
    public static final List<Event> EVENTS = Collections.synchronizedList(new ArrayList<Event>());

    private static SHWAnalyticsConfig config;

    public static void init(Context context, SHWAnalyticsConfig analyticsConfig) {
        config = analyticsConfig;
    }

    public static SHWAnalyticsConfig getConfig() {
        return config;
    }

    /** Keeps a copy of the parameters; the third argument is kept as given. */
    public static void recordEvent(String name, Map<String, String> params, boolean flag) {
        Map<String, String> copy = params == null ? new HashMap<String, String>() : new HashMap<>(params);
        EVENTS.add(new Event(name, copy, flag));
        if (config != null && config.isPrintLog()) {
            Log.i(TAG, "recordEvent " + name + " " + copy);
        }
    }

    public static class Event {
        public final String name;
        public final Map<String, String> params;
        public final boolean flag;

        Event(String name, Map<String, String> params, boolean flag) {
            this.name = name;
            this.params = params;
            this.flag = flag;
        }
    }
}
