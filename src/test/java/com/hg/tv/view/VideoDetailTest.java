/*
 * Robolectric tests open VideoDetailView with the extras MediaView's row tap passes, and wait for
 * the test server's videos to fill the list. Before playing, each stream is registered with
 * ShadowMediaPlayer. onWifi switches the shadow ConnectivityManager to Wi-Fi, so taps play without
 * the mobile-data question. The player is driven through its cover buttons and the controller's
 * pause, resume and configuration changes. Shares are read back from Tencent.SHARED through the
 * share popup's QQ button.
 */
package com.hg.tv.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.hg.tv.AppTestBase;
import com.hg.tv.common.ABListView;
import com.hg.tv.util.Constants;
import com.kk.taurus.playerbase.player.IPlayer;
import com.kk.taurus.playerbase.widget.BaseVideoView;
import com.tencent.tauth.Tencent;
import com.wta.NewCloudApp.jiuwei66271.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** VideoDetailView: a TV programme group's videos, the pre-roll ad, playing them, sharing. */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailTest extends AppTestBase {
    /** 新闻联播: twelve videos, newest first (5000000000000000306, then 336 down to 326). */
    static final String GROUP = "4630331000000000005";

    /** The screen as MediaView's row tap starts it. */
    static ActivityController<VideoDetailView> open(String gid) {
        // type carries the group id whose videos are loaded; title and img fill the header and
        // cover picture.
        Intent intent = new Intent(app(), VideoDetailView.class).putExtra("type", gid).putExtra("title", "新闻联播")
                .putExtra("img", server.baseUrl() + "/static/img/pg_xwlb.png");
        // setup() takes the activity through create, start, resume and visible, so loading begins
        // at once.
        return Robolectric.buildActivity(VideoDetailView.class, intent).setup();
    }

    static ABListView loaded(VideoDetailView d, int count) {
        ABListView list = d.findViewById(R.id.list);
        // Reuses TvTabTest.titles, which reads the Info titles through the HeaderViewListAdapter.
        waitFor(count + " videos", () -> TvTabTest.titles(list).size() == count);
        return list;
    }

    /** The stream of video aid, known to the player (30 s long). */
    static String stream(String aid) {
        String url = server.baseUrl() + "/media/hls/" + aid + ".m3u8";
        // The shadow media player needs a MediaInfo per data source; this one lasts 30000 ms and
        // prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(30000, 0));
        return url;
    }

    /** The phone is on Wi-Fi (Robolectric's default network is mobile data). */
    static void onWifi() {
        // Wi-Fi is connected, mobile data disconnected, and Wi-Fi is the active network, so the
        // screen sees Wi-Fi.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true);
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, false));
        shadowOf(cm).setActiveNetworkInfo(wifi);
    }

    /** The controller cover's button with id, tapped. */
    static void cover(BaseVideoView player, int id) {
        player.findViewById(id).performClick();
        // Idling runs the work the tap posted, so the player's state can be checked straight
        // after.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list with its next page, playing, pausing, stopping, replaying, full screen. */
    @Test
    public void programmesLoadPageByPageAndPlayInThePlayer() {
        onWifi();
        stream("5000000000000000306");
        stream("5000000000000000336");
        ActivityController<VideoDetailView> c = open(GROUP);
        VideoDetailView d = c.get();
        ABListView list = loaded(d, 10);
        assertEquals("新闻联播", ((TextView) d.findViewById(R.id.text_title)).getText().toString());
        // Jumping to the last row and reporting an idle scroll state is what makes the list ask
        // for the next page: 10 then 12.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        loaded(d, 12);
        assertEquals("新闻联播 2025年03月06日", TvTabTest.titles(list).get(11));

        BaseVideoView player = d.findViewById(R.id.base_video_view);
        list.performItemClick(null, 1, 1);
        // STARTED is only reached once the registered stream has been prepared.
        waitFor("playing", () -> player.getState() == IPlayer.STATE_STARTED);
        assertEquals(View.GONE, d.findViewById(R.id.img_src).getVisibility());
        // The same play button toggles pause and play.
        cover(player, R.id.hg_cover_play);
        assertEquals(IPlayer.STATE_PAUSED, player.getState());
        cover(player, R.id.hg_cover_play);
        assertEquals(IPlayer.STATE_STARTED, player.getState());

        // leaving while the next one still loads stops it; coming back plays it again
        list.performItemClick(null, 2, 2);
        // Pausing the activity while the next video still loads must stop the player.
        c.pause();
        assertEquals(IPlayer.STATE_STOPPED, player.getState());
        c.resume();
        waitFor("replayed", () -> player.getState() == IPlayer.STATE_STARTED);

        // The screen button asks for landscape; the configuration change then hides the title bar,
        // and back returns to portrait without closing.
        cover(player, R.id.hg_cover_screen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, d.getRequestedOrientation());
        Configuration land = new Configuration(d.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        c.configurationChange(land);
        assertEquals(View.GONE, d.findViewById(R.id.rl_videodetail_title).getVisibility());
        cover(player, R.id.hg_cover_back);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, d.getRequestedOrientation());
        assertFalse(d.isFinishing());
    }

    /** The pre-roll ad is shown over the player and a tap opens its page. */
    @Test
    public void preRollAdOpensItsPage() {
        VideoDetailView d = open(GROUP).get();
        View cover = d.findViewById(R.id.img_src);
        // The ad is shown once the cover picture has a click listener.
        waitFor("ad", () -> shadowOf(cover).getOnClickListener() != null);
        cover.performClick();
        Intent page = nextStarted(d);
        assertEquals(Web_View.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").startsWith(server.baseUrl() + "/static/web/user/activity.html?uid="));
    }

    /** On mobile data a tap asks first: "算了" plays nothing, "继续观看" plays the tapped video. */
    @Test
    public void mobileDataAsksBeforePlaying() {
        // Without onWifi the default network is mobile data, so each tap first shows the question
        // dialog.
        stream("5000000000000000336");
        VideoDetailView d = open(GROUP).get();
        ABListView list = loaded(d, 10);
        BaseVideoView player = d.findViewById(R.id.base_video_view);
        list.performItemClick(null, 1, 1);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(Constants.SET_AUTO_STRING_NEW, ((TextView) ask.findViewById(R.id.ugc_dialog_message)).getText().toString());
        // "算了" closes the dialog and leaves the player idle.
        ask.findViewById(R.id.ugc_dialog_negative).performClick();
        assertFalse(ask.isShowing());
        assertEquals(IPlayer.STATE_IDLE, player.getState());

        list.performItemClick(null, 2, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.ugc_dialog_positive).performClick();
        waitFor("playing", () -> player.getState() == IPlayer.STATE_STARTED);
    }

    /** Share sends the group's page until a video plays, then that video's page. */
    @Test
    public void shareSendsTheGroupThenThePlayingVideo() {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Installs a package named com.tencent.mobileqq so the QQ share target finds it.
        shadowOf(app().getPackageManager()).installPackage(qq);
        onWifi();
        stream("5000000000000000306");
        VideoDetailView d = open(GROUP).get();
        // Before any video plays, the share points at the group's page.
        waitFor("group shared", () -> sharedToQq(d).equals(server.baseUrl() + "/page/group/" + GROUP));
        loaded(d, 10).performItemClick(null, 1, 1);
        waitFor("video shared", () -> sharedToQq(d).equals(server.baseUrl() + "/page/aid/5000000000000000306"));
    }

    private static String sharedToQq(VideoDetailView d) {
        // The list is cleared so only this share's bundle is read.
        Tencent.SHARED.clear();
        d.share(null);
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.re_share_4).performClick();
        // An empty string when nothing was sent keeps the waitFor comparison from failing on null.
        return Tencent.SHARED.isEmpty() ? "" : Tencent.SHARED.get(0).getString("targetUrl");
    }

    /** With the server away the list stays empty and the cover picture stays in place of the ad. */
    @Test
    public void failedLoadLeavesAnEmptyList() {
        // With the server down, neither the list nor the ad can load.
        serverDown();
        VideoDetailView d = open(GROUP).get();
        ABListView list = d.findViewById(R.id.list);
        // The footer's loadFull view becoming visible marks that loading has ended.
        waitFor("load ended", () -> TvTabTest.footer(list).findViewById(R.id.loadFull).getVisibility() == View.VISIBLE);
        assertTrue(TvTabTest.titles(list).isEmpty());
        // The ad view's parent is hidden, so the cover picture stays in its place.
        waitFor("ad failed", () -> ((View) d.findViewById(R.id.videoViewAd).getParent()).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, d.findViewById(R.id.img_src).getVisibility());
    }
}
