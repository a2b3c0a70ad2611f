/*
 * Runs AniPlayerUtil.start on the stock row of the home list item layout and checks the ticker it
 * drives. The ticker must fill the row with exchange indices, open GuzhiDetail for a tapped index,
 * and later switch the same slots to a second set of indices.
 */
package com.hg.tv.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hg.tv.AppTestBase;
import com.hg.tv.view.GuzhiDetail;
import com.wta.NewCloudApp.jiuwei66271.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The market ticker in the home list's row, run through AniPlayerUtil.start (no caller in the app). */
@RunWith(RobolectricTestRunner.class)
public class StockTickerTest extends AppTestBase {

    /**
     * Disables the ticker and clears the static instance after each test, so the next getInstance
     * builds a new one.
     */
    @After
    public void stopTicker() {
        AniPlayerUtil.getInstance().disableAniPlayer();
        AniPlayerUtil.aniPlayerUtil = null;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void tickerShowsIndicesAlternatesSetsAndOpensIndexDetail() {
        // The item layout is inflated without a parent. Only its li_new_199 part is handed to
        // start, as the view the ticker fills.
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RelativeLayout stocks = LayoutInflater.from(home).inflate(R.layout.view_new_item, null)
                .findViewById(R.id.li_new_199);
        AniPlayerUtil.getInstance().start(home, stocks);
        waitFor("exchange indices", () -> text(stocks, R.id.tv_stock_name1).equals("上证指数"));
        assertEquals("3345.12", text(stocks, R.id.tv_stock_price1));
        assertEquals("+0.50%", text(stocks, R.id.tv_stock_pricechange1));
        assertEquals("深证成指", text(stocks, R.id.tv_stock_name2));
        assertEquals("-0.43%", text(stocks, R.id.tv_stock_pricechange2));

        ((View) stocks.findViewById(R.id.tv_stock_name1).getParent()).performClick();
        // Clicking the parent of the first name starts an intent. GuzhiDetail built from that
        // intent must show the clicked index's name, code, change, percent, previous close and
        // open.
        Intent intent = shadowOf(home).getNextStartedActivity();
        View detail = Robolectric.buildActivity(GuzhiDetail.class, intent).setup().get().getWindow().getDecorView();
        assertEquals("上证指数 | sh000001", text(detail, R.id.tv_guzhi_detail_name) + " | " + text(detail, R.id.tv_guzhi_detail_code));
        assertEquals("+16.72 | +0.50%", text(detail, R.id.tv_guzhi_detail_priceChange) + " | " + text(detail, R.id.tv_guzhi_detail_priceChangePercent));
        assertEquals("3328.4 | 3330.5", text(detail, R.id.tv_guzhi_detail_pclose) + " | " + text(detail, R.id.tv_guzhi_detail_open));

        // The ticker alternates between sets over time. The first slot later shows the second
        // set's first index, and slots 2 and 3 change with it.
        waitFor("CCTV indices", () -> text(stocks, R.id.tv_stock_name1).equals("央视50"));
        assertEquals("央视创新", text(stocks, R.id.tv_stock_name3));
        assertEquals("-0.42%", text(stocks, R.id.tv_stock_pricechange2));
    }
}
