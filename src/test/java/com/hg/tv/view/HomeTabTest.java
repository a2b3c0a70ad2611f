/*
 * Exercises the home tab against the test server's store. Helpers rebuild the tab the way the app
 * reaches it, select channels on the strip, fetch a channel's page from NewsView's private page
 * list and read rows straight from the list's adapter. ChannelTest reuses several of these
 * helpers. The tests cover row drawing per show code, refresh and paging, failures, opening items
 * of each kind, subscriptions, the update offer, leaving by back, live reminders and rebinding of
 * recycled rows. Work that finishes later is polled for with waitFor rather than asserted right
 * away.
 */
package com.hg.tv.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.hg.tv.AppTestBase;
import com.hg.tv.common.AutoListView;
import com.hg.tv.common.NewsView;
import com.hg.tv.common.OnItemClickListenerNew;
import com.hg.tv.common.UpdateDialog;
import com.hg.tv.manage.ChannelItem;
import com.hg.tv.manage.ChannelManage;
import com.hg.tv.manage.CommonUtil;
import com.hg.tv.manage.NewInfo;
import com.hg.tv.stub.StandInStore;
import com.hg.tv.util.Constants;
import com.hg.tv.util.ShareData;
import com.hg.tv.util.StringUtil;
import com.hg.tv.view.subscribe.SubscribeActivity;
import com.wta.NewCloudApp.jiuwei66271.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The home tab: channels, their blocks and every row type, opening items, update, leaving, live reminders. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest extends AppTestBase {
    /**
     * A user the server's store knows. Tests sign in with it when rows or links depend on who is
     * logged in.
     */
    public static final String USER = "6155514050936634001";

    /** Signs in a user of the server's store (the app's login check: user name and uid). */
    public static void signIn(String uid) {
        // Both the id and the nick are written, and the nick is taken from the store's record for
        // that uid.
        ShareData data = new ShareData(app());
        data.putValue(Constants.LOGIN_USERID, uid);
        data.putValue(Constants.LOGIN_USERNAME, server.store().user(uid).nick);
    }

    /** The home tab as the app reaches it: the catalogues StartView saves, then MainTabView's first tab. */
    public static TabOneView home() {
        // The type check, the catalogue of accounts (page 0) and the user's own orders are saved
        // into ShareData before MainTabView starts, so the tab builds from filled data.
        ShareData data = new ShareData(app());
        CommonUtil.getInstance().checkType(data, app());
        CommonUtil.getInstance().loadOrder(app(), data, 0);
        CommonUtil.getInstance().loadOrderMine(app(), data);
        MainTabView main = start(MainTabView.class, new Intent());
        // The first tab runs as an embedded activity under the id "ONE" of MainTabView's
        // LocalActivityManager.
        return (TabOneView) main.getLocalActivityManager().getActivity("ONE");
    }

    /** Taps the channel on the strip and returns its page (a list, or the 订阅 page). */
    public static View column(NewsView news, String name) throws Exception {
        LinearLayout strip = news.findViewById(R.id.mRadioGroup_content);
        for (int i = 0; i < strip.getChildCount(); i++) {
            // Channels are matched by the strip label's text, and performClick makes that channel
            // the chosen one.
            if (name.equals(((TextView) strip.getChildAt(i)).getText().toString())) {
                strip.getChildAt(i).performClick();
                // The page is read from NewsView's private arrayviews at the same index as the
                // strip child, which assumes pages and strip labels line up one to one.
                Field pages = NewsView.class.getDeclaredField("arrayviews");
                pages.setAccessible(true);
                return (View) ((List<?>) pages.get(news)).get(i);
            }
        }
        throw new AssertionError("no channel " + name);
    }

    /** A channel's list once its first page is shown. */
    public static AutoListView loadedList(NewsView news, String name) throws Exception {
        AutoListView list = column(news, name).findViewById(R.id.list_new);
        // Waits for at least one row, so a channel whose first page is empty would time out here.
        waitFor(name + " rows", () -> rows(list).size() > 0);
        return list;
    }

    public static List<NewInfo> rows(AutoListView list) {
        List<NewInfo> rows = new ArrayList<>();
        // Each item is cast to NewInfo. Positions are adapter positions and start at 0, without
        // the list's header.
        BaseAdapter adapter = adapter(list);
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add((NewInfo) adapter.getItem(i));
        }
        return rows;
    }

    static List<String> shows(AutoListView list) {
        List<String> shows = new ArrayList<>();
        for (NewInfo row : rows(list)) {
            shows.add(row.getShow());
        }
        return shows;
    }

    static BaseAdapter adapter(AutoListView list) {
        // getAdapter returns the header-and-footer wrapper, and the rows live in the wrapped
        // adapter underneath.
        return (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** Row i as the list draws it. */
    public static View row(AutoListView list, int i) {
        // No convertView is passed, so each call draws a freshly inflated row and never shows
        // leftovers of another row.
        return adapter(list).getView(i, null, list);
    }

    /** Taps row i (below the list's header) as a user does, and returns the screen it opened. */
    public static Intent open(AutoListView list, int i) throws Exception {
        // The click listener's static lastClickTime is zeroed so this tap counts as long after any
        // earlier one.
        Field last = OnItemClickListenerNew.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        // Drains queued start intents so that started() below returns the one this tap caused.
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // earlier starts are not this tap's
        }
        // List positions count the header, so adapter row i is list position i+1.
        list.performItemClick(row(list, i), i + 1, i + 1);
        return started();
    }

    public static Intent started() {
        // The one-element array lets the polled lambda keep the intent it found.
        // getNextStartedActivity takes it off the queue, so each intent is returned only once.
        Intent[] next = new Intent[1];
        waitFor("a screen started", () -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return next[0];
    }

    private static String openedUrl(Intent intent) {
        // The tapped item travels to the opened screen as the Serializable extra "newInfo".
        return ((NewInfo) intent.getSerializableExtra("newInfo")).getStaticUrl();
    }

    /**
     * SHOWS and BLOCKS are parallel arrays: index b pairs a show code with its block id. For
     * example, "103" at 12 and "104" at 13 both map to li_new_103, and "107" at 16 maps to
     * hg_show_24.
     */
    private static final String[] SHOWS = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "97", "99", "102", "103",
            "104", "105", "106", "107", "300", "1000", "1002"};
    /** The block of view_new_item each show code is drawn in (103 and 104 share one). */
    private static final int[] BLOCKS = {R.id.li_new_0, R.id.li_new_1, R.id.li_new_2, R.id.li_new_3, R.id.li_new_4,
            R.id.li_new_5, R.id.li_new_6, R.id.li_new_7, R.id.li_new_8, R.id.re_new_97, R.id.li_new_99,
            R.id.li_new_102, R.id.li_new_103, R.id.li_new_103, R.id.li_new_105, R.id.li_new_106, R.id.hg_show_24,
            R.id.hg_show_300, R.id.li_new_1000, R.id.li_new_1002};

    /** Each row is drawn with the block of its show code only (a 199 separator with none). */
    private static void assertDrawnAsTheirShow(AutoListView list) {
        // For each row, shown collects the visible blocks in BLOCKS order and expected collects
        // the blocks whose code equals the row's show. For a 104 row, both lists are [li_new_103].
        // For a 199 row no code matches, so expected is empty and every block must be hidden.
        List<String> shows = shows(list);
        for (int i = 0; i < shows.size(); i++) {
            View row = row(list, i);
            List<Integer> shown = new ArrayList<>();
            List<Integer> expected = new ArrayList<>();
            for (int b = 0; b < BLOCKS.length; b++) {
                // The contains check is needed because li_new_103 is listed twice; without it, a
                // visible 103 block would be counted twice and never equal expected.
                if (row.findViewById(BLOCKS[b]).getVisibility() == View.VISIBLE && !shown.contains(BLOCKS[b])) {
                    shown.add(BLOCKS[b]);
                }
                if (SHOWS[b].equals(shows.get(i))) {
                    expected.add(BLOCKS[b]);
                }
            }
            assertEquals("row " + i + " show " + shows.get(i), expected, shown);
        }
    }

    @Test
    public void homeChannelShowsItsBlocksRefreshesAndLoadsMore() throws Exception {
        // The strip must begin with the four fixed channels and end with 订阅, while the middle
        // depends on the saved channel choice.
        NewsView news = home().findViewById(R.id.new_view);
        String strip = texts(news.findViewById(R.id.mRadioGroup_content));
        assertTrue(strip, strip.startsWith("推荐 | 要闻 | 时政 | 海口 | ") && strip.endsWith(" | 订阅"));
        AutoListView list = loadedList(news, "推荐");
        // The first page of 推荐 holds nine rows, including one 199 separator that draws no block.
        assertEquals(Arrays.asList("102", "106", "199", "99", "0", "4", "6", "0", "0"), shows(list));
        assertDrawnAsTheirShow(list);
        assertTrue(texts(row(list, 0)).contains("海南自贸港新政策发布"));
        assertTrue(texts(row(list, 4)).contains("海南自贸港新政策发布 进一步扩大开放"));

        // Changes an article in the store, so the refresh below must fetch anew rather than reuse
        // the first page.
        server.store().article("5000000000000000011").title = "5G网络覆盖全省乡镇和海岛";
        list.onRefresh();
        // After the refresh the count stays 9 and row 7 carries the new title.
        waitFor("refreshed", () -> rows(list).size() == 9 && "5G网络覆盖全省乡镇和海岛".equals(rows(list).get(7).getTitle()));
        // Loading more finds nothing further, so the list's loadFull footer appears and the row
        // count stays 9.
        list.onLoad();
        TextView loadFull = list.findViewById(R.id.loadFull);
        waitFor("end of the list", () -> loadFull.getVisibility() == View.VISIBLE);
        assertEquals("已加载全部", loadFull.getText().toString());
        assertEquals(9, rows(list).size());
    }

    @Test
    public void blockChannelDrawsEveryRowTypeAndPages() throws Exception {
        // Signing in matters because the accounts row marks which accounts this user already
        // follows.
        signIn(USER);
        NewsView news = home().findViewById(R.id.new_view);
        AutoListView list = loadedList(news, "海口");
        // The first page of 海口 has 21 rows, covering most show codes, both 103 and 104, a 199
        // separator and two 1000 rows.
        assertEquals(Arrays.asList("107", "1002", "1000", "1000", "103", "104", "105", "106", "300", "199",
                "2", "99", "4", "0", "0", "3", "5", "7", "8", "97", "1"), shows(list));
        assertDrawnAsTheirShow(list);
        assertTrue(texts(row(list, 0)).contains("海南自贸港新政策发布"));
        // Row 1's 1002 block reads its texts in view order: 直播, then 更多.
        assertEquals("直播 | 更多", texts(row(list, 1).findViewById(R.id.li_new_1002)));
        assertTrue(texts(row(list, 3)).contains("预告：海岛马拉松开跑"));
        assertTrue(texts(row(list, 6)).contains("一季度经济数据出炉"));
        assertTrue(texts(row(list, 19)).contains("共建文明海口"));
        // Row 8 is the 300 row, a strip of accounts with a subscribe state each.
        View strip = row(list, 8);
        String accounts = texts(strip);
        assertTrue(accounts, accounts.contains("海南发布 | 已订阅") && accounts.contains("平安海口 | 订阅"));

        // findViewById returns the first orderButton in the strip, the already-followed account,
        // so this tap unsubscribes it on the server.
        strip.findViewById(R.id.orderButton).performClick();
        waitFor("unsubscribed", () -> !server.store().user(USER).orders.contains("4630320000000000001"));

        list.onLoad();
        // The second page appends three rows, 21 + 3 = 24, and the new last row is checked below.
        waitFor("second page", () -> rows(list).size() == 24);
        assertEquals("海口美兰机场新增国际航线", rows(list).get(23).getTitle());
    }

    @Test
    public void failedListLoadShowsItsFailureRow() throws Exception {
        NewsView news = home().findViewById(R.id.new_view);
        AutoListView list = loadedList(news, "推荐");
        // With the server down, the refresh fails after a first page has already loaded.
        serverDown();
        list.onRefresh();
        TextView noData = list.findViewById(R.id.noData);
        waitFor("failure row", () -> noData.getVisibility() == View.VISIBLE);
        assertEquals("暂无数据", noData.getText().toString());
        // On failure only the noData row shows, and the load-more footer stays hidden.
        assertFalse(list.findViewById(R.id.more).getVisibility() == View.VISIBLE);
    }

    @Test
    public void openingAnItemFollowsItsKind() throws Exception {
        signIn(USER);
        NewsView news = home().findViewById(R.id.new_view);
        AutoListView list = loadedList(news, "海口");
        list.onLoad();
        waitFor("second page", () -> rows(list).size() == 24);
        // Indexes below are adapter rows across both loaded pages of 海口.
        String base = server.baseUrl();

        // An article opens NewDetailView, and its static URL carries the signed-in uid.
        Intent article = open(list, 10);
        assertEquals(NewDetailView.class.getName(), article.getComponent().getClassName());
        assertEquals(base + "/page/aid/5000000000000000003?hgvd_uid=" + USER, openedUrl(article));
        Intent ad = open(list, 11);
        assertEquals(Web_View.class.getName(), ad.getComponent().getClassName());
        assertEquals(base + "/static/web/user/activity.html?uid=" + USER, ad.getStringExtra("url"));
        Intent video = open(list, 12);
        assertEquals(ViewVideoWeb.class.getName(), video.getComponent().getClassName());
        assertEquals("5000000000000000006", video.getStringExtra("aid"));
        // For this item the URL must carry the token the store issues for this user and article,
        // plus the article id.
        String token = server.store().token(USER, "5000000000000000015");
        assertEquals(base + "/page/aid/5000000000000000015?hgvd_uid=" + USER + "&hgvd_token=" + token
                + "&hgvd_aid=5000000000000000015", openedUrl(open(list, 14)));
        Intent special = open(list, 17);
        assertEquals(SpecialView.class.getName(), special.getComponent().getClassName());
        assertEquals("4630350000000000001", ((NewInfo) special.getSerializableExtra("newInfo")).getGid());
        // This item does not open an app screen but hands its URL to a browser with ACTION_VIEW.
        Intent browser = open(list, 21);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(base + "/static/web/user/help.html?hgvd_uid=" + USER, browser.getDataString());
        // This item carries the uid in StandInStore's encoded form. Only the prefix up to
        // hgvd_token= is compared, since the token value is not computed here.
        assertTrue(openedUrl(open(list, 22)).startsWith(base + "/page/aid/5000000000000000024?hgvd_uid="
                + StandInStore.encodedUid(USER) + "&hgvd_token="));
    }

    @Test
    public void subscribedColumnListsMyAccountsAndOpensThem() throws Exception {
        signIn(USER);
        NewsView news = home().findViewById(R.id.new_view);
        // The 订阅 page has its own list and adapter instead of list_new.
        View page = column(news, "订阅");
        AutoListView mine = page.findViewById(R.id.list);
        BaseAdapter accounts = adapter(mine);
        // The signed-in user follows two accounts, and they are listed in this order.
        assertEquals(2, accounts.getCount());
        assertTrue(texts(accounts.getView(0, null, mine)).contains("海南发布"));
        assertTrue(texts(accounts.getView(1, null, mine)).contains("财经观察"));
        // Adapter row 1 is list position 2 because of the header. The tap opens the account's own
        // list with its id and name.
        mine.performItemClick(accounts.getView(1, null, mine), 2, 2);
        Intent account = started();
        assertEquals(ViewOrderList.class.getName(), account.getComponent().getClassName());
        assertEquals("4630320000000000003", account.getStringExtra("id"));
        assertEquals("财经观察", account.getStringExtra("name"));
        // The add button opens the subscribe screen.
        page.findViewById(R.id.add_order).performClick();
        assertEquals(SubscribeActivity.class.getName(), started().getComponent().getClassName());
    }

    /** The update offer the home tab shows a few seconds after it starts. */
    private static UpdateDialog updateOffer() {
        // Polls until the newest dialog is an UpdateDialog, because the offer appears only some
        // time after the tab starts.
        waitFor("update offer", () -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        UpdateDialog offer = (UpdateDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        // The dialog's texts must begin with its title and list the change note.
        String text = texts(offer.getWindow().getDecorView());
        assertTrue(text, text.startsWith("版本更新 | ") && text.contains("1.新增聊吧视频发布。"));
        return offer;
    }

    @Test
    public void newerVersionIsDownloadedAndHandedToTheInstaller() {
        home();
        // The left button starts the download, and started() then waits for the installer intent.
        updateOffer().findViewById(R.id.re_dialog_left).performClick();
        Intent install = started();
        assertEquals("application/vnd.android.package-archive", install.getType());
        String url = server.baseUrl() + "/static/app/" + server.store().app().apk;
        File apk = new File(Environment.getExternalStorageDirectory(), url.replaceAll("[^\\w]", "") + ".apk");
        // More than 64 KiB on disk shows the package was really fetched rather than an empty file
        // created.
        assertTrue(apk.length() > 64 * 1024);
    }

    @Test
    public void failedUpdateDownloadSaysSo() {
        home();
        UpdateDialog offer = updateOffer();
        // The server goes down only after the offer is shown, so it is the download that fails.
        serverDown();
        offer.findViewById(R.id.re_dialog_left).performClick();
        waitFor("failure", () -> "更新版本失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure toast the dialog is closed and no installer screen was started.
        assertFalse(offer.isShowing());
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void pressingBackTwiceLeavesTheApp() {
        TabOneView one = home();
        // The first back press only warns with a toast and leaves the tab running.
        one.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(one.isFinishing());
        // The current security manager is kept so the finally block can put it back.
        SecurityManager before = System.getSecurityManager();
        // checkPermission allows everything, while checkExit throws, so any System.exit during the
        // second back press cannot end the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("the test JVM stays");
            }
        });
        try {
            one.onBackPressed();
        } finally {
            System.setSecurityManager(before);
        }
        assertTrue(one.isFinishing());
        // Robolectric's process shadow records the kill of the app's own pid.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void reservingALiveBroadcastSetsItsReminder() throws Exception {
        signIn(USER);
        TabOneView one = home();
        AutoListView list = loadedList(one.findViewById(R.id.new_view), "海口");
        // Row 2, a 1000 row, shows no reservation button, while row 3 offers 预约.
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.text_new_1000_livetime).getVisibility());
        TextView reserve = row(list, 3).findViewById(R.id.text_new_1000_livetime);
        assertEquals("预约", reserve.getText().toString());
        reserve.performClick();
        waitFor("reminder set", () -> "我们将在直播开始前提醒您收看直播".equals(ShadowToast.getTextOfLatestToast()));
        // The store now lists exactly the tapped broadcast as reserved for this user.
        assertEquals(Arrays.asList(server.store().article("5000000000000000202")), server.store().reserved(USER));
        // Reads the next alarm the tab scheduled through AlarmManager.
        ScheduledAlarm alarm = shadowOf((AlarmManager) one.getSystemService(Context.ALARM_SERVICE))
                .peekNextScheduledAlarm();
        // Whole seconds until the alarm. For example, trigger = now + 3,540,000 ms gives 3540,
        // which lies inside the accepted range (3000, 3600].
        long inSeconds = (alarm.getTriggerAtMs() - System.currentTimeMillis()) / 1000;
        assertTrue(inSeconds > 3000 && inSeconds <= 3600);
        // The alarm's PendingIntent is read through its shadow to get the intent it will fire.
        Intent reminder = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(Constants.TIMER_ACTION, reminder.getAction());
        assertEquals("预告：海岛马拉松开跑", reminder.getStringExtra("title"));
    }

    @Test
    public void channelsThatAreAllChosenByDefaultStillSetUp() throws Exception {
        // Both groups' parent is cleared in the store before the setup reads it.
        server.store().group("4630310000000000005").parent = "";
        server.store().group("4630310000000000006").parent = "";
        // Setup runs on a daemon thread joined with a 15 s limit, so a hang fails the assertion
        // instead of blocking the run. Being a daemon, the stuck thread does not keep the JVM
        // alive.
        Thread setup = new Thread(() -> CommonUtil.getInstance().checkType(new ShareData(app()), app()));
        setup.setDaemon(true);
        setup.start();
        setup.join(15000);
        assertFalse("channel setup hangs", setup.isAlive());
        NewsView news = home().findViewById(R.id.new_view);
        // Only the four fixed channels and 订阅 remain on the strip.
        assertEquals("推荐 | 要闻 | 时政 | 海口 | 订阅", texts(news.findViewById(R.id.mRadioGroup_content)));
    }

    @Test
    public void everyAccountIsListedBeforeMySubscriptionsLoad() throws Exception {
        ShareData data = new ShareData(app());
        CommonUtil.getInstance().checkType(data, app());
        CommonUtil.getInstance().loadOrder(app(), data, 0);
        // Asked with an empty argument before loadOrderMine has run, the manager must return one
        // item per entry of the saved HTTP_ORDER JSON array.
        List<ChannelItem> all = ChannelManage.getManage().getOrderChannel(data, "");
        assertTrue(all.size() > 0);
        assertEquals(new JSONArray(data.getValue(Constants.HTTP_ORDER)).length(), all.size());
    }

    /**
     * The group id of the 海口 channel in the store, shared by the tests below.
     */
    private static final String HAIKOU = "4630310000000000004";

    @Test
    public void subscribedColumnListsMyAccountsAsSoonAsTheTabIsBuilt() throws Exception {
        signIn(USER);
        ShareData data = new ShareData(app());
        CommonUtil.getInstance().checkType(data, app());
        CommonUtil.getInstance().loadOrder(app(), data, 0);
        CommonUtil.getInstance().loadOrderMine(app(), data);
        // The activity is only created, not started or resumed, so the 订阅 list must already be
        // filled during onCreate.
        TabOneView one = Robolectric.buildActivity(TabOneView.class).create().get();
        AutoListView mine = column(one.findViewById(R.id.new_view), "订阅").findViewById(R.id.list);
        assertEquals(2, adapter(mine).getCount());
    }

    @Test
    public void laterPagesPageTheOpenListBlockWithItsOwnGroup() throws Exception {
        // The last block of 海口's layout in the store gets an rid, changing what the following
        // pages are built from.
        JsonArray layout = server.store().group(HAIKOU).layout;
        layout.get(layout.size() - 1).getAsJsonObject().addProperty("rid", "4630331000000000005");
        NewsView news = home().findViewById(R.id.new_view);
        AutoListView list = loadedList(news, "海口");
        int first = rows(list).size();
        list.onLoad();
        // The second page then adds exactly two rows, checked by title below.
        waitFor("second page", () -> rows(list).size() == first + 2);
        assertEquals("新闻联播 2025年03月07日", rows(list).get(first).getTitle());
        assertEquals("新闻联播 2025年03月06日", rows(list).get(first + 1).getTitle());
    }

    @Test
    public void pageLoadedWhileAnotherColumnIsChosenGoesToItsOwnColumn() throws Exception {
        signIn(USER);
        NewsView news = home().findViewById(R.id.new_view);
        AutoListView haikou = loadedList(news, "海口");
        // Switches to 时政 while 海口's second page is still loading.
        haikou.onLoad();
        AutoListView shizheng = column(news, "时政").findViewById(R.id.list_new);
        // 海口 must reach 24 rows and 时政 its own two rows, with neither page landing in the other
        // list.
        waitFor("both pages", () -> rows(haikou).size() == 24 && rows(shizheng).size() > 0);
        assertEquals("海口美兰机场新增国际航线", rows(haikou).get(23).getTitle());
        assertEquals(2, rows(shizheng).size());
    }

    @Test
    public void twoTokenItemsTappedBeforeTheFirstTokenComesOpenEachTheirOwnPage() throws Exception {
        signIn(USER);
        AutoListView list = loadedList(home().findViewById(R.id.new_view), "海口");
        list.onLoad();
        waitFor("second page", () -> rows(list).size() == 24);
        // Both taps below reset lastClickTime first, so the second tap, right after the first, is
        // not taken as too soon.
        Field last = OnItemClickListenerNew.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // Drains earlier start intents so the loop below sees only these two taps.
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // earlier starts are not these taps'
        }
        // Rows 14 and 22 are list positions 15 and 23 because of the header.
        last.setLong(null, 0);
        list.performItemClick(row(list, 14), 15, 15);
        last.setLong(null, 0);
        list.performItemClick(row(list, 22), 23, 23);
        Map<String, String> opened = new HashMap<>();
        // Screens are collected by article id because the order in which the two open is not
        // fixed.
        for (int i = 0; i < 2; i++) {
            NewInfo item = (NewInfo) started().getSerializableExtra("newInfo");
            opened.put(item.getAid(), item.getStaticUrl());
        }
        String base = server.baseUrl() + "/page/aid/";
        assertEquals(base + "5000000000000000015?hgvd_uid=" + USER + "&hgvd_token="
                + server.store().token(USER, "5000000000000000015") + "&hgvd_aid=5000000000000000015",
                opened.get("5000000000000000015"));
        assertTrue(opened.get("5000000000000000024").startsWith(base + "5000000000000000024?hgvd_uid="
                + StandInStore.encodedUid(USER) + "&hgvd_token="));
    }

    /**
     * A typed findViewById, so assertions can call getDrawable directly.
     */
    private static ImageView image(View row, int id) {
        return row.findViewById(id);
    }

    @Test
    public void reboundRowsShowOnlyTheirNewItemsPicturesAndHeadlines() throws Exception {
        AutoListView list = loadedList(home().findViewById(R.id.new_view), "海口");
        // Views for a show-1 row, a show-8 row and row 0 are drawn now, to be rebound after the
        // data changes.
        int one = shows(list).indexOf("1");
        int eight = shows(list).indexOf("8");
        View oneRow = row(list, one);
        View eightRow = row(list, eight);
        View hours = row(list, 0);
        for (String aid : new String[] {"5000000000000000022", "5000000000000000020"}) {
            StandInStore.Article a = server.store().article(aid);
            // Keeps only the first entry of each comma-separated thumbnail list, so the refreshed
            // rows have fewer pictures than the old views show.
            a.thumbnails = a.thumbnails.split(",")[0];
        }
        // Row 0 holds sub-items, and its first one is the headline the switcher shows.
        NewInfo headline = (NewInfo) rows(list).get(0).getList().get(0);
        server.store().article(headline.getAid()).title = "海口湾新航线开通";
        list.onRefresh();
        waitFor("refreshed", () -> rows(list).size() > 0
                && "海口湾新航线开通".equals(((NewInfo) rows(list).get(0).getList().get(0)).getTitle()));

        // The old views are passed back as convertView, as a scrolling list would recycle them.
        adapter(list).getView(one, oneRow, list);
        adapter(list).getView(eight, eightRow, list);
        adapter(list).getView(0, hours, list);
        // The picture slots must be empty after the rebind, not keep the images from the earlier
        // binding.
        assertEquals(null, image(oneRow, R.id.img_new_1_1).getDrawable());
        assertEquals(null, image(oneRow, R.id.img_new_1_2).getDrawable());
        assertEquals(null, image(eightRow, R.id.img_new_8_1).getDrawable());
        assertEquals(null, image(eightRow, R.id.img_new_8_2).getDrawable());
        // The headline switcher must show the new title, not the one from before the refresh.
        TextSwitcher headlines = hours.findViewById(R.id.hg_show_24_title);
        assertEquals("海口湾新航线开通", ((TextView) headlines.getCurrentView()).getText().toString());
    }

    @Test
    public void adThatArrivesAfterItsRowWasReboundStaysOutOfThatRow() throws Exception {
        // A 37×23 bitmap is served as the ad picture, so its width of 37 identifies it among other
        // images.
        Bitmap picture = Bitmap.createBitmap(37, 23, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        StandInStore.Ad ad = server.store().ads("fixtop", HAIKOU).get(0);
        // putMedia returns a path, which is joined to the base URL so the ad points at the stored
        // file.
        ad.url = server.baseUrl() + server.store().putMedia("ad.png", "image/png", png.toByteArray());
        AutoListView list = loadedList(home().findViewById(R.id.new_view), "海口");
        int at = shows(list).indexOf("99");
        int other = shows(list).indexOf("0");

        // The ad row's view is rebound to a show-0 row before the picture can arrive, then a fresh
        // ad row is drawn.
        View reused = row(list, at);
        adapter(list).getView(other, reused, list);
        View shown = row(list, at);
        waitFor("ad picture", () -> image(shown, R.id.img_new_99).getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image(shown, R.id.img_new_99).getDrawable()).getBitmap().getWidth() == 37);
        // Once the picture has reached the fresh row, the rebound view's 99 block must still be
        // hidden.
        assertEquals(View.GONE, reused.findViewById(R.id.li_new_99).getVisibility());

        // The same check follows for a video ad of 64 KiB of zero bytes, fetched after a refresh.
        ad.type = "mp4";
        ad.url = server.baseUrl() + server.store().putMedia("ad.mp4", "video/mp4", new byte[64 * 1024]);
        list.onRefresh();
        // Polls until the refreshed row at the same index carries the mp4 type.
        waitFor("refreshed", () -> rows(list).size() > at && "mp4".equals(rows(list).get(at).getAdType()));
        View reusedVideo = row(list, at);
        adapter(list).getView(other, reusedVideo, list);
        // The download is awaited through the file the app saves for this URL, before the
        // visibility checks.
        waitFor("ad video downloaded", () -> new File(StringUtil.getFilePath(ad.url)).length() > 0);
        View shownVideo = row(list, at);
        waitFor("ad video", () -> shownVideo.findViewById(R.id.li_new_99).getVisibility() == View.VISIBLE);
        // The reused view stays hidden while the fresh row shows the video block.
        assertEquals(View.GONE, reusedVideo.findViewById(R.id.li_new_99).getVisibility());
    }

    /** Each column pages on from its own last page, also after another column was loaded meanwhile. */
    @Test
    public void eachColumnAsksForThePageAfterItsOwnLast() throws Exception {
        NewsView news = home().findViewById(R.id.new_view);
        AutoListView haikou = loadedList(news, "海口");
        haikou.onLoad();
        waitFor("second page", () -> rows(haikou).size() == 24);
        loadedList(news, "时政");
        column(news, "海口");
        // isLoading is forced to true first, so the wait below passes only once the list has
        // finished this load and cleared the flag. With nothing further to fetch, the count stays
        // at 24.
        ReflectionHelpers.setField(haikou, "isLoading", true);
        haikou.onLoad();
        waitFor("third page", () -> !(Boolean) ReflectionHelpers.getField(haikou, "isLoading"));
        assertEquals(24, rows(haikou).size());
    }
}
