/*
 * Checks the stock tab and the screens it opens against the quotes the test server returns: the
 * watchlist, the 沪深 indices and rank lists, forex, search, and the stock and rate detail screens.
 * Each test builds its screens through open, waits for the asynchronous quote loads with waitFor,
 * and then compares the joined row texts with the values the server store holds. Tests that change
 * the server (setStockPrice, serverDown) wait again for the 5 s refresh to show the change. Every
 * controller that open returns is torn down after the test, so no refresh timer keeps running into
 * the next test.
 */
package com.hg.tv.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hg.tv.AppTestBase;
import com.hg.tv.manage.HushenItem;
import com.hg.tv.manage.WaihuiItem;
import com.hg.tv.util.Constants;
import com.hg.tv.util.StockNamesLoader;
import com.wta.NewCloudApp.jiuwei66271.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The stock tab against the stand-in server's quotes. */
@RunWith(RobolectricTestRunner.class)
public class StockTest extends AppTestBase {

    /**
     * Controllers started by open, in start order. closeScreens walks this list after each test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Starts a screen and keeps it, so its 5 s timers stop (onPause) after the test. */
    private <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume, so its refresh timers are
        // already running when this returns.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c;
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) {
            // Pause comes first because that is where the screens stop their 5 s timers. Stop and
            // destroy then finish the lifecycle.
            c.pause().stop().destroy();
        }
    }

    private TabStockView tab() {
        // Opens the tab through open, so it is torn down after the test.
        return open(TabStockView.class, new Intent(app(), TabStockView.class)).get();
    }

    /** The row of a quote list (a LinearLayout or ListView of stock_item) showing this name. */
    private static View row(View list, String name) {
        // Each row's texts are padded with the separator on both sides, so only a whole field
        // matches. For example, " | 浦发银行 | 600000 | 8.12 | +1.12% | " contains " | 浦发银行 | ", but
        // the name "银行" matches no row.
        ViewGroup g = (ViewGroup) list;
        for (int i = 0; i < g.getChildCount(); i++) {
            if ((" | " + texts(g.getChildAt(i)) + " | ").contains(" | " + name + " | ")) {
                return g.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Taps that row as the user does. */
    private static void click(View list, String name) {
        View r = row(list, name);
        if (list instanceof ListView) {
            ListView lv = (ListView) list;
            // The adapter position is the first visible position plus the child's index. For
            // example, if the list starts at 0 and the row is child 2, the position is 2.
            // performItemClick then fires the list's item listener, as a real tap does.
            int p = lv.getFirstVisiblePosition() + lv.indexOfChild(r);
            lv.performItemClick(r, p, lv.getItemIdAtPosition(p));
        } else {
            // Rows in a LinearLayout carry their own click listeners, so the row itself is
            // clicked.
            r.performClick();
        }
    }

    /** A view of the tab's page i. */
    private static View page(TabStockView tab, int i, int id) {
        // Works only for pages the ViewPager has already created. With the default offscreen limit
        // of one, page 2 exists only after the pager has moved next to it.
        return tab.adapter.getItem(i).getView().findViewById(id);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void tabShowsItsPagesAndSearchEntry() {
        TabStockView tab = tab();
        LinearLayout titles = tab.findViewById(R.id.layout_tab_stock_titles);
        // The three titles map, in order, to pages 0, 1 and 2 of the pager.
        assertEquals("自选 | 沪深 | 外汇", texts(titles));
        // Tapping the third title moves the pager to page 2 and marks only that title as selected.
        titles.getChildAt(2).performClick();
        assertEquals(2, ((ViewPager) tab.findViewById(R.id.vp_tab_stock_container)).getCurrentItem());
        assertTrue(titles.getChildAt(2).isSelected());
        assertFalse(titles.getChildAt(0).isSelected());
        tab.toSearch(null);
        ShadowActivity.IntentForResult search = shadowOf(tab).getNextStartedActivityForResult();
        assertEquals(SelectDetail.class.getName(), search.intent.getComponent().getClassName());
        assertEquals(Constants.CHANNELREQUEST, search.requestCode);
    }

    @Test
    public void emptyWatchlistShowsPlaceholderLeadingToSearch() {
        TabStockView tab = tab();
        // With nothing saved, the placeholder shows and the scrolling watchlist is hidden.
        View placeholder = tab.findViewById(R.id.re_stock_select);
        assertEquals(View.VISIBLE, placeholder.getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.sc_stock_select).getVisibility());
        placeholder.performClick();
        ShadowActivity.IntentForResult search = shadowOf(tab).getNextStartedActivityForResult();
        assertEquals(SelectDetail.class.getName(), search.intent.getComponent().getClassName());
        assertEquals(Constants.CHANNELREQUEST, search.requestCode);
    }

    /** The watchlist and a stock's detail both follow the server's price every 5 s. */
    @Test
    public void watchlistAndStockDetailShowQuotesAndRefreshEveryFiveSeconds() {
        // Both stocks are saved before the tab opens, so its first watchlist load reads them. The
        // assertion below fixes the row order.
        HushenItem.insertDb(app(), "", "600000", "浦发银行");
        HushenItem.insertDb(app(), "", "000002", "万科A");
        TabStockView tab = tab();
        View list = page(tab, 0, R.id.layout_stock_hushen_priceup);
        waitFor("watchlist", () -> texts(list).contains("浦发银行"));
        assertEquals("万科A | 000002 | 7.45 | -5.46% | 浦发银行 | 600000 | 8.12 | +1.12%", texts(list));

        click(list, "浦发银行");
        Intent detail = nextStarted(tab);
        assertEquals("600000", ((HushenItem) detail.getSerializableExtra("stock")).getCode());
        HushenDetail d = open(HushenDetail.class, detail).get();
        // The detail fetches its quote asynchronously, so the test waits for the price before
        // reading the other fields.
        waitFor("detail", () -> text(d, R.id.tv_stock_detail_price).equals("8.12"));
        assertEquals("浦发银行", text(d, R.id.tv_stock_detail_name));
        // The change is worked out from the previous close: 8.12 − 8.03 = +0.09, and 0.09 / 8.03 ≈
        // +1.12%.
        assertEquals("+0.09  +1.12%", text(d, R.id.tv_stock_detail_priceChange));
        assertEquals("8.03", text(d, R.id.tv_stock_detail_preClose));
        assertEquals("23万手", text(d, R.id.tv_stock_detail_totalVolumeTrade));
        assertEquals("连续交易-可正常交易", text(d, R.id.tv_stock_detail_tradingPhaseState));

        // Both the watchlist and the detail poll every 5 s. The new price must reach both before
        // the wait ends.
        server.store().setStockPrice("600000", 8.43);
        waitFor("refresh", () -> texts(list).contains("8.43 | +4.98%")
                && text(d, R.id.tv_stock_detail_price).equals("8.43"));
        // Again against the 8.03 close: 8.43 − 8.03 = +0.40, and 0.40 / 8.03 ≈ +4.98%.
        assertEquals("+0.40  +4.98%", text(d, R.id.tv_stock_detail_priceChange));
    }

    @Test
    public void hushenPageShowsIndicesGainersAndLosers() {
        TabStockView tab = tab();
        View index = tab.findViewById(R.id.tv_stock_hushen_shangzhi_price);
        waitFor("indices", () -> ((TextView) index).getText().toString().equals("3345.12"));
        // Previous close 3345.12 − 16.72 = 3328.40, and 16.72 / 3328.40 ≈ +0.50%.
        assertEquals("+16.72  +0.50%", text(tab, R.id.tv_stock_hushen_shangzhi_pricechange));
        assertEquals("-45.57  -0.43%", text(tab, R.id.tv_stock_hushen_shengcheng_pricechange));
        assertEquals("2156.78", text(tab, R.id.tv_stock_hushen_chuangyeban_price));

        // Page 1 sits next to page 0, so the pager has already built it.
        View up = page(tab, 1, R.id.layout_stock_hushen_priceup);
        View down = tab.findViewById(R.id.layout_stock_hushen_pricedown);
        waitFor("ranks", () -> texts(up).length() > 0);
        assertTrue(texts(up).startsWith("宁德时代 | 300750 | 256.80 | +4.56% | 上海机场"));
        assertTrue(texts(down).startsWith("万科A | 000002 | 7.45 | -5.46% | 东方财富"));
        // No gainer row may show a minus sign, whether from a negative change or from the "-"
        // placeholder.
        assertFalse(texts(up).contains("-"));
        // a change badge flips its own list (gainers) between percent and amount
        TextView badge = ((ViewGroup) up).getChildAt(0).findViewById(R.id.tv_stock_item_pricechange);
        badge.performClick();
        // After the tap, the badge shows its item's change amount instead of the percentage.
        assertEquals(((HushenItem) badge.getTag()).getPriceChangeStr(), badge.getText().toString());
        // The losers list keeps showing percentages, because a badge flips only its own list.
        assertTrue(texts(down).startsWith("万科A | 000002 | 7.45 | -5.46%"));

        click(up, "宁德时代");
        HushenItem stock = (HushenItem) nextStarted(tab).getSerializableExtra("stock");
        assertEquals("300750", stock.getCode());
    }

    /** The forex list and a rate's detail. */
    @Test
    public void forexListOpensRateDetail() {
        TabStockView tab = tab();
        ((ViewGroup) tab.findViewById(R.id.layout_tab_stock_titles)).getChildAt(2).performClick();
        View fx = page(tab, 2, R.id.lv_fragment_stock_base);
        waitFor("forex", () -> texts(fx).contains("美元人民币 | 7.23 | +0.09%"));
        assertTrue(texts(fx).contains("欧元人民币 | 7.86 | -0.23%"));

        click(fx, "欧元人民币");
        Intent intent = nextStarted(tab);
        assertEquals("EURCNY", ((WaihuiItem) intent.getSerializableExtra("waihui")).getCode());
        WaihuiDetail d = open(WaihuiDetail.class, intent).get();
        assertEquals("欧元人民币", text(d, R.id.tv_waihui_detail_name));
        assertEquals("-0.02", text(d, R.id.tv_waihui_detail_priceChange));
        assertEquals("-0.23%", text(d, R.id.tv_waihui_detail_priceChangePercent));
        assertEquals("7.879", text(d, R.id.tv_waihui_detail_pclose));
        assertEquals("7.8605", text(d, R.id.tv_waihui_detail_buyPrice1));
    }

    /** Search the saved names, star two, star one off, back to the watchlist, open one. */
    @Test
    public void searchAddsAndRemovesWatchlistStocksAndOpensOne() {
        // The saved names file is deleted so the test can see it written again. The search reads
        // its names from this file.
        File names = new File(StockNamesLoader.mRootFilePath, StockNamesLoader.stockName);
        names.delete();
        // Advances the main looper clock by 7 s, running delayed tasks posted within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        waitFor("stock names", () -> names.length() > 0);
        ActivityController<TabStockView> tabC = open(TabStockView.class, new Intent(app(), TabStockView.class));
        tabC.get().findViewById(R.id.re_stock_select).performClick();
        // The search screen is started for a result. The request intent is kept so the result can
        // be handed back by hand later.
        ShadowActivity.IntentForResult forResult = shadowOf(tabC.get()).getNextStartedActivityForResult();
        nextStarted(tabC.get());
        // The tab is paused as it would be under the search screen, which stops its 5 s timers.
        // resume restarts them below.
        tabC.pause();
        SelectDetail s = open(SelectDetail.class, forResult.intent).get();
        ListView list = s.findViewById(R.id.list_search_base);
        EditText key = s.findViewById(R.id.et_key);

        key.setText("没有这只股");
        // Header and footer views are subtracted, so only result rows are counted. A key that
        // matches nothing leaves zero.
        assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        key.setText("银行");
        waitFor("results", () -> texts(list).contains("招商银行    ( 600036 )"));
        assertTrue(texts(list).contains("工商银行    ( 601398 )"));
        assertTrue(texts(list).contains("平安银行    ( 000001 )"));
        key.setText("");
        // Clearing the key empties the results, and typing it again brings them back.
        waitFor("cleared", () -> !texts(list).contains("招商银行"));
        key.setText("银行");
        waitFor("results again", () -> texts(list).contains("招商银行    ( 600036 )"));
        star(list, "600036");
        star(list, "000001");
        // Starring a stock a second time takes it off again. So of the two stocks, only 000001
        // stays saved.
        star(list, "600036");
        assertTrue(HushenItem.queryExit("000001", app()));
        assertFalse(HushenItem.queryExit("600036", app()));

        s.backView(null);
        assertEquals(Constants.CHANNELRESULT, shadowOf(s).getResultCode());
        // The two controllers are not linked, so the result is handed back to the tab by hand,
        // with the original request intent.
        shadowOf(tabC.get()).receiveResult(forResult.intent, Constants.CHANNELRESULT, shadowOf(s).getResultIntent());
        tabC.resume();
        View watch = tabC.get().findViewById(R.id.sc_stock_select);
        assertEquals(View.VISIBLE, watch.getVisibility());
        // After resume, the tab shows the saved stock and not the one that was unstarred.
        waitFor("watchlist", () -> texts(watch).contains("平安银行"));
        assertFalse(texts(watch).contains("招商银行"));

        // The search screen stays usable after returning its result. Searching by code finds the
        // matching stock too.
        key.setText("600519");
        waitFor("code match", () -> texts(list).contains("贵州茅台"));
        click(list, "贵州茅台    ( 600519 )");
        // The detail start after the tap is not immediate, so the test waits for it to be queued.
        waitFor("detail", () -> shadowOf(s).peekNextStartedActivity() != null);
        HushenItem stock = (HushenItem) nextStarted(s).getSerializableExtra("stock");
        assertEquals("贵州茅台", stock.getName());
    }

    private static void star(ListView list, String code) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View r = list.getChildAt(i);
            TextView name = r.findViewById(R.id.tv_stock_item_name);
            // Result rows show names as "name    ( code )", so the code in its parentheses
            // identifies the row.
            if (name != null && name.getText().toString().contains("( " + code + " )")) {
                r.findViewById(R.id.img_stock_item_img).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + code);
    }

    /** A failed quote load: indices fall back to "-", watchlist rows go, the ranks keep their last rows. */
    @Test
    public void failedQuoteLoadClearsShownQuotes() {
        HushenItem.insertDb(app(), "", "600000", "浦发银行");
        TabStockView tab = tab();
        TextView index = tab.findViewById(R.id.tv_stock_hushen_shangzhi_price);
        View watch = page(tab, 0, R.id.layout_stock_hushen_priceup);
        View up = page(tab, 1, R.id.layout_stock_hushen_priceup);
        waitFor("quotes", () -> texts(watch).contains("浦发银行") && texts(up).contains("宁德时代")
                && index.getText().toString().equals("3345.12"));
        serverDown();
        // A failed load puts "-" in the index fields and leaves no watchlist rows.
        waitFor("failed loads", () -> "-".equals(index.getText().toString()) && texts(watch).isEmpty());
        assertEquals("-", text(tab, R.id.tv_stock_hushen_shangzhi_pricechange));
        // The empty-watchlist placeholder stays hidden even though no rows show.
        assertEquals(View.GONE, tab.findViewById(R.id.re_stock_select).getVisibility());
        assertTrue(texts(up).startsWith("宁德时代"));
    }

    /** The fixed-row fragments show their rows; a badge tap flips all rows to the change. */
    @Test
    public void fixedRowFragmentsShowTheirRows() {
        // Each string is the first row expected from the fragment at the same index.
        String[] expect = {"富时中国A50指数 | 9255.00 | +1.15%", "黄金 | 1283.05 | -0.39%", "法国10年期国债 | 0.41 | -4.01%"};
        StockBaseFragment[] fragments = {new StockGuZhiQiHuoFragment(), new StockShangPinFragment(), new StockZhaiQuanFragment()};
        for (int i = 0; i < fragments.length; i++) {
            FragmentActivity host = open(FragmentActivity.class, new Intent()).get();
            // commitNow attaches the fragment at once, so getView() is not null on the next line.
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragments[i]).commitNow();
            ListView lv = fragments[i].getView().findViewById(R.id.lv_fragment_stock_base);
            String first = expect[i];
            waitFor(first, () -> texts(lv).contains(first));
        }
        ListView lv = fragments[0].getView().findViewById(R.id.lv_fragment_stock_base);
        row(lv, "富时中国A50指数").findViewById(R.id.tv_stock_item_pricechange).performClick();
        // With the badge flipped, every row shows its change amount. For example, 9255.00 with
        // +105.00 matches the +1.15% shown earlier, since 105 / 9150 ≈ 1.15%.
        waitFor("change", () -> texts(lv).contains("富时中国A50指数 | 9255.00 | +105.00"));
        assertTrue(texts(lv).contains("道琼斯指数期货 | 17673.00 | -1.00"));
        click(lv, "富时中国A50指数");
        // Tapping a row in these fragments starts no screen.
        assertNull(nextStarted(fragments[0].getActivity()));
    }

    /** A quote poll that fails (server away) does not stop the detail from following later quotes. */
    @Test
    public void stockDetailFollowsQuotesAgainAfterAFailedPoll() throws Exception {
        // The detail is opened directly, with only a name and code in its item. The price and the
        // other fields come from the server.
        HushenDetail d = open(HushenDetail.class, new Intent(app(), HushenDetail.class)
                .putExtra("stock", new HushenItem("浦发银行", "600000", null, null))).get();
        waitFor("detail", () -> text(d, R.id.tv_stock_detail_price).equals("8.12"));
        serverDown();
        // Real time has to pass because the poll waits for a network answer. The idle afterwards
        // runs whatever that failed answer posted to the main thread.
        Thread.sleep(6000); // one 5 s poll runs while the server is away
        shadowOf(Looper.getMainLooper()).idle();
        serverBackUp();
        // The price is changed after the server is back, so a shown 8.43 can only come from a
        // later poll.
        server.store().setStockPrice("600000", 8.43);
        waitFor("quote after the failure", () -> text(d, R.id.tv_stock_detail_price).equals("8.43"));
    }

    /** Leaving the 沪深 page while its index quotes are on their way: they come after it has gone. */
    @Test
    public void indexQuotesArrivingAfterLeavingAreHarmless() throws Exception {
        // Built without open, because this test destroys the host itself. closeScreens must not
        // destroy it a second time.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        StockHuShenFragment hushen = new StockHuShenFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, hushen).commitNow();
        TextView index = hushen.getView().findViewById(R.id.tv_stock_hushen_shangzhi_price);
        Handler indices = ReflectionHelpers.getField(hushen, "mHandler");
        long end = System.currentTimeMillis() + 15000;
        // Waits up to 15 s for message 0 on the fragment's handler. Its presence means the quotes
        // have arrived but the main looper has not yet run them.
        while (!indices.hasMessages(0) && System.currentTimeMillis() < end) {
            Thread.sleep(20); // the quotes are fetched, not yet shown
        }
        assertTrue(indices.hasMessages(0));
        host.pause().stop().destroy();
        // The queued quotes are delivered only now, after the host is destroyed. The index view
        // still takes the text without failing.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3345.12", index.getText().toString());
    }
}
