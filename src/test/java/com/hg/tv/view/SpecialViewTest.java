/*
 * Checks SpecialView, the list screen for a topic or a whole block, reached the two ways home
 * lists lead to it. HomeTabTest helpers load a named home channel, open a row and read rows back,
 * so both tests start from the home content the test server sends. The first follows row 6 of 推荐
 * to a topic, checks its two articles and the end-of-list footer, then opens the share popup; the
 * second taps a block header's more and checks the full block.
 */
package com.hg.tv.view;

import static com.hg.tv.view.HomeTabTest.home;
import static com.hg.tv.view.HomeTabTest.loadedList;
import static com.hg.tv.view.HomeTabTest.open;
import static com.hg.tv.view.HomeTabTest.row;
import static com.hg.tv.view.HomeTabTest.rows;
import static com.hg.tv.view.HomeTabTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hg.tv.AppTestBase;
import com.hg.tv.common.AutoListView;
import com.hg.tv.common.NewsView;
import com.hg.tv.manage.NewInfo;
import com.wta.NewCloudApp.jiuwei66271.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A special list (SpecialView): a topic opened from a list, and a block's "more". */
@RunWith(RobolectricTestRunner.class)
public class SpecialViewTest extends AppTestBase {

    @Test
    public void topicListsItsArticlesAndShares() throws Exception {
        AutoListView home = loadedList(home().findViewById(R.id.new_view), "推荐");
        // Row 6 of 推荐 is a topic; open gives the intent its click starts, which the SpecialView is
        // started with.
        SpecialView topic = start(SpecialView.class, open(home, 6));
        assertEquals("专题：自贸港建设进行时", ((TextView) topic.findViewById(R.id.text_title)).getText().toString());
        AutoListView list = topic.findViewById(R.id.list);
        waitFor("topic articles", () -> rows(list).size() == 2);
        assertEquals("自贸港建设一年回顾", rows(list).get(0).getTitle());
        assertEquals("企业落户数量持续增长", rows(list).get(1).getTitle());
        // Two rows are everything: the loadFull footer shows and noData stays hidden.
        assertEquals(View.VISIBLE, list.findViewById(R.id.loadFull).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.noData).getVisibility());

        // shareView with a null view shows a share popup.
        topic.shareView(null);
        PopupWindow share = shadowOf(app()).getLatestPopupWindow();
        assertTrue(share.isShowing());
    }

    @Test
    public void blockHeaderMoreOpensTheWholeBlock() throws Exception {
        NewsView news = home().findViewById(R.id.new_view);
        AutoListView list = loadedList(news, "海口");
        // Row 1 of 海口 is a block header whose text_more opens the whole block.
        row(list, 1).findViewById(R.id.text_more).performClick();
        SpecialView block = start(SpecialView.class, started());
        // The row's NewInfo travels under the "newInfo" extra.
        assertEquals("4630465677029801984", ((NewInfo) block.getIntent().getSerializableExtra("newInfo")).getGid());
        AutoListView lives = block.findViewById(R.id.list);
        waitFor("the whole block", () -> rows(lives).size() == 3);
        assertEquals("回放：春季招聘会", rows(lives).get(2).getTitle());
        View titleBar = (View) block.findViewById(R.id.text_title).getParent();
        // For a block, the third child of the title bar is hidden.
        assertEquals(View.GONE, ((ViewGroup) titleBar).getChildAt(2).getVisibility());
    }
}
