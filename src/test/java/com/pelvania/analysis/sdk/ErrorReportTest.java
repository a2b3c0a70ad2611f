/*
 * Checks that CCTVAgent.onError stores one app_error event that carries the user id set beforehand
 * at its top level, and the error name and message under data. setUp clears the stored events
 * through SdkTestSupport.reset, so the count of one covers only this call.
 */
package com.pelvania.analysis.sdk;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ErrorReportTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        SdkTestSupport.reset(context);
    }

    @Test
    public void onErrorStoresAnAppErrorEventWithTheErrorAndTheUser() throws Exception {
        CCTVUser user = new CCTVUser();
        user.setId("u7");
        // The user is set before the error so that the stored event can carry its id.
        CCTVAgent.setUserInfo(user);

        CCTVAgent.onError(context, "NullPointerException", "at Foo.bar");
        // onError's work is queued on the SDK executor, so events are read only after drain has
        // let that work run.
        SdkTestSupport.drain();

        List<JSONObject> errors = SdkTestSupport.events(context, "app_error");
        assertEquals(1, errors.size());
        assertEquals("u7", errors.get(0).getString("user_id"));
        JSONObject data = errors.get(0).getJSONObject("data");
        assertEquals("NullPointerException", data.getString("name"));
        assertEquals("at Foo.bar", data.getString("message"));
    }
}
