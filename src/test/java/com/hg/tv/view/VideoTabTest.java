/*
 * Covers tab two of MainTabView (TabTwoVideoView) plus three screens started directly: TabTwoView,
 * TabVideo and ViewFull. videoTab starts the main screen, taps the second tab item, and returns
 * the activity the LocalActivityManager now hosts. page waits until one page's data list and its
 * list view both show the expected rows. The tests read the tab's fields arrayviews, arraylistData
 * and mviewpager directly, so those must stay reachable from this package. The footer, titles and
 * drag helpers come from TvTabTest.
 */
package com.hg.tv.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.hg.tv.AppTestBase;
import com.hg.tv.common.AListView;
import com.hg.tv.common.AutoListView;
import com.hg.tv.lib.VideoPlayer;
import com.hg.tv.stub.StandInStore;
import com.hg.tv.util.Constants;
import com.hg.tv.util.ShareData;
import com.wta.NewCloudApp.jiuwei66271.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.util.Arrays;
import java.util.TimeZone;

/** Tab TWO (TabTwoVideoView) and the video screens nothing opens (TabTwoView, TabVideo, ViewFull). */
@RunWith(RobolectricTestRunner.class)
public class VideoTabTest extends AppTestBase {

    static TabTwoVideoView videoTab() {
        MainTabView main = start(MainTabView.class, new Intent());
        main.findViewById(R.id.re_tab_item2).performClick();
        // The tab is an embedded activity, so it is fetched from the local activity manager rather
        // than started on its own.
        return (TabTwoVideoView) main.getLocalActivityManager().getCurrentActivity();
    }

    /** Page i's list once it shows count rows. */
    static AutoListView page(TabTwoVideoView tab, int i, int count) {
        AutoListView list = tab.arrayviews.get(i).findViewById(R.id.list_new);
        // Rows are read from child index 1, so the condition also needs more than one list child
        // to be laid out besides the data size.
        waitFor("page " + i, () -> tab.arraylistData.get(i).size() == count && list.getChildCount() > 1);
        return list;
    }

    /** Live and video pages, the inline player of a row, its brief, a row opening its item. */
    @Test
    public void liveAndVideoListsPlayInlineAndOpenTheirItems() {
        TabTwoVideoView tab = videoTab();
        // Page 0 holds the live items, and its first row is checked for the live title.
        View live = page(tab, 0, 3).getChildAt(1);
        assertTrue(texts(live).contains("直播：省两会新闻发布会"));

        // The R.id.video button switches the pager to page 1, the videos.
        tab.findViewById(R.id.video).performClick();
        AutoListView videos = page(tab, 1, 3);
        View row = videos.getChildAt(1);
        VideoPlayer player = row.findViewById(R.id.videoPlayer);
        assertEquals("纪录片：海岛四季", ((TextView) player.findViewById(R.id.hg_video_player_title)).getText().toString());
        // Starting the inline player makes its surface visible and gives it the HLS URL of the
        // row's article.
        player.findViewById(R.id.hg_video_player_start).performClick();
        VideoView surface = player.findViewById(R.id.hg_video_player_surface);
        assertEquals(View.VISIBLE, surface.getVisibility());
        assertEquals(server.baseUrl() + "/media/hls/5000000000000000101.m3u8", shadowOf(surface).getVideoPath());

        TextView brief = row.findViewById(R.id.video_brief);
        // up_and_down toggles the brief: the first tap shows it with its text and the second tap
        // hides it again.
        row.findViewById(R.id.up_and_down).performClick();
        assertEquals(View.VISIBLE, brief.getVisibility());
        assertEquals("用镜头记录海岛的春夏秋冬。", brief.getText().toString());
        row.findViewById(R.id.up_and_down).performClick();
        assertEquals(View.GONE, brief.getVisibility());

        // (the app takes one item tap a second)
        waitFor("item opened", () -> {
            // The tap is repeated inside the condition until a started intent is queued; peeking
            // leaves it in place for nextStarted.
            videos.performItemClick(row, 1, 1);
            return shadowOf(tab).peekNextStartedActivity() != null;
        });
        Intent open = nextStarted(tab);
        assertEquals(ViewVideoWeb.class.getName(), open.getComponent().getClassName());
        assertEquals("5000000000000000101", open.getStringExtra("aid"));
        // The opening intent carries the article id and its HLS URL as extras.
        assertEquals(server.baseUrl() + "/media/hls/5000000000000000101.m3u8", open.getStringExtra("hls"));
    }

    @Test
    public void failedLoadSaysNoData() {
        // With the server down the first page ends with the noData footer and an empty data list.
        serverDown();
        TabTwoVideoView tab = videoTab();
        AutoListView list = tab.arrayviews.get(0).findViewById(R.id.list_new);
        waitFor("no data", () -> TvTabTest.footer(list).findViewById(R.id.noData).getVisibility() == View.VISIBLE);
        assertTrue(tab.arraylistData.get(0).isEmpty());
    }

    /** TabTwoView: the categories of the stored URL, edit mode, a drag that is kept, a tap that opens one. */
    @Test
    public void categoriesFromTheStoredUrlReorderAndOpen() {
        // TabTwoView loads its categories from the URL stored under HTTP_ONE_GET_TMP_CACHE: here a
        // group query for page 0 with ten rows.
        new ShareData(app()).putValue(Constants.HTTP_ONE_GET_TMP_CACHE,
                Constants.HTTP_ONE_GET_GROUP + "?gid=4630330000000000001&page=0&pageSize=10");
        TabTwoView v = start(TabTwoView.class, new Intent());
        AListView list = v.findViewById(R.id.list);
        waitFor("categories", () -> TvTabTest.titles(list).size() == 2 && list.getChildCount() > 2);
        TextView edit = v.findViewById(R.id.text_edit);
        // Each tap on text_edit toggles its label between "完成" and "编辑".
        edit.performClick();
        assertEquals("完成", edit.getText().toString());
        edit.performClick();
        assertEquals("编辑", edit.getText().toString());

        // Dragging row 1 onto row 2 swaps the two categories, and a second TabTwoView shows the
        // same order, so the order is stored rather than held in memory.
        TvTabTest.drag(list, 1, 2);
        assertEquals(Arrays.asList("焦点访谈", "今日说法"), TvTabTest.titles(list));
        TabTwoView again = start(TabTwoView.class, new Intent());
        AListView kept = again.findViewById(R.id.list);
        waitFor("kept order", () -> TvTabTest.titles(kept).equals(Arrays.asList("焦点访谈", "今日说法")));

        // A null view at position 1 opens VideoDetailView with the first category in the kept
        // order, passed as its type id and title.
        kept.performItemClick(null, 1, 1);
        Intent open = nextStarted(again);
        assertEquals(VideoDetailView.class.getName(), open.getComponent().getClassName());
        assertEquals("4630331000000000002", open.getStringExtra("type"));
        assertEquals("焦点访谈", open.getStringExtra("title"));
    }

    /** Nothing writes the URL TabTwoView reads: its list ends empty. */
    @Test
    public void categoriesWithoutAStoredUrlStayEmpty() {
        TabTwoView v = start(TabTwoView.class, new Intent());
        AListView list = v.findViewById(R.id.list);
        // Without a stored URL the load ends with the loadFull footer and no titles.
        waitFor("load ended", () -> TvTabTest.footer(list).findViewById(R.id.loadFull).getVisibility() == View.VISIBLE);
        assertTrue(TvTabTest.titles(list).isEmpty());
    }

    /** TabVideo: its stream starts once prepared, "+10 s" seeks, full screen turns the screen; its timer ends with it. */
    @Test
    public void testPlayerSeeksAndGoesFullScreen() throws InterruptedException {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            ActivityController<TabVideo> c = Robolectric.buildActivity(TabVideo.class, new Intent()).setup();
            TabVideo v = c.get();
            VideoView video = v.findViewById(R.id.video_2);
            ShadowVideoView shadow = shadowOf(video);
            // The player is given the activity's remoteUrl field as its URI.
            assertEquals(v.remoteUrl, shadow.getVideoURIString());
            shadow.setDuration(75000);
            // Preparing is triggered by hand after setting a 75000 ms duration. The player must
            // then be started, and the toast shows 75 s as "01:15".
            shadow.getOnPreparedListener().onPrepared(null);
            assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
            // a length, whatever the phone's time zone (India is 5:30 ahead)
            assertEquals("时长:01:15", ShadowToast.getTextOfLatestToast());
            TextView button = v.findViewById(R.id.btn_start);
            // btn_start seeks 10 s forward from 0, giving 10000 ms.
            button.performClick();
            assertEquals(10000, video.getCurrentPosition());
            v.setFullScreen(null);
            // setFullScreen requests landscape orientation.
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, v.getRequestedOrientation());

            // After destroy the button text is cleared and the main looper is idled across about
            // 1.5 s. The check expects no timer tick to write the text again.
            c.destroy();
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            button.setText("");
            Thread.sleep(1500);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("", button.getText().toString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void viewFullStarts() {
        // ViewFull must start without finishing itself.
        assertFalse(start(ViewFull.class, new Intent()).isFinishing());
    }

    /** A swipe while a tab reloads, then a next page on each tab: every tab keeps its own rows and page count. */
    @Test
    public void eachTabKeepsItsOwnRowsAndPages() {
        // the 视频 tab gets 新闻联播's twelve videos too: fifteen, two pages
        for (StandInStore.Article a : server.store().articlesOf(VideoDetailTest.GROUP, false, null)) {
            // Adding this gid to each of the group's articles puts them on the video page too,
            // which is what gives two pages there.
            a.gids.add("4630461278983290880");
        }
        TabTwoVideoView tab = videoTab();
        AutoListView live = page(tab, 0, 3);
        // Page 0 starts a reload, and the pager moves to page 1 during it. Page 1 must show its
        // first 10 rows while page 0 still shows its own 3.
        live.onRefresh();
        tab.mviewpager.setCurrentItem(1);
        AutoListView videos = page(tab, 1, 10);
        page(tab, 0, 3);

        tab.mviewpager.setCurrentItem(0);
        // Loading more on page 0 must not change page 1; loading more on page 1 then adds its
        // remaining 5 rows to make 15.
        live.onLoad();
        tab.mviewpager.setCurrentItem(1);
        videos.onLoad();
        page(tab, 1, 15);
    }
}
