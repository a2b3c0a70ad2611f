/*
 * Checks that the app's CrashHandler, once initialised, records a crash as an "app_error" event
 * and then passes the same throwable to the handler that was the default before init. The test
 * installs a recording handler, then calls init so that recorder is the one in place when
 * CrashHandler takes over, and restores the original default afterwards. SdkTestSupport resets the
 * recorded events before each test.
 */
package com.pelvania.analysis.sdk;

import android.content.Context;

import com.hg.tv.common.CrashHandler;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        SdkTestSupport.reset(context);
    }

    @Test
    public void appCrashHandlerRecordsTheCrashThenHandsItOn() throws Exception {
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        final Throwable[] handedOn = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                handedOn[0] = e;
            }
        });
        try {
            CrashHandler.getInstance().init(context);
            IllegalStateException crash = new IllegalStateException("boom");
            // The handler is called directly instead of throwing, so no thread dies during the
            // test.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

            assertSame(crash, handedOn[0]);
            List<JSONObject> errors = SdkTestSupport.events(context, "app_error");
            assertEquals(1, errors.size());
            // The event's "data" object carries the exception class name and its message.
            JSONObject data = errors.get(0).getJSONObject("data");
            assertEquals(IllegalStateException.class.getName(), data.getString("name"));
            assertTrue(data.getString("message").contains("boom"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }
}
