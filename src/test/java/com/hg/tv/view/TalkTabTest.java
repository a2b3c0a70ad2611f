/*
 * Robolectric tests drive the talk tab against the test server's seeded store. Helpers write a
 * user into ShareData to sign in, and call CommonUtil.checkType before starting TabTalkView so
 * today's channels exist. Rows are found by idling the main looper until the list has laid them
 * out. Each test taps a row's controls or the tab strip, then checks both the screen and the
 * server's store. It polls with waitFor, because answers come in asynchronously. State shared
 * across a test is the server store, ShareCommon's singleton, WXAPIFactory.SENT, and Robolectric's
 * latest popup and toast.
 */
package com.hg.tv.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.hg.tv.AppTestBase;
import com.hg.tv.common.AutoListView;
import com.hg.tv.common.ShareCommon;
import com.hg.tv.manage.CommonUtil;
import com.hg.tv.stub.StandInStore;
import com.hg.tv.util.Constants;
import com.hg.tv.util.ShareData;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.wta.NewCloudApp.jiuwei66271.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

/** The talk tab (tab FOUR): the feed by channel, and a row's like, follow, share and tip. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class TalkTabTest extends AppTestBase {
    /** Seed users: 海风 (500 pearls, follows 椰林听雨), 老王 (50 pearls), 路人甲 (10 pearls). */
    static final String HAIFENG = "6155514050936634001";
    static final String LAOWANG = "6155514050936634003";
    static final String LUREN = "6155514050936634005";
    /** Talk channels 热议, 随手拍, 视频秀. */
    static final String REYI = "4630340000000000001";
    static final String SUISHOUPAI = "4630340000000000002";
    static final String SHIPINXIU = "4630340000000000003";
    /** 老王's post in 热议. */
    static final String BUS_POST = "5100000000000000002";

    /**
     * Writes the store's mobile number and the id under the two login keys, so screens started
     * afterwards see this user as signed in. A test that skips it runs signed out.
     */
    static void signIn(String uid) {
        ShareData data = new ShareData(app());
        data.putValue(Constants.LOGIN_USERNAME, server.store().user(uid).mobile);
        data.putValue(Constants.LOGIN_USERID, uid);
    }

    /** The talk tab as MainTabView starts it, after the start saved today's channels. */
    static TabTalkView talkTab() {
        // Must run before the activity starts; withoutTodaysChannelsTheTabOpensEmpty shows that a
        // tab started without it has no channels.
        CommonUtil.getInstance().checkType(new ShareData(app()), app());
        return start(TabTalkView.class, new Intent());
    }

    static ListView feed(TabTalkView talk, int channel) {
        // arrayviews holds one page per channel in tab order, so index 0 is the first tab's feed.
        return (ListView) talk.arrayviews.get(channel).findViewById(R.id.list_new);
    }

    /** The shown row of list whose text holds text (lets the list lay out until it is there). */
    static View row(ListView list, String text) {
        // A one-element array, because the lambda cannot assign a local variable.
        View[] found = new View[1];
        waitFor("row " + text, () -> {
            // Each poll idles 50 ms of main-looper time so posted adapter and layout work runs
            // before the children are searched.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Only attached children are searched, so a row scrolled out of view is never found;
            // the loop stops at the first match.
            for (int i = 0; i < list.getChildCount() && found[0] == null; i++) {
                if (texts(list.getChildAt(i)).contains(text)) {
                    found[0] = list.getChildAt(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    static int rows(ListView list) {
        // The adapter count includes header and footer views, so they are subtracted; e.g. 12 with
        // one header and one footer gives 10 data rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static View popup() {
        // The share sheet and the tip sheet are both popup windows, so the latest one is the sheet
        // just opened.
        return shadowOf(app()).getLatestPopupWindow().getContentView();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void publishPosts(String uid, String gid, int n) {
        for (int i = 0; i < n; i++) {
            // Each post gets a distinct text, "第0条", "第1条" and so on, with no pictures and the
            // remaining fields empty.
            server.store().publish(uid, gid, "第" + i + "条", new ArrayList<String>(), "", "", "", "", "");
        }
    }

    @Test
    public void feedShowsEachChannelsTextPictureAndVideoPosts() {
        signIn(HAIFENG);
        CommonUtil.getInstance().checkType(new ShareData(app()), app());
        MainTabView main = start(MainTabView.class, new Intent());
        // Tab four hosts TabTalkView inside MainTabView's local activity manager, which is why the
        // current activity is cast below.
        main.findViewById(R.id.re_tab_item4).performClick();
        TabTalkView talk = (TabTalkView) main.getLocalActivityManager().getCurrentActivity();
        ViewGroup tabs = talk.findViewById(R.id.mRadioGroup_content);
        assertEquals("热议 | 随手拍 | 视频秀", texts(tabs));
        // A row's text begins with author, time and the follow button's label.
        assertTrue(texts(row(feed(talk, 0), "新开的公交线路")).startsWith("老王 | 2025年03月18日 10:15 | 关注"));

        tabs.getChildAt(1).performClick();
        View pictures = row(feed(talk, 1), "海边日落");
        // A picture post fills warpLinearLayout with its three images and hides the video player;
        // the video post below is the reverse.
        assertEquals(3, ((ViewGroup) pictures.findViewById(R.id.warpLinearLayout)).getChildCount());
        assertEquals(View.GONE, pictures.findViewById(R.id.videoPlayer).getVisibility());

        tabs.getChildAt(2).performClick();
        View video = row(feed(talk, 2), "航拍万绿园");
        assertEquals(View.VISIBLE, video.findViewById(R.id.videoPlayer).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.warpLinearLayout).getVisibility());
    }

    @Test
    public void feedLoadsMorePages() {
        // Twelve extra posts in 热议 guarantee more than one page.
        publishPosts(LAOWANG, REYI, 12);
        ListView list = feed(talkTab(), 0);
        waitFor("first page", () -> rows(list) == 10);
        ((AutoListView) list).onLoad();
        // onLoad asks for the next page; 15 rows means it was appended to the first ten.
        waitFor("second page", () -> rows(list) == 15);
        // Position 15 lies past the first page, so this seeded post is only reachable after the
        // second page arrived.
        assertTrue(texts(list.getAdapter().getView(15, null, list)).contains("台风季快到了"));
    }

    @Test
    public void likeCountsOnce() {
        signIn(HAIFENG);
        TextView zan = row(feed(talkTab(), 0), "新开的公交线路").findViewById(R.id.zan);
        assertEquals("5", zan.getText().toString());
        // The second tap must neither undo the like nor count it again, so the count moves from 5
        // to 6 only.
        zan.performClick();
        zan.performClick();
        assertEquals("6", zan.getText().toString());
        // The store is updated asynchronously, so wait for the like before checking the article's
        // counter.
        waitFor("like stored", () -> server.store().user(HAIFENG).likes.contains(BUS_POST));
        assertEquals(6, server.store().article(BUS_POST).plus);
    }

    @Test
    public void followAndUnfollowAnAuthorButNotOneself() {
        signIn(HAIFENG);
        ListView list = feed(talkTab(), 0);
        // The signed-in user's own post hides the follow button, and an author already followed
        // shows "已关注".
        assertEquals(View.GONE, row(list, "周末去哪儿玩").findViewById(R.id.focus).getVisibility());
        assertEquals("已关注", ((TextView) row(list, "台风季").findViewById(R.id.focus)).getText().toString());
        TextView focus = row(list, "新开的公交线路").findViewById(R.id.focus);
        assertEquals("关注", focus.getText().toString());

        focus.performClick();
        // The label only flips once the server has answered, so the store is checked after it.
        waitFor("followed", () -> "已关注".contentEquals(focus.getText()));
        assertTrue(server.store().follows(HAIFENG, LAOWANG));
        focus.performClick();
        waitFor("unfollowed", () -> "关注".contentEquals(focus.getText()));
        assertFalse(server.store().follows(HAIFENG, LAOWANG));
    }

    @Test
    public void shareSendsThePostAsAPageToWeChatEvenAfterAVideoShare() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        // Registers a package named com.tencent.mm, so a lookup of that package finds it.
        shadowOf(app().getPackageManager()).installPackage(weChat);
        // The singleton keeps the video flag from an earlier share; the feed's share must still
        // send a web page.
        ShareCommon.getInstance().setVideo(true); // as a video post's share leaves it
        TabTalkView talk = talkTab();
        row(feed(talk, 0), "新开的公交线路").findViewById(R.id.fenxiang).performClick();
        String page = server.baseUrl() + "/page/aid/" + BUS_POST;
        // targeturl is private, so it is read by reflection; the wait ends once the share info for
        // this post's page is filled in.
        Field target = ShareCommon.class.getDeclaredField("targeturl");
        target.setAccessible(true);
        waitFor("share info", () -> {
            try {
                return page.equals(target.get(ShareCommon.getInstance()));
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // The current size marks where this test's request will be appended in the static SENT
        // list.
        int sent = WXAPIFactory.SENT.size();
        popup().findViewById(R.id.re_share_2).performClick();
        waitFor("sent to WeChat", () -> WXAPIFactory.SENT.size() > sent);
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.SENT.get(sent);
        // Not the title: TalkAdapter sets it ("老王说：") only after initShare's thread starts.
        assertEquals("大家觉得新开的公交线路方便吗？", req.message.description);
        assertEquals(page, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // Sending to WeChat must leave the talk screen open.
        assertFalse(talk.isFinishing());
    }

    @Test
    public void tipSendsTheChosenGiftFromTheBalance() {
        signIn(HAIFENG);
        row(feed(talkTab(), 0), "新开的公交线路").findViewById(R.id.dashang).performClick();
        PopupWindow sheet = shadowOf(app()).getLatestPopupWindow();
        TextView remain = popup().findViewById(R.id.remain);
        // The balance comes from the server, so the sheet is only usable once it shows 500.
        waitFor("balance", () -> "珍珠余额：500".contentEquals(remain.getText()));
        popup().findViewById(R.id.ds4).performClick();
        popup().findViewById(R.id.send).performClick();
        waitFor("tip sent", () -> !sheet.isShowing());
        assertEquals("打赏成功", toast());
        // 500 − 490 = 10 leaves the sender and 50 + 10 = 60 reaches 老王, so the chosen gift costs
        // 10 and is credited in full.
        assertEquals(490, server.store().user(HAIFENG).balances);
        assertEquals(60, server.store().user(LAOWANG).balances);
        StandInStore.Reward gift = server.store().rewards(LAOWANG, true).get(0);
        assertEquals("星星", gift.name);
        assertEquals(HAIFENG, gift.from);
        // The same reward record is in the recipient's list (true) and the sender's list (false).
        assertEquals(gift, server.store().rewards(HAIFENG, false).get(0));
    }

    @Test
    public void tipIsRefusedWhenTheBalanceIsShort() {
        signIn(LUREN);
        row(feed(talkTab(), 0), "新开的公交线路").findViewById(R.id.dashang).performClick();
        PopupWindow sheet = shadowOf(app()).getLatestPopupWindow();
        // This gift costs more than 路人甲's 10 pearls, so sending is refused, the sheet stays open
        // and neither balance changes.
        popup().findViewById(R.id.ds8).performClick();
        popup().findViewById(R.id.send).performClick();
        waitFor("refusal", () -> "珍珠余额不足".equals(toast()));
        assertTrue(sheet.isShowing());
        assertEquals(10, server.store().user(LUREN).balances);
        assertEquals(50, server.store().user(LAOWANG).balances);
    }

    @Test
    public void signedOutUserIsAskedToSignInToFollowTipOrPublish() {
        TabTalkView talk = talkTab();
        View row = row(feed(talk, 0), "新开的公交线路");
        row.findViewById(R.id.focus).performClick();
        row.findViewById(R.id.dashang).performClick();
        talk.publish(null);
        // Each of the three taps is refused with a toast; no sheet opens and no screen starts.
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("当前未登陆 ", toast());
        assertNull(shadowOf(app()).getLatestPopupWindow());
        assertNull(nextStarted(talk));
    }

    @Test
    public void everyChannelGetsATabEvenWithALongNameOrPastTheFifth() {
        // A long channel name must still get its tab.
        server.store().group(SUISHOUPAI).name = "随手拍身边的美好";
        // Moving these three groups under the talk parent makes six channels, so the tabs run past
        // the fifth.
        for (String account : new String[] {"4630320000000000013", "4630320000000000014", "4630320000000000015"}) {
            server.store().group(account).parent = "4630300000000000004"; // 聊吧
        }
        TabTalkView talk = talkTab();
        ViewGroup tabs = talk.findViewById(R.id.mRadioGroup_content);
        assertEquals("渔家日记 | 琼剧票友 | 火山石匠 | 热议 | 随手拍身边的美好 | 视频秀", texts(tabs));
        ((ViewPager) talk.findViewById(R.id.viewPager_news)).setCurrentItem(5);
        // Swiping the pager to page 5 must select the sixth tab too.
        assertTrue(tabs.getChildAt(5).isSelected());
        row(feed(talk, 5), "航拍万绿园");
    }

    @Test
    public void eachColumnGetsItsOwnRepliesAndPages() throws InterruptedException {
        publishPosts(LAOWANG, REYI, 12);
        publishPosts(LAOWANG, SUISHOUPAI, 12);
        TabTalkView talk = talkTab();
        ViewGroup tabs = talk.findViewById(R.id.mRadioGroup_content);
        ListView reyi = feed(talk, 0);
        ListView suishoupai = feed(talk, 1);
        waitFor("热议 first page", () -> rows(reyi) == 10);
        tabs.getChildAt(1).performClick();
        waitFor("随手拍 first page", () -> rows(suishoupai) == 10);
        tabs.getChildAt(0).performClick();
        ((AutoListView) reyi).onLoad();
        // Up to 750 × 20 ms = 15 s of real sleep lets the 热议 reply arrive without running the main
        // looper, so its message 0 stays queued while the tab switches to 随手拍.
        for (int i = 0; i < 750 && !talk.handler.hasMessages(0); i++) {
            Thread.sleep(20); // the reply is in, not yet shown
        }
        tabs.getChildAt(1).performClick();
        // The queued second page must land in 热议's list, not in the column shown when it was
        // handled.
        waitFor("热议 second page in 热议", () -> rows(reyi) == 15 && rows(suishoupai) == 10);
        ((AutoListView) suishoupai).onLoad();
        // 随手拍's second page brings 3 more rows: 10 + 3 = 13.
        waitFor("随手拍 second page", () -> rows(suishoupai) == 13);

        ((AutoListView) suishoupai).onRefresh();
        // After the refresh the ListView's own count must match its adapter's, which holds only if
        // the list was told of the data change.
        assertEquals(suishoupai.getAdapter().getCount(), suishoupai.getCount());
    }

    @Test
    public void withoutTodaysChannelsTheTabOpensEmpty() {
        // No checkType first, so there are no saved channels and no tabs.
        TabTalkView talk = start(TabTalkView.class, new Intent());
        assertEquals(0, ((ViewGroup) talk.findViewById(R.id.mRadioGroup_content)).getChildCount());
    }

    /** The row of the adapter's item whose text holds text, bound afresh as a row coming into view is. */
    static View rebound(ListView list, String text) {
        // Walks only data positions, skipping headers and footers.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            // A null convertView makes the adapter inflate and bind a new row, as when a row
            // scrolls back into view.
            View v = list.getAdapter().getView(i, null, list);
            if (texts(v).contains(text)) {
                return v;
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void likedPostStaysLikedWhenItsRowComesBack() {
        signIn(HAIFENG);
        ListView list = feed(talkTab(), 0);
        // The like is given on the shown row; the freshly bound row must show it as selected with
        // count 6.
        row(list, "新开的公交线路").findViewById(R.id.zan).performClick();
        TextView zan = rebound(list, "新开的公交线路").findViewById(R.id.zan);
        assertTrue(zan.isSelected());
        assertEquals("6", zan.getText().toString());
        // Tapping the rebound row must not count a second like.
        zan.performClick();
        assertEquals("6", zan.getText().toString());
        waitFor("like stored", () -> server.store().user(HAIFENG).likes.contains(BUS_POST));
        assertEquals(6, server.store().article(BUS_POST).plus);
    }

    @Test
    public void playingVideoGoesOnWhileOtherRowsAreBound() {
        TabTalkView talk = talkTab();
        ((ViewGroup) talk.findViewById(R.id.mRadioGroup_content)).getChildAt(2).performClick();
        ListView list = feed(talk, 2);
        View row = row(list, "航拍万绿园");
        // Starting playback in one row; binding another row afterwards must not hide or stop it.
        row.findViewById(R.id.hg_video_player_start).performClick();
        VideoView video = row.findViewById(R.id.hg_video_player_surface);
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        rebound(list, "椰子雕刻");
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
    }
}
