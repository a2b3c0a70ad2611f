/*
 * Signs in USER and works the account grid of SubscribeActivity, which hosts the screen in a
 * container. cell finds the laid-out grid child whose texts contain a name, and subscribed reads
 * the selected state of that cell's ll_order_item. Tapping a cell toggles the subscription; the
 * test checks the grid, the toast and the user's order list in the store. A load-more trigger
 * brings the next page.
 */
package com.hg.tv.view.subscribe;

import static com.hg.tv.view.HomeTabTest.USER;
import static com.hg.tv.view.HomeTabTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.hg.tv.AppTestBase;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.wta.NewCloudApp.jiuwei66271.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** All subscription accounts (SubscribeActivity / SubscribeFragment): subscribe, unsubscribe, more. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeAccountsTest extends AppTestBase {

    private static View cell(RecyclerView grid, String name) {
        // Only the children laid out so far are searched, so the lookup fails with every visible
        // text in the message if the account is off screen.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (texts(grid.getChildAt(i)).contains(name)) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError("no account " + name + " in " + texts(grid));
    }

    private static boolean subscribed(RecyclerView grid, String name) {
        return cell(grid, name).findViewById(R.id.ll_order_item).isSelected();
    }

    @Test
    public void accountsAreSubscribedUnsubscribedAndLoadedByPages() {
        signIn(USER);
        SubscribeActivity screen = start(SubscribeActivity.class, new Intent(app(), SubscribeActivity.class));
        RecyclerView grid = screen.findViewById(R.id.rv_order_list);
        // The first page lays out 14 cells, and the order of the joined texts shows each name
        // followed by its category.
        waitFor("accounts", () -> grid.getAdapter() != null && grid.getChildCount() == 14);
        String names = texts(grid);
        assertTrue(names, names.startsWith("海南发布 | 政务 | 平安海口 | 政务 | 财经观察 | 媒体 | 科技前沿 | 媒体 | 老王说事"));
        assertTrue(subscribed(grid, "海南发布") && subscribed(grid, "财经观察"));
        assertFalse(subscribed(grid, "平安海口"));

        cell(grid, "平安海口").performClick();
        waitFor("subscribed", () -> subscribed(grid, "平安海口"));
        assertEquals("订阅成功", ShadowToast.getTextOfLatestToast());
        cell(grid, "海南发布").performClick();
        waitFor("unsubscribed", () -> !subscribed(grid, "海南发布"));
        assertEquals("取消订阅成功", ShadowToast.getTextOfLatestToast());
        // After subscribing 平安海口 and dropping 海南发布, the store's order list for USER holds exactly
        // these two ids in this order.
        assertEquals("[4630320000000000003, 4630320000000000002]", server.store().user(USER).orders.toString());

        ((SmartRefreshLayout) screen.findViewById(R.id.srl_order)).triggerLoadMore();
        waitFor("next page", () -> grid.getAdapter().getItemCount() == 15);
        // Scrolling to position 14 lays out the fifteenth account before its text is read.
        grid.scrollToPosition(14);
        waitFor("last account", () -> texts(grid).endsWith("火山石匠 | 个人"));
    }

    @Test
    public void turningTheScreenWhileItLoadsKeepsOneGrid() {
        signIn(USER);
        ActivityController<SubscribeActivity> screen = Robolectric.buildActivity(SubscribeActivity.class).setup();
        // The activity is recreated while the first page may still be loading. The fragment
        // container must end with one child, not a second copy of the grid.
        screen.recreate();
        RecyclerView grid = screen.get().findViewById(R.id.rv_order_list);
        waitFor("accounts", () -> grid.getAdapter() != null && grid.getChildCount() == 14);
        assertEquals(1, ((ViewGroup) screen.get().findViewById(R.id.fl_subscribe_container)).getChildCount());
    }
}
