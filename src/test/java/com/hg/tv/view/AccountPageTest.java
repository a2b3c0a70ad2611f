/*
 * Opens the account page, ViewOrderList, with the extras an account row passes, built from the
 * store's group record. It then checks the article and fan counts, the follow button and the
 * article list. The follow button updates its text and the fan count at once, while the server's
 * follow list is updated asynchronously, so the tests wait with waitFor for the store to catch up.
 * A second test shows the follow toggle still counting locally when the counts could not be
 * loaded.
 */
package com.hg.tv.view;

import static com.hg.tv.view.HomeTabTest.USER;
import static com.hg.tv.view.HomeTabTest.rows;
import static com.hg.tv.view.HomeTabTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.hg.tv.AppTestBase;
import com.hg.tv.common.AutoListView;
import com.hg.tv.stub.StandInStore;
import com.wta.NewCloudApp.jiuwei66271.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An account's page (ViewOrderList): follow, fans and article counts, its articles. */
@RunWith(RobolectricTestRunner.class)
public class AccountPageTest extends AppTestBase {
    /**
     * Group id of a seeded account that, per the first test, has two articles and USER as its one
     * follower.
     */
    private static final String ACCOUNT = "4630320000000000003";

    @Test
    public void accountPageCountsFollowsAndListsItsArticles() {
        signIn(USER);
        StandInStore.Group g = server.store().group(ACCOUNT);
        // Group thumbnails in the store hold a ${base} placeholder, which is replaced by the
        // running server's base URL before the page gets it.
        ViewOrderList page = start(ViewOrderList.class, new Intent(app(), ViewOrderList.class)
                .putExtra("thumbnails", g.thumbnails.replace("${base}", server.baseUrl()))
                .putExtra("name", g.name).putExtra("id", g.gid).putExtra("layout", g.layoutText()));
        TextView fans = page.findViewById(R.id.fensishu);
        TextView articles = page.findViewById(R.id.wenzhangshu);
        // Counts arrive asynchronously. The wait is on the article count, and the fan count is
        // asserted once it has arrived.
        waitFor("counts", () -> "文章数：2".equals(articles.getText().toString()));
        assertEquals("粉丝数：1", fans.getText().toString());
        assertEquals("财经观察", ((TextView) page.findViewById(R.id.name)).getText().toString());
        TextView follow = page.findViewById(R.id.btn);
        // The signed-in USER already follows this account.
        assertEquals("已订阅", follow.getText().toString());
        AutoListView list = page.findViewById(R.id.list);
        waitFor("articles", () -> rows(list).size() == 2);
        assertEquals("一季度经济数据出炉 消费稳步回升", rows(list).get(0).getTitle());
        assertEquals("央行发布最新货币政策执行报告", rows(list).get(1).getTitle());

        // The first click unfollows: the text and the fan count change at once (1 to 0), before
        // the server's list is updated. The second click follows again and restores 1.
        follow.performClick();
        assertEquals("关注 | 粉丝数：0", follow.getText() + " | " + fans.getText());
        waitFor("unfollowed", () -> !server.store().user(USER).orders.contains(ACCOUNT));
        follow.performClick();
        assertEquals("已关注 | 粉丝数：1", follow.getText() + " | " + fans.getText());
        waitFor("followed", () -> server.store().user(USER).orders.contains(ACCOUNT));

        // onLoad asks for the next page. Only two articles exist, so the load-complete footer
        // shows, the rows stay at 2 and the no-data view stays hidden.
        list.onLoad();
        TextView loadFull = list.findViewById(R.id.loadFull);
        waitFor("end of the list", () -> loadFull.getVisibility() == View.VISIBLE);
        assertEquals(2, rows(list).size());
        assertFalse(list.findViewById(R.id.noData).getVisibility() == View.VISIBLE);
        assertTrue(follow.isSelected());
    }

    @Test
    public void followCountsOnWhenTheCountsCouldNotBeRead() {
        signIn(USER);
        StandInStore.Group g = server.store().group(ACCOUNT);
        // The server is down before the screen starts, so the counts request fails.
        serverDown();
        ViewOrderList page = start(ViewOrderList.class, new Intent(app(), ViewOrderList.class)
                .putExtra("name", g.name).putExtra("id", g.gid).putExtra("layout", g.layoutText()));
        TextView articles = page.findViewById(R.id.wenzhangshu);
        // The label only needs its prefix, whatever number follows, to show that loading was
        // tried.
        waitFor("counts tried", () -> articles.getText().toString().startsWith("文章数："));
        TextView follow = page.findViewById(R.id.btn);
        // The click still follows locally and shows one fan, even though the counts were never
        // read.
        follow.performClick();
        assertEquals("已关注 | 粉丝数：1", follow.getText() + " | " + ((TextView) page.findViewById(R.id.fensishu)).getText());
    }

    @Test
    public void refreshTellsTheListAtOnce() {
        StandInStore.Group g = server.store().group(ACCOUNT);
        ViewOrderList page = start(ViewOrderList.class, new Intent(app(), ViewOrderList.class)
                .putExtra("name", g.name).putExtra("id", g.gid).putExtra("layout", g.layoutText()));
        AutoListView list = page.findViewById(R.id.list);
        waitFor("articles", () -> list.getAdapter() != null && rows(list).size() == 2);
        // Right after onRefresh returns, the list's count already equals its adapter's count, so
        // the refresh has updated the list synchronously.
        list.onRefresh();
        assertEquals(list.getAdapter().getCount(), list.getCount());
        waitFor("reloaded", () -> rows(list).size() == 2);
    }
}
