package com.hg.tv.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.hg.tv.AppTestBase;
import com.hg.tv.common.AListView;
import com.hg.tv.manage.CommonUtil;
import com.hg.tv.manage.Info;
import com.hg.tv.util.ShareData;
import com.wta.NewCloudApp.jiuwei66271.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Tab THREE (MediaView): the TV channels, each channel's programme groups, reordering, opening one. */
@RunWith(RobolectricTestRunner.class)
public class TvTabTest extends AppTestBase {

    /** Tab THREE as the app reaches it: the catalogues StartView saves (today's TV channels), then MainTabView. */
    static MediaView tvTab(boolean catalogues) {
        if (catalogues) {
            CommonUtil.getInstance().checkType(new ShareData(app()), app());
        }
        MainTabView main = start(MainTabView.class, new Intent());
        main.findViewById(R.id.re_tab_item3).performClick();
        return (MediaView) main.getLocalActivityManager().getCurrentActivity();
    }

    /** A channel's list once its programme groups are shown. */
    static AListView channel(MediaView tv, int i, int count) {
        AListView list = tv.arrayviews.get(i).findViewById(R.id.list);
        waitFor("channel " + i, () -> titles(list).size() == count && list.getChildCount() > count);
        return list;
    }

    /** The titles of a list's rows (Info items), in order. */
    static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getWrappedAdapter().getCount(); i++) {
            titles.add(((Info) adapter.getWrappedAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    /** The list's footer ("正在加载..." / "已加载全部" / "暂无数据"). */
    static View footer(ListView list) {
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        return adapter.getView(adapter.getCount() - 1, null, list);
    }

    /** A finger holds row `from` until it lifts, moves onto row `to` and lets go. */
    static void drag(ListView list, int from, int to) {
        View a = list.getChildAt(from);
        View b = list.getChildAt(to);
        float x = a.getWidth() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, a.getTop() + a.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        float y = b.getTop() + b.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The channel tabs, each channel's programme groups, a tap that opens the group. */
    @Test
    public void channelsShowTheirProgrammeGroupsAndATapOpensOne() {
        MediaView tv = tvTab(true);
        LinearLayout strip = tv.findViewById(R.id.mRadioGroup_content);
        assertEquals("综合频道 | 财经频道 | 新闻频道", texts(strip));
        AListView first = channel(tv, 0, 2);
        assertEquals(Arrays.asList("今日说法", "焦点访谈"), titles(first));
        // the footer of the page shown says the list is complete, not still loading
        assertEquals(View.GONE, footer(first).findViewById(R.id.more).getVisibility());

        strip.getChildAt(1).performClick();
        AListView second = channel(tv, 1, 2);
        assertEquals(Arrays.asList("经济半小时", "对话"), titles(second));
        assertEquals(1, ((ViewPager) tv.findViewById(R.id.viewPager_news)).getCurrentItem());

        second.performItemClick(second.getChildAt(2), 2, 2);
        Intent open = nextStarted(tv);
        assertEquals(VideoDetailView.class.getName(), open.getComponent().getClassName());
        assertEquals("4630331000000000004", open.getStringExtra("type"));
        assertEquals("对话", open.getStringExtra("title"));
        assertEquals(server.baseUrl() + "/static/img/pg_dh.png", open.getStringExtra("img"));
    }

    /** A drag swaps two groups of the channel shown, after another was seen; the order is kept for that channel only. */
    @Test
    public void dragSwapsTwoGroupsAndTheOrderIsKept() {
        MediaView tv = tvTab(true);
        LinearLayout strip = tv.findViewById(R.id.mRadioGroup_content);
        channel(tv, 0, 2);
        strip.getChildAt(1).performClick();
        channel(tv, 1, 2);
        strip.getChildAt(0).performClick();
        drag(channel(tv, 0, 2), 1, 2);
        assertEquals(Arrays.asList("焦点访谈", "今日说法"), titles(tv.arrayviews.get(0).findViewById(R.id.list)));

        MediaView again = tvTab(false);
        assertEquals(Arrays.asList("焦点访谈", "今日说法"), titles(channel(again, 0, 2)));
        ((LinearLayout) again.findViewById(R.id.mRadioGroup_content)).getChildAt(2).performClick();
        assertEquals(Arrays.asList("新闻联播", "新闻1+1"), titles(channel(again, 2, 2)));
    }

    /** Before today's channel list is saved the tab has no channels: no tabs, no pages, no crash. */
    @Test
    public void emptyChannelListShowsNoTabs() {
        MediaView tv = start(MediaView.class, new Intent());
        assertEquals(0, ((LinearLayout) tv.findViewById(R.id.mRadioGroup_content)).getChildCount());
        assertNull(((ViewPager) tv.findViewById(R.id.viewPager_news)).getAdapter());
        assertFalse(tv.isFinishing());
    }

    /** Six channels, one with a long name: each has its tab, and a swipe to the sixth shows its groups. */
    @Test
    public void everyChannelHasATabAndTheSixthOpens() {
        String tv = "4630300000000000003";
        server.store().addGroup("4630330000000000004", tv, "体育频道赛事直播精选");
        server.store().addGroup("4630330000000000005", tv, "少儿频道");
        server.store().addGroup("4630330000000000006", tv, "纪录频道");
        server.store().addGroup("4630331000000000007", "4630330000000000006", "自然传奇");
        MediaView media = tvTab(true);
        LinearLayout strip = media.findViewById(R.id.mRadioGroup_content);
        assertEquals("综合频道 | 财经频道 | 新闻频道 | 体育频道赛事直播精选 | 少儿频道 | 纪录频道", texts(strip));
        channel(media, 0, 2);

        ((ViewPager) media.findViewById(R.id.viewPager_news)).setCurrentItem(5);
        assertEquals(Arrays.asList("自然传奇"), titles(channel(media, 5, 1)));
        assertTrue(strip.getChildAt(5).isSelected());
    }

    /** A second tab tapped before the first one's answer: each channel gets its own groups, and only those. */
    @Test
    public void quickTabTapsFillEachChannel() {
        MediaView tv = tvTab(true);
        LinearLayout strip = tv.findViewById(R.id.mRadioGroup_content);
        channel(tv, 0, 2);
        strip.getChildAt(1).performClick();
        // before its answer the page shows nothing, not the first channel's groups
        assertEquals(new ArrayList<String>(), titles(tv.arrayviews.get(1).findViewById(R.id.list)));
        strip.getChildAt(2).performClick();
        assertEquals(Arrays.asList("新闻联播", "新闻1+1"), titles(channel(tv, 2, 2)));
        assertEquals(Arrays.asList("经济半小时", "对话"), titles(channel(tv, 1, 2)));
    }

    /** A channel whose answer fails shows no groups, not the ones of the channel shown before. */
    @Test
    public void failedAnswerShowsNoOtherChannelsGroups() {
        MediaView tv = tvTab(true);
        channel(tv, 0, 2);
        serverDown();
        ((LinearLayout) tv.findViewById(R.id.mRadioGroup_content)).getChildAt(1).performClick();
        waitFor("answer", () -> !tv.loadProgressbarToast.isShowing());
        assertEquals(new ArrayList<String>(), titles(tv.arrayviews.get(1).findViewById(R.id.list)));
    }
}
