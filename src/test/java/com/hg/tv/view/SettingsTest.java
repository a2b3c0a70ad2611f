/*
 * Checks the settings screen reached from the Mine tab: each switch or button is driven and its
 * effect read back from ShareData, the JPush state, toasts, Glide's cache folder or the next
 * started activity. settings() opens the Mine tab through SignInTest.mine, calls its setmenu
 * handler and starts the SetMenuView that handler fired, so every test takes the user's path.
 * Switches get real touch events from tap() rather than performClick, so the switch's own touch
 * handling runs. The reset and log-out tests seed stored values first, then show which are cleared
 * and which are kept.
 */
package com.hg.tv.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hg.tv.AppTestBase;
import com.hg.tv.util.Constants;
import com.hg.tv.util.ShareData;
import com.wta.NewCloudApp.jiuwei66271.R;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

/** The settings screen, opened from the Mine tab's 设置 row. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestBase {

    private static SetMenuView settings() {
        TabFourView four = SignInTest.mine();
        // setmenu is the row's click handler; with a null view it still starts the settings
        // screen, which nextStarted then returns.
        four.setmenu(null);
        return start(SetMenuView.class, nextStarted(four));
    }

    /** A finger tap on a switch. */
    private static void tap(View v) {
        // Down and up share down time t and are 50 ms apart at point (1, 1) with no meta state, so
        // the view sees a short tap inside its bounds.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void pushSwitchStopsAndResumesPush() {
        SetMenuView s = settings();
        View push = s.findViewById(R.id.set_myslipswitch);
        // Turning push off shows a toast, stores the string "false" under SET_NOTICE_LOCK and
        // stops JPush.
        tap(push);
        assertEquals("推送通知关闭", ShadowToast.getTextOfLatestToast());
        assertEquals("false", new ShareData(app()).getValue(Constants.SET_NOTICE_LOCK));
        assertTrue(JPushInterface.isPushStopped(app()));
        // A second tap undoes it: "true" is stored and push resumes.
        tap(push);
        assertEquals("推送通知开启", ShadowToast.getTextOfLatestToast());
        assertEquals("true", new ShareData(app()).getValue(Constants.SET_NOTICE_LOCK));
        assertFalse(JPushInterface.isPushStopped(app()));
    }

    @Test
    public void autoplaySwitchIsStored() {
        SetMenuView s = settings();
        View auto = s.findViewById(R.id.set_myslipsauto);
        tap(auto);
        assertEquals("自动播放关闭", ShadowToast.getTextOfLatestToast());
        assertEquals("false", new ShareData(app()).getValue(Constants.SET_AUTO_LOCK));
        tap(auto);
        assertEquals("自动播放开启", ShadowToast.getTextOfLatestToast());
        // After switching back on, the test expects the empty string under SET_AUTO_LOCK, not
        // "true".
        assertEquals("", new ShareData(app()).getValue(Constants.SET_AUTO_LOCK));
    }

    @Test
    public void fontSizeCyclesThroughThreeSizes() {
        SetMenuView s = settings();
        View font = s.findViewById(R.id.img_fontsize);
        ShareData data = new ShareData(app());
        StringBuilder sizes = new StringBuilder();
        // Three presses record the stored size after each: 3, then 1, then 2, which gives "312";
        // from an unset value the first press lands on 3.
        for (int i = 0; i < 3; i++) {
            s.changeFont(font);
            sizes.append(data.getValue(Constants.STATUS_CURRENT_FONT));
        }
        assertEquals("312", sizes.toString());
    }

    @Test
    public void resetClearsTheSettingsAndReopensTheScreen() {
        ShareData data = new ShareData(app());
        // Every setting is moved off its default before the screen opens, so the reset has
        // something to undo.
        data.putValue(Constants.SET_NOTICE_LOCK, "false");
        data.putValue(Constants.SET_AUTO_LOCK, "false");
        data.putValue(Constants.STATUS_CURRENT_FONT, "3");
        JPushInterface.stopPush(app());
        SetMenuView s = settings();
        s.reduction(null);
        assertEquals("已还原设置...", ShadowToast.getTextOfLatestToast());
        // The three values are joined, so an empty result means each one is empty.
        assertEquals("", data.getValue(Constants.SET_NOTICE_LOCK) + data.getValue(Constants.SET_AUTO_LOCK)
                + data.getValue(Constants.STATUS_CURRENT_FONT));
        assertFalse(JPushInterface.isPushStopped(app()));
        // Reset finishes this screen and starts a new SetMenuView in its place.
        waitFor("screen reopened", s::isFinishing);
        assertEquals(SetMenuView.class.getName(), nextStarted(s).getComponent().getClassName());
    }

    @Test
    public void clearCacheEmptiesThePictureCache() throws IOException {
        Glide.tearDown(); // Glide keeps the application of the test that first used it
        SetMenuView s = settings();
        // An empty file in Glide's photo cache folder is what clearFile must remove.
        File cached = new File(Glide.getPhotoCacheDir(app()), "picture.0");
        assertTrue(cached.createNewFile());
        s.clearFile(null);
        assertEquals("缓存清理成功.", ShadowToast.getTextOfLatestToast());
        // The file goes away some time after the toast, so its absence is waited for rather than
        // asserted at once.
        waitFor("cache cleared", () -> !cached.exists());
    }

    @Test
    public void helpRowAndVersionLabel() {
        SetMenuView s = settings();
        assertEquals("1.0", ((TextView) s.findViewById(R.id.text_setmenu_version)).getText().toString());
        s.set_help(null);
        // The help row hands the help page address to the next screen in its "url" extra.
        assertEquals(Constants.WEB_USER_HELP, nextStarted(s).getStringExtra("url"));
    }

    @Test
    public void startScreenIsReplayedAndEndsInSettings() {
        SetMenuView s = settings();
        s.set_start(null);
        Intent replay = nextStarted(s);
        assertEquals(StartView.class.getName(), replay.getComponent().getClassName());
        // init = 1 marks a launch that is not the first, so StartView shows the skip button
        // instead of the guide pages.
        new ShareData(app()).putValue("init", "1");
        StartView start = start(StartView.class, replay);
        start.findViewById(R.id.text_start_next).performClick();
        // Started from settings, the start screen returns to SetMenuView rather than MainTabView.
        assertEquals(SetMenuView.class.getName(), nextStarted(start).getComponent().getClassName());
    }

    @Test
    public void logOutForgetsTheUserButKeepsTheId() {
        SignInTest.signIn(AccountApplyTest.NONE);
        // The MainTabView controller is kept so the tab can be paused and resumed later; tab 5
        // hosts TabFourView.
        ActivityController<MainTabView> main = Robolectric.buildActivity(MainTabView.class).setup();
        main.get().findViewById(R.id.re_tab_item5).performClick();
        TabFourView four = (TabFourView) main.get().getLocalActivityManager().getCurrentActivity();
        assertEquals(View.VISIBLE, four.findViewById(R.id.li_four_head).getVisibility());
        four.setmenu(null);
        SetMenuView s = start(SetMenuView.class, nextStarted(four));
        s.findViewById(R.id.re_set_exit).performClick();
        assertTrue(s.isFinishing());
        ShareData data = new ShareData(app());
        // Name and mobile are both cleared, so their join is empty.
        assertEquals("", data.getValue(Constants.LOGIN_USERNAME) + data.getValue(Constants.LOGIN_HEAD_FOR_MOBILE));
        // The user id survives log-out.
        assertEquals(AccountApplyTest.NONE, data.getValue(Constants.LOGIN_USERID));
        // Pause then resume makes the tab read the stored login again, bringing back the sign-in
        // choices.
        main.pause().resume();
        assertEquals(View.VISIBLE, four.findViewById(R.id.li_four_login).getVisibility());
        // Signed out, the settings screen hides its log-out row.
        assertEquals(View.GONE, settings().findViewById(R.id.re_set_exit).getVisibility());
    }
}
