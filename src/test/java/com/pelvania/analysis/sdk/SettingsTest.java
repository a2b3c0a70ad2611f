/*
 * Checks two AgentState switches. With trackPages off, endPage writes no page event. With onlyWifi
 * on, an error is stored only while the active network is Wi-Fi. The network type comes from
 * Robolectric's shadow ConnectivityManager, whose default active network is mobile.
 */
package com.pelvania.analysis.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        SdkTestSupport.reset(context);
    }

    @Test
    public void endPageRecordsNothingWhileTrackPagesIsOff() throws Exception {
        AgentState.trackPages = false;
        CCTVAgent.startPage(context);
        CCTVAgent.endPage(context);
        // This is checked without drain, so startPage and endPage are expected to store their
        // events, if any, before they return.
        assertTrue(SdkTestSupport.events(context, "page").isEmpty());

        AgentState.trackPages = true;
        // With tracking on again, endPage alone, with no new startPage, still yields exactly one
        // page event.
        CCTVAgent.endPage(context);
        assertEquals(1, SdkTestSupport.events(context, "page").size());
    }

    @Test
    public void onlyWifiStoresEventsOnWifiAlone() throws Exception {
        CCTVAgent.setOnlyWifi(true);
        CCTVAgent.onError(context, "E", "on mobile");
        SdkTestSupport.drain();
        // The error is dropped rather than held back, because after the switch to Wi-Fi exactly
        // one app_error exists.
        assertTrue(SdkTestSupport.events(context, "app_error").isEmpty());

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes a connected TYPE_WIFI network the active one for the rest of this test.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        CCTVAgent.onError(context, "E", "on wifi");
        SdkTestSupport.drain();
        assertEquals(1, SdkTestSupport.events(context, "app_error").size());
    }
}
