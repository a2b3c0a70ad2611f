/*
 * Covers launch: StartView's splash and skip, the first-launch guide with its channel popup,
 * background setup, MainTabView's remembered tab and grey mode, and refused permissions or a down
 * server. The "init" value in ShareData picks the path: normalStart sets it to "1" for a returning
 * launch, while firstLaunchToPopup leaves it unset, pages to the third guide page and waits for
 * the channel popup. Results are read from the next started intent, ShareData, the server's store,
 * toasts and dialogs. The grey-mode test sets a flag on a shared singleton and resets it in
 * finally so later tests see the default.
 */
package com.hg.tv.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hg.tv.AppTestBase;
import com.hg.tv.manage.ChannelManage;
import com.hg.tv.manage.CommonUtil;
import com.hg.tv.util.Constants;
import com.hg.tv.util.DateUtil;
import com.hg.tv.util.ShareData;
import com.hg.tv.util.StockNamesLoader;
import com.wta.NewCloudApp.jiuwei66271.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** The start: splash, first launch, main tabs, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    /** Runs the first launch up to the channel popup. */
    private StartView firstLaunchToPopup() {
        // Without "init" the guide pager appears; moving it to index 2, the third page, brings up
        // the channel popup.
        StartView start = start(StartView.class, new Intent(Intent.ACTION_MAIN));
        waitFor("guide pages", () -> start.findViewById(R.id.mViewPager) != null);
        ((ViewPager) start.findViewById(R.id.mViewPager)).setCurrentItem(2);
        waitFor("channel popup", () -> shadowOf(app()).getLatestPopupWindow() != null);
        return start;
    }

    private static StartView normalStart() {
        // init = 1 skips the guide, so the splash ad path runs.
        new ShareData(app()).putValue("init", "1");
        return start(StartView.class, new Intent(Intent.ACTION_MAIN));
    }

    @Test
    public void backgroundSetUpSavesStockNamesAndStartsPush() {
        // The main looper's clock moves seven seconds ahead so delayed setup tasks run before the
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        // A non-empty file under the loader's root path means the stock names were fetched and
        // written.
        File names = new File(StockNamesLoader.mRootFilePath, StockNamesLoader.stockName);
        waitFor("stock names", () -> names.length() > 0);
        assertTrue(cn.jpush.android.api.JPushInterface.isInitialized());
    }

    @Test
    public void normalStartShowsSplashAdAndSkipOpensMainTabs() {
        StartView start = normalStart();
        View img = start.findViewById(R.id.img_start);
        waitFor("splash ad", () -> img.getVisibility() == View.VISIBLE);
        TextView skip = start.findViewById(R.id.text_start_next);
        assertTrue(skip.getText().toString().startsWith("跳过"));
        // Skipping starts MainTabView and finishes the splash.
        skip.performClick();
        assertEquals(MainTabView.class.getName(), nextStarted(start).getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    @Test
    public void firstLaunchGuideAndChannelChoiceOpenMainTabs() {
        StartView start = firstLaunchToPopup();
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        // 要闻 is among the offered channels; kaiqi confirms the choice, stores init = 1 and the
        // chosen channels, then starts MainTabView.
        assertTrue(texts(popup.getContentView()).contains("要闻"));
        start.kaiqi(null);
        Intent next = nextStarted(start);
        assertEquals(MainTabView.class.getName(), next.getComponent().getClassName());
        ShareData data = new ShareData(app());
        assertEquals("1", data.getValue("init"));
        assertTrue(data.getValue(ChannelManage.status_NEW_defaultChannels).contains("要闻"));
    }

    @Test
    public void firstLaunchRefusesWhenNoChannelIsChosen() {
        StartView start = firstLaunchToPopup();
        GridView grid = shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.grid_first_load);
        // Each cell that starts selected is clicked once to unselect it, leaving none chosen;
        // unselected cells are left alone.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getChildAt(i).findViewById(R.id.text_item2);
            if (cell.isSelected()) {
                grid.performItemClick(grid.getChildAt(i), i, i);
            }
        }
        start.kaiqi(null);
        assertEquals("请至少选中一个", ShadowToast.getTextOfLatestToast());
        // With nothing chosen no activity is started.
        assertEquals(null, nextStarted(start));
    }

    @Test
    public void switchingTabsIsRememberedForTheNextStart() {
        MainTabView main = start(MainTabView.class, new Intent());
        main.findViewById(R.id.re_tab_item5).performClick();
        // Tag FIVE is the fifth tab; a new MainTabView opens on it too, so the choice is kept
        // across starts.
        assertEquals("FIVE", main.getTabHost().getCurrentTabTag());
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof TabFourView);
        MainTabView again = start(MainTabView.class, new Intent());
        assertEquals("FIVE", again.getTabHost().getCurrentTabTag());
    }

    @Test
    public void startRegistersAnAnonymousUser() {
        normalStart();
        ShareData data = new ShareData(app());
        // Start registers a user in the background; the stored uid must then exist in the server's
        // store.
        waitFor("uid", () -> data.getValue(Constants.LOGIN_USERID).length() > 0);
        assertNotNull(server.store().user(data.getValue(Constants.LOGIN_USERID)));
    }

    @Test
    public void startSavesChannelAndAccountCatalogues() throws Exception {
        normalStart();
        ShareData data = new ShareData(app());
        // Catalogues are stored per day under key plus today's date, DateBeforeNow(0), except
        // HTTP_ORDER, which has no date.
        String today = DateUtil.DateBeforeNow(0);
        waitFor("catalogues", () -> data.getValue(Constants.HTTP_TALK + today).length() > 0
                && data.getValue(Constants.HTTP_ORDER).length() > 0);
        assertTrue(new JSONArray(data.getValue(Constants.HTTP_ONE_GET_RESULT + today)).length() > 3);
        assertTrue(data.getValue(Constants.HTTP_TV + today).length() > 0);
        assertTrue(new JSONArray(data.getValue(Constants.HTTP_ORDER)).length() > 0);
    }

    @Test
    public void refusedPermissionsAskAgain() {
        shadowOf(app()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        StartView start = normalStart();
        // A denied result is fed back as the system would give it; the screen answers with a
        // dialog asking again and stays open.
        start.onRequestPermissionsResult(1001, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("请授予权限", shadowOf(dialog).getTitle().toString());
        assertFalse(start.isFinishing());
    }

    @Test
    public void serverDownStillReachesMainTabsAfterTheCountdown() {
        serverDown();
        StartView start = normalStart();
        // Either a started screen or finishing ends the wait; with no server the countdown still
        // runs out and the splash finishes.
        waitFor("countdown end", () -> nextStarted(start) != null || start.isFinishing());
        assertTrue(start.isFinishing());
    }

    /** Grey mode: the fifth tab keeps its own icon when chosen and after another tab is chosen. */
    @Test
    public void greyModeFifthTabKeepsItsOwnIcon() {
        // isBlack = 1 turns on grey mode on the shared CommonUtil instance; finally puts 0 back.
        CommonUtil.getInstance().isBlack = 1;
        try {
            MainTabView main = start(MainTabView.class, new Intent());
            ImageView five = main.findViewById(R.id.img_tab_item5);
            // The very same Drawable object, compared by identity, must stay set after tab 5 and
            // then tab 2 are chosen.
            Drawable own = five.getBackground();
            main.findViewById(R.id.re_tab_item5).performClick();
            assertSame(own, five.getBackground());
            main.findViewById(R.id.re_tab_item2).performClick();
            assertSame(own, five.getBackground());
        } finally {
            CommonUtil.getInstance().isBlack = 0;
        }
    }
}
