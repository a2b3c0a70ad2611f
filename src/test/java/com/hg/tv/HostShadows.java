package com.hg.tv;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's part that Robolectric leaves out for MainTabView, a TabActivity whose tabs are
 * activities: its built-in shadows of TabHost, TabSpec, TabActivity and ActivityGroup record
 * the tabs without starting them; these empty shadows replace them so that the framework's own
 * code runs (LocalActivityManager starts each tab's activity), as on a phone. Registered in
 * robolectric.properties.
 */
public final class HostShadows {
    private HostShadows() {
    }

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Implements(TabActivity.class)
    public static class RealTabActivity extends ShadowActivity {
    }

    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends ShadowActivity {
    }

    /**
     * On SDK 35 ActivityThread.startActivityNow asks whether an intent is an SDK-sandbox
     * activity through package-manager calls Robolectric does not serve; no app intent is one.
     */
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class NoSandboxActivities {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }
}
