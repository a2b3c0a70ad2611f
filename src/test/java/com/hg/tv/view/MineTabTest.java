/*
 * Robolectric tests drive the Mine tab's screens end to end. Each test seeds server.store() or the
 * local history database and signs in where needed. It then calls a TabFourView row handler,
 * starts the Intent that handler queued, and polls the screen's public lists and views with
 * waitFor until the asynchronous answers land. openFromMine ties those steps together, and idle,
 * scrollToEnd and tapRows drain the main looper so posted work runs before each assertion. Later
 * tests recheck timing cases: a refresh while a page loads, a tab switch while records load, and a
 * checked row whose view is reused after scrolling.
 */
package com.hg.tv.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.hg.tv.AppTestBase;
import com.hg.tv.common.AutoListView;
import com.hg.tv.common.View_UserPrivacy;
import com.hg.tv.manage.CommonUtil;
import com.hg.tv.manage.NewInfo;
import com.hg.tv.stub.StandInStore;
import com.hg.tv.util.Constants;
import com.hg.tv.util.ShareData;
import com.wta.NewCloudApp.jiuwei66271.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** The Mine tab's lists and pages: favourites, history, reservations, balance, feedback, the other rows. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest extends AppTestBase {
    /**
     * Every signed-in test uses this account, and the store's saves, reservations and tips are all
     * passed it, so store queries in assertions read back the account the screens were opened for.
     */
    static final String USER = AccountApplyTest.NONE;

    /** Signed in, the Mine tab's row handler run, and the screen it opened started. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T openFromMine(Consumer<TabFourView> row) {
        // Sign-in comes before mine() so that rows needing an account act, instead of showing the
        // not-signed-in toast that accountRowsNeedSignIn expects.
        SignInTest.signIn(USER);
        TabFourView four = SignInTest.mine();
        row.accept(four);
        // The handler only queues an Intent on the tab; nextStarted picks it up, and the class to
        // start is read from the Intent's component because the caller supplies only the return
        // type.
        Intent next = nextStarted(four);
        try {
            // Through erasure the unchecked cast does nothing here, so a mismatch between T and
            // the started class fails as a ClassCastException at the caller's assignment.
            return (T) start((Class<T>) Class.forName(next.getComponent().getClassName()), next);
        } catch (ClassNotFoundException e) {
            // A component naming a class that cannot be loaded fails the test instead of returning
            // null.
            throw new AssertionError(e);
        }
    }

    /** The first n articles whose show matches (as the favourites or live lists hold them). */
    private static List<StandInStore.Article> articles(int n, String show) {
        List<StandInStore.Article> list = new ArrayList<>();
        for (StandInStore.Article a : server.store().all()) {
            // String.matches must match the whole string, so "[0-5]" keeps single-character shows
            // 0 to 5 and "1000" only that exact value; the store's order decides which n come
            // first, and fewer matches give a shorter list.
            if (a.show.matches(show) && list.size() < n) {
                list.add(a);
            }
        }
        return list;
    }

    private static void idle() {
        // Runs every task already posted to the main looper, so callbacks and layout work finish
        // before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls the list to its end and lets it rest, as a user asking for more. */
    private static void scrollToEnd(AutoListView list) {
        // Selecting the last index and laying out puts the list's end on screen; the explicit idle
        // scroll state then reports the scroll as having come to rest, which Robolectric never
        // sends by itself.
        list.setSelection(list.getCount() - 1);
        idle();
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Taps rows 0..n-1 of an edit-mode list (the list's row 0 is its pull header). */
    private static void tapRows(ListView list, int n) {
        // getChildAt counts from the first row on screen, so the list is scrolled to the top;
        // child i is then position i, and starting at 1 skips the header, e.g. n = 2 taps children
        // 1 and 2.
        list.setSelection(0);
        for (int i = 1; i <= n; i++) {
            // Idling before each tap lets the previous click's redraw settle, so getChildAt
            // returns the current row views.
            idle();
            list.performItemClick(list.getChildAt(i), i, i);
        }
        idle();
    }

    @Test
    public void favouritesPageSelectAndDelete() {
        // Twelve matches give one page of ten plus a second page, which only the scroll below can
        // fetch.
        for (StandInStore.Article a : articles(12, "[0-5]")) {
            server.store().save(USER, a.aid, true);
        }
        // The expected total is read back from the store rather than assumed to be twelve.
        int saved = server.store().saved(USER).size();
        SetSaveView s = openFromMine(f -> f.setsave(null));
        waitFor("first page", () -> s.listData.size() == 10);
        scrollToEnd(s.listView);
        // With twelve saved, the list grows from 10 to 12 once the second page arrives.
        waitFor("second page", () -> s.listData.size() == saved);

        // Edit mode must be on first, and the label changing to 完成 confirms it, so the taps below
        // select rows instead of opening them.
        s.editView(null);
        assertEquals("完成", s.text_edit.getText().toString());
        tapRows(s.listView, 1);
        // getSelect holds the flag as a string, so it is compared with "true".
        assertEquals("true", s.listData.get(0).getSelect());
        // Select-all then marks every row, so the delete empties both the screen (noData shown)
        // and the user's saved set in the store.
        s.allView(null);
        idle();
        s.deleteView(null);
        waitFor("list emptied", () -> s.noData.getVisibility() == View.VISIBLE);
        assertTrue(server.store().saved(USER).isEmpty());
    }

    @Test
    public void readingHistoryListsAndDeletes() {
        for (StandInStore.Article a : articles(3, "[0-5]")) {
            // Each call writes a row into the local history database, not the server, with the
            // trailing fields left empty.
            NewInfo.initHistoryDb(app(), a.show, a.title, a.aid, a.thumbnails, "海南新闻", a.staticUrl, "", "", "");
        }
        HistoryView h = openFromMine(f -> f.on_tabfour_history(null));
        assertEquals(3, h.listData.size());
        // The newest entry is listed first: the third article inserted is row 0.
        assertEquals(articles(3, "[0-5]").get(2).title, h.listData.get(0).getTitle());
        h.editView(null);
        tapRows(h.listView, 2);
        // The asserts follow without waitFor, so deleting two of three rows updates both the list
        // and the database before deleteView returns.
        h.deleteView(null);
        assertEquals(1, h.listData.size());
        assertEquals(1, NewInfo.queryInfo(app()).size());
    }

    @Test
    public void liveReservationsListAndCancel() {
        List<StandInStore.Article> live = articles(2, "1000");
        for (StandInStore.Article a : live) {
            server.store().reserve(USER, a.aid, true);
        }
        SubscribeActivity s = openFromMine(f -> f.on_tabfour_subscribe(null));
        waitFor("reservations", () -> s.listData.size() == 2);
        // The extra idle lets the adapter lay rows out, so texts reads titles that are on screen.
        idle();
        assertTrue(texts(s.listView).contains(live.get(1).title));
        s.editView(null);
        tapRows(s.listView, 1);
        s.deleteView(null);
        // Both conditions are awaited together because the store delete and the list update finish
        // separately.
        waitFor("one left", () -> server.store().reserved(USER).size() == 1 && s.listData.size() == 1);
        // Row 0 was live.get(1), which was deleted, so the one kept is live.get(0); reservations
        // list in reverse of the order they were made.
        assertEquals(live.get(0).aid, s.listData.get(0).getAid());
    }

    @Test
    public void balanceChargesTipsAndGiftTotals() {
        // the app tips through gifts (DashangPopupWindow): the giver's tip list shows what was spent
        assertEquals("0", server.store().tip(USER, TalkTabTest.LAOWANG, "", 0, "星星", 1));
        ViewAcountDetail d = openFromMine(f -> f.on_tabfour_acount(null));
        // Waiting on the exact label checks the balance value together with its prefix and format.
        waitFor("profile", () -> d.money.getText().toString().equals("珍珠：490"));
        assertEquals("海风", d.name.getText().toString());
        waitFor("charges", () -> d.chargeInfoArrayList.size() == 2);
        // Page 0 of arrayviews is the charge tab, and its noData view stays hidden once charges
        // exist.
        AutoListView charges = d.arrayviews.get(0).findViewById(R.id.list_new);
        assertEquals(View.GONE, charges.findViewById(R.id.noData).getVisibility());
        // getdetail takes the tab view that was tapped; dashang fills giftInfoList, and liwu fills
        // giftInfoList2 and shows the gift panel.
        d.getdetail(d.dashang);
        waitFor("tips", () -> d.giftInfoList.size() == 2);
        // Both amounts are negative, listed as spending by the giver.
        assertEquals("-10 | -20", d.giftInfoList.get(0).getAmount() + " | " + d.giftInfoList.get(1).getAmount());
        d.getdetail(d.liwu);
        waitFor("gifts", () -> d.giftInfoList2.size() == 1 && d.gift.getVisibility() == View.VISIBLE);
        // texts joins a view's strings with " | "; the first argument is the failure message, so a
        // mismatch prints the whole panel, and gift kinds never given show ×0.
        assertTrue(texts(d.gift), texts(d.gift).startsWith("鲜花 | ×3 | 香吻 | ×0"));
        assertTrue(texts(d.gift).endsWith("灰机 | ×0"));
    }

    @Test
    public void accountRowsNeedSignIn() {
        TabFourView four = SignInTest.mine();
        four.on_tabfour_acount(null);
        assertEquals("当前未登陆 ", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        four.on_go_order(null);
        assertEquals("当前未登陆 ", ShadowToast.getTextOfLatestToast());
        // Neither row queued an Intent, so one check after both calls covers both.
        assertNull(nextStarted(four));
    }

    @Test
    public void feedbackNeedsTextThenThanks() {
        FeedBackView f = openFromMine(t -> t.on_tabfour_feedback(null));
        f.submit(null);
        // Empty feedback is refused without any toast; only once text is entered does submit thank
        // the user and finish.
        assertNull(ShadowToast.getTextOfLatestToast());
        ((TextView) f.findViewById(R.id.et_usertel)).setText("字体再大一点");
        f.submit(null);
        assertEquals("谢谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertTrue(f.isFinishing());
    }

    @Test
    public void otherRowsOpenTheirPages() {
        TabFourView four = SignInTest.mine();
        four.on_tabfour_notice(null);
        // Starting the queued NoticeView with no notices shows its empty-notice text.
        assertTrue(texts(start(NoticeView.class, nextStarted(four)).getWindow().getDecorView()).contains("暂无通知"));
        four.set_aboutus(null);
        View_AboutUs about = start(View_AboutUs.class, nextStarted(four));
        assertEquals("1.0", ((TextView) about.findViewById(R.id.tv_aboutus_version)).getText().toString());
        four.on_tabfour_activity(null);
        // The activity and help rows pass their page address as the "url" extra.
        assertEquals(Constants.WEB_USER_FILE + "activity.html", nextStarted(four).getStringExtra("url"));
        four.set_help(null);
        assertEquals(Constants.WEB_USER_HELP, nextStarted(four).getStringExtra("url"));
        four.showtoast(null);
        assertEquals("开发中...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void agreementPrivacyAndHelpPages() {
        TabFourView four = SignInTest.mine();
        four.set_agreement(null);
        assertTrue(texts(start(View_UserAgreement.class, nextStarted(four)).getWindow().getDecorView())
                .endsWith("用户协议 | " + app().getString(R.string.user_agreement_body)));
        // init is set to 1 before StartView starts; its goprivacy then queues the privacy screen.
        new ShareData(app()).putValue("init", "1");
        StartView startView = start(StartView.class, new Intent(Intent.ACTION_MAIN));
        startView.goprivacy(null);
        assertTrue(texts(start(View_UserPrivacy.class, nextStarted(startView)).getWindow().getDecorView())
                .endsWith("隐私政策 | " + app().getString(R.string.user_privacy_body)));
        RegView reg = start(RegView.class, new Intent());
        reg.agreeView(null);
        Web_View page = start(Web_View.class, nextStarted(reg));
        // RegView's agreement link opens Web_View, and the check is on the URL its WebView last
        // loaded.
        assertEquals(Constants.WEB_USER_AGREE, shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl());
    }

    @Test
    public void offlineListsTheChannelsToCheck() {
        // checkType runs before the screen opens so OffLineView finds its channel list in place.
        CommonUtil.getInstance().checkType(new ShareData(app()), app());
        OffLineView o = openFromMine(f -> f.OffLine(null));
        // More than one child means the adapter has laid out rows.
        waitFor("channels", () -> o.listView.getChildCount() > 1);
        View row = o.listView.getChildAt(0);
        assertTrue(texts(row).contains(o.list.get(0).getName()));
        CheckBox box = row.findViewById(R.id.check_offline);
        boolean before = box.isChecked();
        // A click on the row flips its CheckBox from whatever state it started in.
        o.listView.performItemClick(row, 0, 0);
        assertEquals(!before, box.isChecked());
    }

    @Test
    public void nightModeSwitchesTheThemeAndRecreatesTheTabs() {
        // setup runs the full lifecycle, so the tab host and its child activities exist.
        ActivityController<MainTabView> main = Robolectric.buildActivity(MainTabView.class).setup();
        main.get().findViewById(R.id.re_tab_item5).performClick();
        TabFourView four = (TabFourView) main.get().getLocalActivityManager().getCurrentActivity();
        shadowOf(four).setParent(main.get()); // the framework's mParent, which Robolectric's getParent does not read
        // The old instance is kept so the test can tell that setnight made the controller hold a
        // new MainTabView.
        MainTabView before = main.get();
        four.setnight();
        idle();
        assertEquals(Constants.STATUS_NIGHT, new ShareData(app()).getValue(Constants.STATUS_THTEME));
        assertTrue(main.get() != before);
        // After recreation the tab tagged FIVE is still current, the one re_tab_item5 opened.
        assertEquals("FIVE", main.get().getTabHost().getCurrentTabTag());
    }

    @Test
    public void complaintFormChecksItsFields() throws IOException {
        // Gallery is installed before any pick, so the results below carry readable picture Uris.
        Gallery gallery = Gallery.install();
        MailTo315 m = start(MailTo315.class, new Intent());
        // Each submit checks one more field in a fixed order (content, name, phone, then at least
        // one picture), so each toast appears only once the fields before it are filled.
        m.submit(null);
        assertEquals("输入的意见内容不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) m.findViewById(R.id.et_usertel)).setText("商品质量问题");
        m.submit(null);
        assertEquals("名字不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) m.findViewById(R.id.name)).setText("林");
        m.submit(null);
        assertEquals("电话不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) m.findViewById(R.id.phone)).setText("13800000009");
        m.submit(null);
        assertEquals("请添加至少一张图", ShadowToast.getTextOfLatestToast());
        m.findViewById(R.id.removepic).performClick();
        assertEquals("无图片可删除", ShadowToast.getTextOfLatestToast());
        m.findViewById(R.id.addpic).performClick();
        // The picker is answered by hand: its queued Intent gets RESULT_OK with a gallery Uri,
        // which makes the first image slot visible.
        shadowOf(m).receiveResult(nextStarted(m), Activity.RESULT_OK, new Intent().setData(gallery.add()));
        assertEquals(View.VISIBLE, ((ViewGroup) m.findViewById(R.id.imgct)).getChildAt(0).getVisibility());
        m.submit(null);
        assertEquals("谢谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertTrue(m.isFinishing());
    }

    @Test
    public void complaintPageLoadsWithTheUserAndPicksAPicture() throws IOException {
        // The stored user id ends up as the uid query parameter of the loaded page.
        new ShareData(app()).putValue(Constants.LOGIN_USERID, USER);
        Gallery gallery = Gallery.install();
        MailTo315_h5 m = start(MailTo315_h5.class, new Intent());
        WebView web = m.findViewById(R.id.webview_load);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://"));
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("mailto315.html?uid=" + USER));
        Uri[][] chosen = new Uri[1][];
        // A one-slot array holds the chooser's answer because the lambda cannot assign a local
        // variable.
        ValueCallback<Uri[]> callback = uris -> chosen[0] = uris;
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, null);
        shadowOf(m).receiveResult(nextStarted(m), Activity.RESULT_OK, new Intent().setData(gallery.add()));
        assertEquals(1, chosen[0].length);
        // The answered Uri resolves to a non-empty file on disk.
        assertTrue(new File(chosen[0][0].getPath()).length() > 0);

        // a picture that cannot be read (an empty file, no picture to a phone): the page is answered with none
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // With invalid image data refused, a zero-byte file no longer decodes, so the callback
        // receives an empty array, not null.
        Uri broken = gallery.add();
        // getRealFilePath maps the Uri to its file, which is then truncated to zero bytes.
        new FileOutputStream(m.getRealFilePath(broken)).close();
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, null);
        shadowOf(m).receiveResult(nextStarted(m), Activity.RESULT_OK, new Intent().setData(broken));
        assertEquals(0, chosen[0].length);
    }

    /** Back (the page's back control) goes back inside the page first, then closes the screen. */
    @Test
    public void complaintPageBackStepsBackInThePageFirst() {
        MailTo315_h5 m = start(MailTo315_h5.class, new Intent());
        WebView web = m.findViewById(R.id.webview_load);
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
        // Two history entries give the WebView one page to go back to.
        shadowOf(web).pushEntryToHistory("https://s0.news.example/events/2018/mailto315/form.html");
        m.onback(null);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(m.isFinishing());
        // The second back finds no earlier page and closes the screen.
        m.onback(null);
        assertTrue(m.isFinishing());
    }

    /** A pull-to-refresh while the next page loads: the list is told at once, and the first page shows. */
    @Test
    public void favouritesRefreshWhileTheNextPageLoads() {
        for (StandInStore.Article a : articles(12, "[0-5]")) {
            server.store().save(USER, a.aid, true);
        }
        SetSaveView s = openFromMine(f -> f.setsave(null));
        waitFor("first page", () -> s.listData.size() == 10);
        List<String> first = aids(s.listData);
        scrollToEnd(s.listView);
        // refresh runs while the second page is still being fetched.
        s.refresh();
        // Equal counts mean the adapter change reached the list at once; an adapter changed
        // without notifying would leave the list reporting its old count.
        assertEquals(s.listView.getAdapter().getCount(), s.listView.getCount());
        // isLoading is read by reflection; the wait ends only when ten rows show and no page load
        // is pending, so a late second page cannot append to the refreshed first.
        waitFor("both answers", () -> s.listData.size() == 10
                && !(Boolean) ReflectionHelpers.getField(s.listView, "isLoading"));
        // The same ids in the same order show the refresh reloaded page one.
        assertEquals(first, aids(s.listData));
    }

    private static List<String> aids(List<NewInfo> list) {
        // Ids are kept in list order, so comparisons check order as well as content.
        List<String> aids = new ArrayList<>();
        for (NewInfo n : list) {
            aids.add(n.getAid());
        }
        return aids;
    }

    /** A checked channel scrolled out of view and back is still checked. */
    @Test
    @Config(qualifiers = "h240dp")
    public void offlineKeepsACheckedRowScrolledAway() {
        CommonUtil.getInstance().checkType(new ShareData(app()), app());
        OffLineView o = openFromMine(f -> f.OffLine(null));
        waitFor("channels", () -> o.listView.getChildCount() > 1);
        o.listView.performItemClick(o.listView.getChildAt(0), 0, 0);
        o.listView.setSelection(o.list.size() - 1);
        idle();
        assertTrue(o.listView.getFirstVisiblePosition() > 0);
        o.listView.setSelection(0);
        idle();
        // Back at the top, row 0 is checked and row 1 is not, so the checked state follows the
        // data, not the reused view.
        assertTrue(((CheckBox) o.listView.getChildAt(0).findViewById(R.id.check_offline)).isChecked());
        assertFalse(((CheckBox) o.listView.getChildAt(1).findViewById(R.id.check_offline)).isChecked());
    }

    @Test
    public void reservationsRefreshTellsTheListAtOnce() {
        for (StandInStore.Article a : articles(2, "1000")) {
            server.store().reserve(USER, a.aid, true);
        }
        SubscribeActivity s = openFromMine(f -> f.on_tabfour_subscribe(null));
        waitFor("reservations", () -> s.listData.size() == 2);
        idle();
        // onRefresh is called on the list directly, and the counts are compared at once.
        s.listView.onRefresh();
        assertEquals(s.listView.getAdapter().getCount(), s.listView.getCount());
        waitFor("reloaded", () -> s.listData.size() == 2);
    }

    /** The tab changed while its records load: each tab's rows land in its own list, the gift totals only under 礼物. */
    @Test
    public void recordsLoadedWhileTheTabChangesStayWithTheirTab() {
        ViewAcountDetail d = openFromMine(f -> f.on_tabfour_acount(null));
        waitFor("charges", () -> d.chargeInfoArrayList.size() == 2);
        ((AutoListView) d.arrayviews.get(0).findViewById(R.id.list_new)).onRefresh();
        d.getdetail(d.dashang);
        // Without the tip that the balance test places, one tip record is listed.
        waitFor("tips", () -> d.giftInfoList.size() == 1);
        waitFor("charges reloaded", () -> d.chargeInfoArrayList.size() == 2);

        d.getdetail(d.liwu);
        // The tab switches to gifts and straight back to charges: the gift answer still fills
        // giftInfoList2, but the totals panel stays hidden because 礼物 is no longer the current
        // tab.
        d.getdetail(d.chongzhi);
        waitFor("gifts", () -> d.giftInfoList2.size() == 1);
        assertEquals(View.GONE, d.gift.getVisibility());
    }
}
