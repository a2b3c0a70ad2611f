/*
 * Drives ViewVideoWeb under Robolectric against the test server's store. Each test first sets the
 * network state and any stored preference, then opens the screen, either from a list item through
 * open() or from a hand-built intent. It then checks views, started intents, the shadow HLS
 * player's URI and what the store received. The setup step clears the activity collector and the
 * recorded share requests, and shortens every pre-roll ad to one second. The helpers item, signIn,
 * fromPage and waitToast come from ArticleTest, while open, onWifi, shown, playing and hls are
 * static so other test classes can call them too.
 */
package com.hg.tv.view;

import static com.hg.tv.view.ArticleTest.READER;
import static com.hg.tv.view.ArticleTest.fromPage;
import static com.hg.tv.view.ArticleTest.item;
import static com.hg.tv.view.ArticleTest.signIn;
import static com.hg.tv.view.ArticleTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.hg.tv.AppTestBase;
import com.hg.tv.common.HlsVideoView;
import com.hg.tv.common.OnItemClickListenerNew;
import com.hg.tv.manage.NewInfo;
import com.hg.tv.stub.StandInStore;
import com.hg.tv.util.ActivityCollector;
import com.hg.tv.util.Constants;
import com.hg.tv.util.ShareData;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXVideoObject;
import com.wta.NewCloudApp.jiuwei66271.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.TimeZone;

/** The video and live screen (ViewVideoWeb) opened from a list item, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class VideoPageTest extends AppTestBase {
    /**
     * Article ids in the store: item() turns them into list JSON and hls() into stream URLs.
     */
    static final String VIDEO = "5000000000000000101";
    static final String LIVE = "5000000000000000202";

    /**
     * Clearing the collector and the SENT list keeps screens and share requests left by an earlier
     * test out of this test's assertions.
     */
    @Before
    public void freshScreens() {
        ActivityCollector.activities.clear();
        WXAPIFactory.SENT.clear();
        // short pre-roll ads keep the tests quick
        for (StandInStore.Ad ad : server.store().ads("prevideo", null)) {
            // The duration is held as text, and every "prevideo" ad the store returns gets "1".
            ad.duration = "1";
        }
    }

    /** Taps the item (its list form) in a list; returns the screen the router opens. */
    static ViewVideoWeb open(JSONObject item) {
        // A bare Activity serves as the list screen, so the click listener has a context to start
        // the next screen from.
        Activity list = Robolectric.setupActivity(Activity.class);
        // setBasicAttr turns the item JSON into the list's form; the intent the listener queues is
        // then launched as ViewVideoWeb.
        new OnItemClickListenerNew(list).setViewClick(NewInfo.setBasicAttr(item));
        return start(ViewVideoWeb.class, nextStarted(list));
    }

    static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wifi is built as connected and made the active network, while mobile stays registered
        // but DISCONNECTED.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // onAWifiOnlyDeviceTheVideoPlaysWithoutAsking later replaces this mobile entry with null.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
    }

    static boolean shown(Activity a, int id) {
        // Only the view and its direct parent are checked, because the screens hide the parent box
        // rather than the view. A hidden ancestor further up would still pass, and a missing id
        // throws NullPointerException.
        return a.findViewById(id).getVisibility() == View.VISIBLE && ((View) a.findViewById(id).getParent()).getVisibility() == View.VISIBLE;
    }

    @Test
    public void pinchChangesTheFontSizeAndKeepsIt() throws Exception {
        // The level is stored as "3" before opening, and ending one pinch must leave "2" in
        // storage.
        new ShareData(app()).putValue(Constants.STATUS_CURRENT_FONT, "3");
        ViewVideoWeb v = open(item(VIDEO));
        // ScaleGestureListener is an inner class, so it needs the screen instance; onScaleEnd is
        // called directly without any touch events.
        ViewVideoWeb.ScaleGestureListener pinch = v.new ScaleGestureListener();
        pinch.onScaleEnd(new ScaleGestureDetector(v, pinch));
        assertEquals("2", new ShareData(app()).getValue(Constants.STATUS_CURRENT_FONT));
        // The newest dialog is taken to be the font note, and the test waits for it to dismiss
        // itself.
        Dialog note = ShadowDialog.getLatestDialog();
        waitFor("font note closes", () -> !note.isShowing());
    }

    static String playing(ViewVideoWeb v) {
        // Returns null until the screen hands the player a URI, and the pre-roll test relies on
        // that.
        return shadowOf((HlsVideoView) v.findViewById(R.id.video_2_hls)).getVideoURIString();
    }

    static String hls(String aid) {
        // For VIDEO this gives baseUrl + "/media/hls/5000000000000000101.m3u8", the value the
        // player and the saved record must hold.
        return server.baseUrl() + "/media/hls/" + aid + ".m3u8";
    }

    @Test
    public void preRollAdCountsDownThenTheVideoPlaysAndPausingShowsThePauseAd() throws Exception {
        // Without wifi the screen first asks to confirm mobile data, as the next test shows.
        onWifi();
        ViewVideoWeb v = open(item(VIDEO));
        waitFor("pre-roll ad", () -> shown(v, R.id.img_src));
        TextView countdown = v.findViewById(R.id.videoViewText_ad);
        // While the ad runs the countdown text has this prefix and no stream is set yet.
        waitFor("countdown", () -> countdown.getText().toString().startsWith("广告还剩 "));
        assertNull(playing(v));
        // Tapping the ad starts Web_View with the ad's page. No one is signed in here, so nothing
        // follows "uid=".
        v.findViewById(R.id.img_src).performClick();
        Intent ad = nextStarted(v);
        assertEquals(Web_View.class.getName(), ad.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/static/web/user/activity.html?uid=", ad.getStringExtra("url"));
        // After the one-second ad the stream URL is set and the ad image is hidden.
        waitFor("video", () -> hls(VIDEO).equals(playing(v)));
        assertFalse(shown(v, R.id.img_src));
        // The played item is also saved locally, and the first record queryInfo returns carries
        // the same HLS URL.
        assertEquals(hls(VIDEO), NewInfo.queryInfo(app()).get(0).getVideoHls());

        // A tap on play_btn while the video plays pauses it and brings up the separate pause-ad
        // image.
        v.findViewById(R.id.play_btn).performClick();
        waitFor("pause ad", () -> shown(v, R.id.img_src_pause));
    }

    @Test
    public void onMobileDataTheVideoWaitsForTheConfirmation() throws Exception {
        ViewVideoWeb v = open(item(VIDEO));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // With no wifi set up, the dialog carries SET_AUTO_STRING and neither the ad nor the
        // stream starts.
        assertEquals(Constants.SET_AUTO_STRING, ((TextView) dialog.findViewById(R.id.ugc_dialog_message)).getText().toString());
        assertFalse(shown(v, R.id.img_src));
        assertNull(playing(v));

        // Only the positive button lets the pre-roll ad start.
        dialog.findViewById(R.id.ugc_dialog_positive).performClick();
        waitFor("pre-roll ad", () -> shown(v, R.id.img_src));
    }

    @Test
    public void withAutoplayOffTheVideoWaitsForATapOnTheCover() throws Exception {
        onWifi();
        // With SET_AUTO_LOCK set to "false", the cover image shows and the player box stays GONE
        // until the cover is tapped.
        new ShareData(app()).putValue(Constants.SET_AUTO_LOCK, "false");
        ViewVideoWeb v = open(item(VIDEO));
        assertTrue(shown(v, R.id.img_image));
        assertEquals(View.GONE, ((View) v.findViewById(R.id.video_2_hls).getParent()).getVisibility());

        v.findViewById(R.id.img_image).performClick();
        waitFor("pre-roll ad", () -> shown(v, R.id.img_src));
    }

    @Test
    public void liveCountdownAsksTheServerAndStartsWhenTheLiveBegins() throws Exception {
        onWifi();
        StandInStore.Article live = server.store().article(LIVE);
        // Seconds, because timeToLive is compared in seconds; for example, now = 1000 gives a
        // listed start of 1008 and a server start of 999.
        long now = System.currentTimeMillis() / 1000;
        // item() copies this time into the list JSON, so the screen opens counting down to a start
        // 8 seconds ahead.
        live.timeToLive = now + 8;
        JSONObject listed = item(LIVE);
        // The store is changed after the JSON is built, so the server now reports a start time
        // already past, while the listed item still shows the later one.
        live.timeToLive = now - 1;  // the live began early
        ViewVideoWeb v = open(listed);
        View hlsBox = (View) v.findViewById(R.id.video_2_hls).getParent();
        assertEquals(View.GONE, hlsBox.getVisibility());
        // While it counts down, the screen shows "预约" and keeps the player box GONE.
        assertEquals("预约", ((TextView) v.findViewById(R.id.text_status_checkLive)).getText().toString());
        waitFor("countdown", () -> shown(v, R.id.text_status_live));

        // The player box only becomes visible once the screen learns from the server that the live
        // has begun, which happens well before the 8 listed seconds.
        waitFor("live", () -> hlsBox.getVisibility() == View.VISIBLE);
        assertFalse(shown(v, R.id.text_status_checkLive));
    }

    @Test
    public void pageBridgeSwitchesOrHidesTheStream() throws Exception {
        onWifi();
        ViewVideoWeb v = open(item(VIDEO));
        waitFor("video", () -> hls(VIDEO).equals(playing(v)));
        // The page's JavaScript bridge is registered under the name "Android", and fromPage calls
        // it the way page script would.
        ViewVideoWeb.JsToJava js = (ViewVideoWeb.JsToJava) shadowOf((WebView) v.findViewById(R.id.webview)).getJavascriptInterface("Android");
        String other = hls("5000000000000000102");
        // A URL with an empty second argument switches the player to that stream.
        fromPage(() -> js.playVideo(other, ""));
        waitFor("other stream", () -> other.equals(playing(v)));

        // An empty URL with "1" hides the player box instead of playing.
        fromPage(() -> js.playVideo("", "1"));
        waitFor("stream hidden", () -> ((View) v.findViewById(R.id.video_2_hls).getParent()).getVisibility() == View.GONE);
    }

    @Test
    public void pageUrlCarriesTheUserNotTheItem() throws Exception {
        signIn(READER);
        JSONObject pushed = item(VIDEO);
        // Built by hand rather than through a list tap: aid, url and hls are the extras the screen
        // reads.
        ViewVideoWeb v = start(ViewVideoWeb.class, new Intent(app(), ViewVideoWeb.class).putExtra("aid", VIDEO)
                .putExtra("url", pushed.getString("staticUrl")).putExtra("hls", pushed.getString("videoHls")));
        String url = shadowOf((WebView) v.findViewById(R.id.webview)).getLastLoadedUrl();
        // The uid query parameter must carry the signed-in reader's id, bounded by '&' on both
        // sides, and not the article id.
        assertTrue(url, url.contains("&uid=" + READER + "&"));
        assertFalse(url, url.contains("uid=" + VIDEO));
    }

    @Test
    public void videoShareSendsTheVideoAndClosesThePage() throws Exception {
        // The share target app's package is registered before the screen opens.
        ArticleTest.install("com.tencent.mm");
        ViewVideoWeb v = open(item(VIDEO));
        // A ShadowLog entry under ShareCommon is the sign that the share data has loaded, so
        // share() is not called before it.
        waitFor("share info", () -> !ShadowLog.getLogsForTag("ShareCommon").isEmpty());
        v.share(null);
        ArticleTest.shareTo(v, R.id.re_share_2);
        waitFor("wechat", () -> !WXAPIFactory.SENT.isEmpty());
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.SENT.get(0);
        // Scene 0 is checked, and the shared video URL is the article's page URL rather than its
        // HLS stream.
        assertEquals(0, req.scene);
        assertEquals(server.baseUrl() + "/page/aid/" + VIDEO, ((WXVideoObject) req.message.mediaObject).videoUrl);
        // Sending the share also finishes the video screen.
        waitFor("page closed", v::isFinishing);
    }

    @Test
    public void videoCommentNeedsAUserTheServerKnows() throws Exception {
        ShareData data = new ShareData(app());
        // This id and name exist only in local storage and are not known to the server, so the
        // comment is refused with "发表失败".
        data.putValue(Constants.LOGIN_USERID, "6155514050999999999");
        data.putValue(Constants.LOGIN_USERNAME, "游客");
        ViewVideoWeb v = open(item(VIDEO));
        ((EditText) v.findViewById(R.id.edit_user)).setText("拍得好");
        v.sendcomment(null);
        waitToast("发表失败");

        signIn(READER);
        // A fresh screen is opened after signIn, so the signed-in user is the one this screen
        // reads.
        v = open(item(VIDEO));
        ((EditText) v.findViewById(R.id.edit_user)).setText("拍得好");
        v.sendcomment(null);
        // The expected success text ends in a space and is matched exactly.
        waitToast("发表成功 ");
        // The store keeps the accepted comment as the first one for VIDEO.
        assertEquals("拍得好", server.store().comments(VIDEO).get(0).content);
    }

    @Test
    public void onAWifiOnlyDeviceTheVideoPlaysWithoutAsking() throws Exception {
        onWifi();
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Setting the mobile entry to null leaves only wifi, and the video still starts without
        // the confirmation dialog.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        ViewVideoWeb v = open(item(VIDEO));
        waitFor("pre-roll ad", () -> shown(v, R.id.img_src));
    }

    /** A video pre-roll ad that cannot be fetched: the video plays without it. */
    @Test
    public void videoAdThatCannotBeFetchedLetsTheVideoPlay() throws Exception {
        onWifi();
        for (StandInStore.Ad ad : server.store().ads("prevideo", null)) {
            // Each pre-roll ad becomes an mp4 at a path the server has no file for. The stream
            // must still be set once the ad fails.
            ad.type = "mp4";
            ad.url = server.baseUrl() + "/static/ad/missing.mp4";
        }
        ViewVideoWeb v = open(item(VIDEO));
        waitFor("video", () -> hls(VIDEO).equals(playing(v)));
    }

    @Test
    public void playingPositionShowsMinutesAndSecondsInAHalfHourZone() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // The zone is offset by 5:30, so a position formatted as a time of day would shift its
        // minutes. The finally block restores the zone for other tests.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            onWifi();
            ViewVideoWeb v = open(item(VIDEO));
            waitFor("video", () -> hls(VIDEO).equals(playing(v)));
            HlsVideoView player = v.findViewById(R.id.video_2_hls);
            // A 600000 ms duration with a seek to 65000 ms is 65 s, which must read "01:05" with
            // no zone offset applied.
            shadowOf(player).setDuration(600000);
            player.seekTo(65000);
            TextView time = ((View) player.getParent()).findViewById(R.id.total_time);
            waitFor("position", () -> "01:05".equals(time.getText().toString()));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
