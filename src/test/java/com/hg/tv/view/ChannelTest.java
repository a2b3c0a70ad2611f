/*
 * Drives the channel-editing screen end to end. It opens the screen from the home strip's
 * more-columns button, toggles cells by tapping them and reorders them with synthetic touch
 * gestures. It then passes the screen's result back to the home tab and checks the strip, the
 * saved default channels and the first rows of a moved and an added channel. Cells are always
 * found by their label text, so each lookup follows the grid's order after the last drag.
 */
package com.hg.tv.view;

import static com.hg.tv.view.HomeTabTest.home;
import static com.hg.tv.view.HomeTabTest.loadedList;
import static com.hg.tv.view.HomeTabTest.rows;
import static com.hg.tv.view.HomeTabTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.hg.tv.AppTestBase;
import com.hg.tv.common.NewsView;
import com.hg.tv.manage.ChannelManage;
import com.hg.tv.util.Constants;
import com.hg.tv.util.ShareData;
import com.wta.NewCloudApp.jiuwei66271.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Managing the home channels (ChannelView). */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest extends AppTestBase {

    /**
     * Scans only the children the grid has laid out and returns the index of the one whose
     * text_item label equals name. It throws instead of returning -1, so a missing channel fails
     * the test at that step.
     */
    private static int cell(GridView grid, String name) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (name.equals(((TextView) grid.getChildAt(i).findViewById(R.id.text_item)).getText().toString())) {
                return i;
            }
        }
        throw new AssertionError("no cell " + name);
    }

    private static void tap(GridView grid, String name) {
        int i = cell(grid, name);
        // The child index is passed as both position and id. It matches the adapter position only
        // while the grid's first child is item 0, that is, while the grid is not scrolled.
        grid.performItemClick(grid.getChildAt(i), i, i);
    }

    private static void touch(GridView grid, int action, View at) {
        long now = SystemClock.uptimeMillis();
        // The event lands at the centre of the given cell in grid coordinates (left + width/2, top
        // + height/2), with the same down time and event time and meta state 0.
        MotionEvent e = MotionEvent.obtain(now, now, action, at.getLeft() + at.getWidth() / 2f, at.getTop() + at.getHeight() / 2f, 0);
        grid.dispatchTouchEvent(e);
        // The event goes back to the pool once dispatched, so it must not be touched after this
        // line.
        e.recycle();
    }

    /** A long press on the cell, then the finger moves onto the other cell and lets go. */
    private static void drag(GridView grid, String name, String onto) {
        // Both views are captured before any event, because after the drag the same labels sit at
        // other child indexes.
        View from = grid.getChildAt(cell(grid, name));
        View to = grid.getChildAt(cell(grid, onto));
        touch(grid, MotionEvent.ACTION_DOWN, from);
        // The long-click listener is called directly rather than waiting out a press, keeping the
        // real order of the gesture: down, long press, move onto the target, up.
        grid.getOnItemLongClickListener().onItemLongClick(grid, from, cell(grid, name), 0);
        touch(grid, MotionEvent.ACTION_MOVE, to);
        touch(grid, MotionEvent.ACTION_UP, to);
    }

    @Test
    public void addedRemovedAndMovedChannelsComeBackOnTheHomeStrip() throws Exception {
        TabOneView one = home();
        NewsView news = one.findViewById(R.id.new_view);
        String strip = texts(news.findViewById(R.id.mRadioGroup_content));
        // Picks whichever of the two channels is not on the strip yet, so tapping it selects it.
        String added = strip.contains("财经") ? "科技" : "财经";
        news.findViewById(R.id.re_more_columns).performClick();
        ChannelView channels = start(ChannelView.class, started());
        GridView grid = channels.findViewById(R.id.userGridView);
        // Every channel of the catalogue appears in the grid, in this order, whether or not it is
        // on the strip.
        assertEquals("推荐 | 要闻 | 时政 | 海口 | 财经 | 科技 | 订阅", texts(grid));

        tap(grid, "时政");
        tap(grid, added);
        drag(grid, "海口", "推荐");
        // The reorder is polled for, not asserted right after ACTION_UP. Dropping 海口 (index 3)
        // onto 推荐 (index 0) puts it first and shifts the three before it one place right.
        waitFor("moved", () -> texts(grid).startsWith("海口 | 推荐 | 要闻 | 时政"));
        drag(grid, "订阅", "要闻");
        // 订阅, the last cell, dropped onto 要闻 (now index 2) takes index 2, and everything from 要闻
        // on moves right.
        waitFor("moved", () -> texts(grid).equals("海口 | 推荐 | 订阅 | 要闻 | 时政 | 财经 | 科技"));
        assertTrue(grid.getChildAt(cell(grid, added)).findViewById(R.id.text_item).isSelected());
        assertFalse(grid.getChildAt(cell(grid, "时政")).findViewById(R.id.text_item).isSelected());
        channels.onBackPressed();

        // Leaving with back must set CHANNELRESULT, the code the home tab reacts to.
        assertEquals(Constants.CHANNELRESULT, shadowOf(channels).getResultCode());
        // The result intent is handed to the home tab with the request code the channel screen was
        // opened with, so the tab rebuilds its strip from it.
        one.onActivityResult(Constants.CHANNELREQUEST, Constants.CHANNELRESULT, shadowOf(channels).getResultIntent());
        // The strip keeps the grid's order but only the selected cells. 时政 was tapped off, so it
        // is gone, while the added channel is kept.
        assertEquals("海口 | 推荐 | 订阅 | 要闻 | 财经 | 科技", texts(news.findViewById(R.id.mRadioGroup_content)));
        // The choice is also persisted under the default-channels key of ShareData, not only
        // shown.
        assertTrue(new ShareData(app()).getValue(ChannelManage.status_NEW_defaultChannels).contains("科技"));
        assertEquals("107", rows(loadedList(news, "海口")).get(0).getShow());
        assertEquals("一季度经济数据出炉 消费稳步回升", rows(loadedList(news, "财经")).get(0).getTitle());
    }
}
