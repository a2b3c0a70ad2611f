/*
 * Drives the app through its start-up screens in one test method. The first launch passes the
 * guide pager and channel popup, and the activity it starts becomes the tab host. The second start
 * uses the same launch intent but shows the splash instead, so it depends on running after the
 * first. openTabs visits each tab, and every capture goes through show, which numbers it with a
 * counter kept for the whole run.
 */
package com.hg.tv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.hg.tv.view.MainTabView;
import com.hg.tv.view.StartView;
import com.wta.NewCloudApp.jiuwei66271.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app as a phone's launcher does, with Robolectric as its host: the Application, the
 * manifest's launcher activity (first launch: guide pages and channel choice; next launch: the
 * splash countdown), MainTabView, then each of the five tabs. Prints every screen reached with
 * its visible texts and writes a PNG of it under target/screens. Not part of the test run:
 * mvn test -Dtest=StartRunner
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class StartRunner extends AppTestBase {
    /**
     * Capture counter shared by both launches; it numbers the printed headings and prefixes the
     * PNG names, e.g. the third capture gives "03-…".
     */
    private int shot;

    @Test
    public void run() throws IOException {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        StartView first = start(StartView.class, launch);
        waitFor("guide pages", () -> first.findViewById(R.id.mViewPager) != null);
        show("first launch: guide", first);
        ((ViewPager) first.findViewById(R.id.mViewPager)).setCurrentItem(2);
        // Moving to page index 2 is what brings up the channel popup this wait polls for.
        waitFor("channel choice", () -> shadowOf(app()).getLatestPopupWindow() != null);
        show("first launch: channel choice", shadowOf(app()).getLatestPopupWindow().getContentView());
        // The Intent this starts is not run by Robolectric; nextStarted takes it and openTabs
        // hosts it.
        first.kaiqi(null);
        openTabs(nextStarted(first));

        StartView again = start(StartView.class, launch);
        waitFor("splash", () -> again.findViewById(R.id.img_start).getVisibility() == View.VISIBLE);
        show("next launch: splash", again);
        // The splash finishes itself when its countdown ends, and only then has it started the
        // next activity.
        waitFor("splash countdown", () -> again.isFinishing());
        openTabs(nextStarted(again));
    }

    private void openTabs(Intent intent) throws IOException {
        MainTabView main = start(MainTabView.class, intent);
        int[] tabs = {R.id.re_tab_item1, R.id.re_tab_item2, R.id.re_tab_item3, R.id.re_tab_item4, R.id.re_tab_item5};
        for (int tab : tabs) {
            main.findViewById(tab).performClick();
            // The click has already started the tab's activity through LocalActivityManager, so
            // the current activity is that tab's.
            Activity current = main.getLocalActivityManager().getCurrentActivity();
            // the tab's first answers from the server
            long end = System.currentTimeMillis() + 3000;
            // The condition depends only on the clock, so this idles the main looper for the full
            // 3 s and lets the tab's replies and delayed messages land.
            waitFor("tab " + current.getClass().getSimpleName(), () -> System.currentTimeMillis() > end);
            show("MainTabView / " + current.getClass().getSimpleName(), main);
        }
    }

    private void show(String name, Activity a) throws IOException {
        show(name, a.getWindow().getDecorView());
    }

    private void show(String name, View v) throws IOException {
        shot++;
        System.out.println("== screen " + shot + ": " + name);
        System.out.println("   " + texts(v));
        // A view never attached to a window, such as the popup content, has width 0; it is laid
        // out 1200 px wide and at most 2400 px high.
        if (v.getWidth() == 0) {
            v.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.AT_MOST));
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        } else if (v.isLayoutRequested()) {
            v.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(v.getHeight(), View.MeasureSpec.EXACTLY));
            v.layout(0, 0, v.getWidth(), v.getHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // Runs of other characters become "_", e.g. shot 1 "first launch: guide" gives
        // "01-first_launch_guide.png".
        File png = new File(dir, String.format("%02d-%s.png", shot, name.replaceAll("[^A-Za-z0-9]+", "_")));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   " + png.getPath());
    }
}
