package com.pelvania.analysis.sdk;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * State shared by the SDK classes. Flags are set on the caller's thread and read on the executor,
 * hence volatile.
 */
final class AgentState {

    /** One thread, so the page, session and error work runs in the order it was asked for. */
    static final Executor executor = Executors.newSingleThreadExecutor();

    /** Content shown by each page, keyed by the page context's toString(). */
    static final Map<String, CCTVContent> contentInfos = new ConcurrentHashMap<String, CCTVContent>();

    /** Open session: session_id and begin_time; null between sessions. */
    static volatile JSONObject currentSession;
    /** Open page: page, begin_time, session_id, refer; null when no page is open. */
    static volatile JSONObject currentPage;

    static volatile Context appContext;
    static volatile CCTVUser userInfo;

    /** endPage records the page only while this is set. */
    static volatile boolean trackPages = true;
    static volatile boolean handlerInstalled;
    static volatile boolean catchUncaughtExceptions = true;
    static volatile boolean debug;
    /** Events are recorded only while the device is on wifi. */
    static volatile boolean onlyWifi;

    private AgentState() {
    }
}
