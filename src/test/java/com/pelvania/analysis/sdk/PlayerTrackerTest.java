/*
 * Checks that CCTVPlayerTracker.endPlayer stores one video event. The event holds the tracker's
 * id, duration and network type, and under operate it holds each status set, in the order it was
 * set.
 */
package com.pelvania.analysis.sdk;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PlayerTrackerTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        SdkTestSupport.reset(context);
    }

    @Test
    public void endPlayerStoresAVideoEventWithThePlayerAndItsStatuses() throws Exception {
        CCTVPlayerTracker tracker = new CCTVPlayerTracker(context);
        tracker.id = "v1";
        tracker.url = "http://127.0.0.1/v1.m3u8";
        tracker.duration = 120;
        // Each setStatus call adds one entry to operate, so these two calls give two entries with
        // PLAYING first.
        tracker.setStatus(CCTVPlayerStatus.PLAYING);
        tracker.setStatus(CCTVPlayerStatus.PAUSE);
        // Events are read right after this call with no drain, so the test relies on endPlayer
        // having stored the event by the time it returns.
        tracker.endPlayer();

        List<JSONObject> videos = SdkTestSupport.events(context, "video");
        assertEquals(1, videos.size());
        JSONObject data = videos.get(0).getJSONObject("data");
        assertEquals("v1", data.getString("id"));
        assertEquals(120, data.getLong("duration"));
        // MOBILE is expected because Robolectric's default active network is a mobile one, and
        // this test does not change it.
        assertEquals("MOBILE", data.getString("network"));
        JSONArray operate = data.getJSONArray("operate");
        assertEquals(2, operate.length());
        assertEquals("PLAYING", operate.getJSONObject(0).getString("status"));
        assertEquals("PAUSE", operate.getJSONObject(1).getString("status"));
    }
}
