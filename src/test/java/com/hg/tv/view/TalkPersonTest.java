/*
 * Checks user profiles (ViewTalkPerson) reached from a feed avatar or from one's own tab, and the
 * blacklist screen (BlackOrderManager) opened from one's own profile's settings sheet. Both lists
 * page in steps of 10 rows through AutoListView.onLoad. Row counts and server store state are
 * checked after each load, follow or removal. The last test times two removal taps around a server
 * answer that has arrived but not yet been handled.
 */
package com.hg.tv.view;

import static com.hg.tv.view.TalkTabTest.HAIFENG;
import static com.hg.tv.view.TalkTabTest.LAOWANG;
import static com.hg.tv.view.TalkTabTest.LUREN;
import static com.hg.tv.view.TalkTabTest.REYI;
import static com.hg.tv.view.TalkTabTest.feed;
import static com.hg.tv.view.TalkTabTest.popup;
import static com.hg.tv.view.TalkTabTest.publishPosts;
import static com.hg.tv.view.TalkTabTest.row;
import static com.hg.tv.view.TalkTabTest.rows;
import static com.hg.tv.view.TalkTabTest.signIn;
import static com.hg.tv.view.TalkTabTest.talkTab;
import static com.hg.tv.view.TalkTabTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.hg.tv.AppTestBase;
import com.hg.tv.common.AutoListView;
import com.wta.NewCloudApp.jiuwei66271.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A user's profile (ViewTalkPerson) and, from one's own, the blacklist (BlackOrderManager). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class TalkPersonTest extends AppTestBase {

    @Test
    public void avatarOpensTheAuthorsProfileWithPagedPostsCountsAndFollow() {
        // Twelve extra posts by this author in the first channel give the profile list more than
        // one page.
        publishPosts(LAOWANG, REYI, 12);
        signIn(HAIFENG);
        TabTalkView talk = talkTab();
        row(feed(talk, 0), "老王").findViewById(R.id.user_img).performClick();
        ViewTalkPerson person = start(ViewTalkPerson.class, nextStarted(talk));
        TextView counts = person.findViewById(R.id.guanzhufensi);
        // Counts load asynchronously, so the test waits for the full text.
        waitFor("counts", () -> "0  关注  1  粉丝  ".contentEquals(counts.getText()));
        assertEquals("老王", ((TextView) person.findViewById(R.id.personinfo_name)).getText().toString());
        // The settings entry is hidden on another user's profile.
        assertEquals(View.GONE, person.findViewById(R.id.setting).getVisibility());

        AutoListView list = person.findViewById(R.id.list);
        // Rows on a profile hide their own follow button.
        assertEquals(View.GONE, row(list, "老王").findViewById(R.id.focus).getVisibility());
        // The first page holds 10 rows. The footer reads "正在加载...", not "暂无数据", so more pages
        // remain.
        waitFor("first page", () -> rows(list) == 10);
        row(list, "正在加载...");
        assertFalse(texts(list).contains("暂无数据"));
        // Loading the next page brings the rows up to 13.
        list.onLoad();
        waitFor("second page", () -> rows(list) == 13);

        TextView focus = person.findViewById(R.id.personinfo_focus);
        assertEquals("关注", focus.getText().toString());
        person.guanzhu(focus);
        waitFor("followed", () -> "已关注".contentEquals(focus.getText()));
        assertEquals("关注成功！", toast());
        assertTrue(server.store().follows(HAIFENG, LAOWANG));
    }

    @Test
    public void ownProfileSettingsOpenTheBlacklistWhichPagesAndRemovesAUser() {
        // Eleven new users are blacklisted. Together with the seeded 路人甲 entry this gives 12 rows,
        // 10 of them on the first page.
        for (int i = 0; i < 11; i++) {
            server.store().blacklist(HAIFENG, server.store().register("device-" + i).uid, true);
        }
        signIn(HAIFENG);
        TabFourView mine = start(TabFourView.class, new Intent());
        mine.on_tabfour_gotalkview(null);
        ViewTalkPerson me = start(ViewTalkPerson.class, nextStarted(mine));
        // On one's own profile the follow button is hidden, and the settings sheet leads to the
        // blacklist.
        assertEquals(View.GONE, me.findViewById(R.id.personinfo_focus).getVisibility());
        me.setting(me.findViewById(R.id.setting));
        popup().findViewById(R.id.heimingdan).performClick();
        BlackOrderManager black = start(BlackOrderManager.class, nextStarted(me));

        AutoListView list = black.findViewById(R.id.list);
        waitFor("first page", () -> rows(list) == 10);
        row(list, "正在加载...");
        assertFalse(texts(list).contains("暂无数据"));
        list.onLoad();
        waitFor("second page", () -> rows(list) == 12);

        // On the blacklist screen the row's follow button reads 移除 and removes that user.
        TextView remove = row(list, "路人甲").findViewById(R.id.personinfo_focus);
        assertEquals("移除", remove.getText().toString());
        remove.performClick();
        waitFor("removed", () -> rows(list) == 11);
        assertEquals("移除成功！", toast());
        assertFalse(server.store().user(HAIFENG).blacklist.contains(LUREN));
    }

    /** User row i of the blacklist, as the list binds it. */
    static View userRow(AutoListView list, int i) {
        // The adapter builds a fresh row view at the given position, skipping any headers, so the
        // row is read even if the list has not laid it out.
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    @Test
    public void twoRemovalsBeforeTheFirstAnswerRemoveTheTwoPressedUsers() throws Exception {
        // The extra user plus LAOWANG joins the entry the store already holds, giving three
        // blacklisted users and three rows.
        String other = server.store().register("device-x").uid;
        server.store().blacklist(HAIFENG, LAOWANG, true);
        server.store().blacklist(HAIFENG, other, true);
        signIn(HAIFENG);
        AutoListView list = start(BlackOrderManager.class, new Intent()).findViewById(R.id.list);
        waitFor("list", () -> rows(list) == 3);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Names are recorded in display order so the survivor can be checked after both
            // removals.
            names.add(((TextView) userRow(list, i).findViewById(R.id.personinfo_name)).getText().toString());
        }
        userRow(list, 0).findViewById(R.id.personinfo_focus).performClick();
        // the first answer is in before the second press, and is taken up after it
        long end = System.currentTimeMillis() + 15000;
        // Polls up to 15 s until the server has applied the first removal.
        while (server.store().user(HAIFENG).blacklist.size() == 3 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Gives the first answer time to reach the main thread's queue before the second tap.
        Thread.sleep(200);
        // Index 1 is the row that showed as second when pressed. Both tapped users must go,
        // leaving only the third recorded name.
        userRow(list, 1).findViewById(R.id.personinfo_focus).performClick();
        waitFor("removed", () -> rows(list) == 1);
        assertEquals(names.get(2), ((TextView) userRow(list, 0).findViewById(R.id.personinfo_name)).getText().toString());
        assertEquals(1, server.store().user(HAIFENG).blacklist.size());
    }
}
