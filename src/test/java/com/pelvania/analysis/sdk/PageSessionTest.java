/*
 * Checks how CCTVAgent.onResume and onPause record page and session events for a Robolectric
 * activity. Whether a pause also ends the session depends on whether the app's process looks
 * foreground to ActivityManager, and setForeground fakes that before each pause. Each SDK call is
 * followed by drain so that the executor's work is stored before events are read.
 */
package com.pelvania.analysis.sdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PageSessionTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // setup() drives the activity through create, start and resume, so it is a live activity
        // before the SDK sees it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkTestSupport.reset(activity);
    }

    @Test
    public void resumeAndPauseRecordThePageAndTheSessionWhenTheAppGoesToTheBackground() throws Exception {
        CCTVContent content = new CCTVContent();
        content.setId("a1");
        // Content is attached to this activity before the resume, and the page event is expected
        // to carry it under content.
        CCTVAgent.setContentInfo(content, activity);

        CCTVAgent.onResume(activity);
        SdkTestSupport.drain();
        // Marks the process as cached, so this pause counts as the app leaving the foreground and
        // ends the session as well as the page.
        setForeground(false);
        CCTVAgent.onPause(activity);
        SdkTestSupport.drain();

        List<JSONObject> pages = SdkTestSupport.events(activity, "page");
        assertEquals(1, pages.size());
        JSONObject page = pages.get(0).getJSONObject("data");
        assertEquals(activity.getClass().getName(), page.getString("page"));
        assertEquals("a1", page.getJSONObject("content").getString("id"));
        // The times are compared as strings, and end_time must not sort before begin_time.
        assertTrue(page.getString("end_time").compareTo(page.getString("begin_time")) >= 0);

        List<JSONObject> sessions = SdkTestSupport.events(activity, "session");
        assertEquals(1, sessions.size());
        JSONObject session = sessions.get(0).getJSONObject("data");
        // The page belongs to the session that was open while it was shown, so both carry the same
        // session_id.
        assertEquals(session.getString("session_id"), page.getString("session_id"));
        assertTrue(session.has("begin_time") && session.has("end_time"));
        // Ending the session also clears AgentState.currentSession.
        assertEquals(null, AgentState.currentSession);
    }

    @Test
    public void pauseBetweenScreensEndsOnlyThePage() throws Exception {
        CCTVAgent.onResume(activity);
        SdkTestSupport.drain();
        // With the process still foreground, the pause counts as a move between screens.
        setForeground(true);
        CCTVAgent.onPause(activity);
        SdkTestSupport.drain();

        assertEquals(1, SdkTestSupport.events(activity, "page").size());
        assertTrue(SdkTestSupport.events(activity, "session").isEmpty());
        // The session stays open and unrecorded until a pause happens while the app is in the
        // background.
        assertFalse(AgentState.currentSession == null);
    }

    /**
     * Replaces the shadow ActivityManager's process list with a single entry named after the app's
     * package, with importance foreground or cached.
     */
    private void setForeground(boolean foreground) {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.processName = app.getPackageName();
        info.importance = foreground
                ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(info));
    }
}
