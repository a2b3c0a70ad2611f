/*
 * Test helpers that reset the SDK's static AgentState and its events file, wait for the SDK
 * executor, and filter stored events by their event field. Tests call reset in setUp, call drain
 * after any step that queues work, and then call events to read what was written.
 */
package com.pelvania.analysis.sdk;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;

/** Shared steps of the SDK tests. */
final class SdkTestSupport {

    private SdkTestSupport() {
    }

    /** Fresh SDK state and no stored events. */
    static void reset(Context context) throws Exception {
        // Draining first lets tasks left over from an earlier test finish before the state they
        // use is cleared.
        drain();
        AgentState.trackPages = true;
        AgentState.onlyWifi = false;
        AgentState.catchUncaughtExceptions = true;
        AgentState.userInfo = null;
        AgentState.currentSession = null;
        AgentState.currentPage = null;
        AgentState.contentInfos.clear();
        // Without the file, events() starts from nothing; on a file that does not exist,
        // deleteFile just returns false.
        context.deleteFile(EventReporter.EVENTS_FILE);
    }

    /** Waits until the SDK's executor has run everything queued so far. */
    static void drain() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        // The latch counts down only when the executor reaches this task, which is queued after
        // everything submitted so far.
        AgentState.executor.execute(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        // Fails the test instead of hanging when the executor does not reach the task within 10
        // seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    /** The stored events of one type. */
    static List<JSONObject> events(Context context, String type) throws Exception {
        List<JSONObject> found = new ArrayList<JSONObject>();
        // Only events whose event field equals type are kept; an event with no event field makes
        // getString throw JSONException.
        for (JSONObject event : EventReporter.readEvents(context)) {
            if (type.equals(event.getString("event"))) {
                found.add(event);
            }
        }
        return found;
    }
}
