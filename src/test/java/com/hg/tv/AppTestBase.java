package com.hg.tv;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hg.tv.manage.CommonUtil;
import com.hg.tv.stub.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * What the app's tests share: the stand-in server (started once per JVM on a free loopback port,
 * the app pointed at it through the "hg.server" setting before Constants loads), the permissions
 * a user grants at the first start, and waiting for the app's worker threads.
 */
public abstract class AppTestBase {
    protected static StandInServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        if (server == null) {
            server = StandInServer.start(0);
            System.setProperty("hg.server", server.baseUrl());
        }
    }

    @After
    public void serverBackUp() throws IOException {
        if (down) {
            server = StandInServer.start(downPort);
            down = false;
        }
    }

    private static boolean down;
    private static int downPort;

    /** Takes the server away (for error paths); it is back for the next test. */
    protected static void serverDown() {
        downPort = server.port();
        server.stop();
        down = true;
    }

    @Before
    public void resetServerAndGrant() throws IOException {
        server.reset();
        // Each test is a new device with its own storage folders; FileProvider keeps the
        // folders of the first one it served in a static cache.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // A home tab started by an earlier test offers the update three seconds later through
        // the context CommonUtil kept; that activity is gone, so its offer must not show here.
        ReflectionHelpers.setField(CommonUtil.getInstance(), "_context", null);

        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper (and its delayed messages) until cond holds; fails after 15 s. */
    protected static void waitFor(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Starts an activity as the system does for an Intent the app sent. */
    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        return c.setup().get();
    }

    /** The next Intent the activity started, as the system would receive it. */
    protected static Intent nextStarted(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** All visible text under v, joined with " | ". */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                sb.append(sb.length() > 0 ? " | " : "").append(t.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb);
            }
        }
    }
}
