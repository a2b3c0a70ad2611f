package com.pelvania.analysis.sdk;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Page views: a page is the context (usually an Activity) between begin and end, stored as a
 * "page" event with its begin and end times.
 */
final class PageTracker {

    /** The page ended last, given as "refer" of the next one; forgotten by stop. */
    private static volatile String lastPage;

    private PageTracker() {
    }

    /**
     * Opens a page for this context, replacing one that was not ended.
     */
    static void begin(Context context) {
        JSONObject page = new JSONObject();
        try {
            page.put("page", context.getClass().getName());
            page.put("begin_time", SdkCore.currentTime());
            page.put("refer", lastPage);
            JSONObject session = AgentState.currentSession;
            if (session != null) {
                page.put("session_id", session.optString("session_id"));
            }
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
        AgentState.currentPage = page;
    }

    /**
     * Ends the open page and stores it, with the content set for this context if any.
     */
    static void end(Context context) {
        JSONObject page = AgentState.currentPage;
        if (page == null) {
            return;
        }
        AgentState.currentPage = null;
        try {
            page.put("end_time", SdkCore.currentTime());
            CCTVContent content = AgentState.contentInfos.get(context.toString());
            if (content != null) {
                JSONObject info = new JSONObject();
                info.put("id", content.getId());
                info.put("parentid", content.getParentid());
                info.put("type", content.getType());
                info.put("name", content.getName());
                info.put("link", content.getLink());
                info.put("recommendType", content.getRecommendType());
                page.put("content", info);
            }
            EventReporter.report(context, "page", page);
            lastPage = page.getString("page");
        } catch (Exception e) {
            ErrorLogger.log("存储页面信息异常：", e);
        }
    }

    /**
     * Ends page tracking for the session: the next session's first page has no refer.
     */
    static void stop(Context context) {
        lastPage = null;
    }
}
