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
        long t0 = System.currentTimeMillis();
        AutoListView home = loadedList(home().findViewById(R.id.new_view), "推荐");
        System.out.println("TIMING 1 " + (System.currentTimeMillis() - t0));
        SpecialView topic = start(SpecialView.class, open(home, 6));
        System.out.println("TIMING 2 " + (System.currentTimeMillis() - t0));
        assertEquals("专题：自贸港建设进行时", ((TextView) topic.findViewById(R.id.text_title)).getText().toString());
        System.out.println("TIMING 3 " + (System.currentTimeMillis() - t0));
        AutoListView list = topic.findViewById(R.id.list);
        System.out.println("TIMING 4 " + (System.currentTimeMillis() - t0));
        waitFor("topic articles", () -> rows(list).size() == 2);
        System.out.println("TIMING 5 " + (System.currentTimeMillis() - t0));
        assertEquals("自贸港建设一年回顾", rows(list).get(0).getTitle());
        System.out.println("TIMING 6 " + (System.currentTimeMillis() - t0));
        assertEquals("企业落户数量持续增长", rows(list).get(1).getTitle());
        System.out.println("TIMING 7 " + (System.currentTimeMillis() - t0));
        assertEquals(View.VISIBLE, list.findViewById(R.id.loadFull).getVisibility());
        System.out.println("TIMING 8 " + (System.currentTimeMillis() - t0));
        assertEquals(View.GONE, list.findViewById(R.id.noData).getVisibility());
        System.out.println("TIMING 9 " + (System.currentTimeMillis() - t0));

        topic.shareView(null);
        System.out.println("TIMING 10 " + (System.currentTimeMillis() - t0));
        PopupWindow share = shadowOf(app()).getLatestPopupWindow();
        System.out.println("TIMING 11 " + (System.currentTimeMillis() - t0));
        assertTrue(share.isShowing());
        System.out.println("TIMING 12 " + (System.currentTimeMillis() - t0));
    }

    @Test
    public void blockHeaderMoreOpensTheWholeBlock() throws Exception {
        long t0 = System.currentTimeMillis();
        NewsView news = home().findViewById(R.id.new_view);
        System.out.println("TIMING 13 " + (System.currentTimeMillis() - t0));
        AutoListView list = loadedList(news, "海口");
        System.out.println("TIMING 14 " + (System.currentTimeMillis() - t0));
        row(list, 1).findViewById(R.id.text_more).performClick();
        System.out.println("TIMING 15 " + (System.currentTimeMillis() - t0));
        SpecialView block = start(SpecialView.class, started());
        System.out.println("TIMING 16 " + (System.currentTimeMillis() - t0));
        assertEquals("4630465677029801984", ((NewInfo) block.getIntent().getSerializableExtra("newInfo")).getGid());
        System.out.println("TIMING 17 " + (System.currentTimeMillis() - t0));
        AutoListView lives = block.findViewById(R.id.list);
        System.out.println("TIMING 18 " + (System.currentTimeMillis() - t0));
        waitFor("the whole block", () -> rows(lives).size() == 3);
        System.out.println("TIMING 19 " + (System.currentTimeMillis() - t0));
        assertEquals("回放：春季招聘会", rows(lives).get(2).getTitle());
        System.out.println("TIMING 20 " + (System.currentTimeMillis() - t0));
        View titleBar = (View) block.findViewById(R.id.text_title).getParent();
        System.out.println("TIMING 21 " + (System.currentTimeMillis() - t0));
        assertEquals(View.GONE, ((ViewGroup) titleBar).getChildAt(2).getVisibility());
        System.out.println("TIMING 22 " + (System.currentTimeMillis() - t0));
    }
}
