package com.hg.tv.common;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Colours the status bar of an Activity with a colour resource (day/night title colours).
 */
public class SystemBarTintManagerUtil {

    public static void initSystemBar(Activity activity, @ColorRes int colorRes) {
        Window window = activity.getWindow();
        int color = ContextCompat.getColor(activity, colorRes);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // KitKat has no status bar colour: the bar is made translucent and a view of its
            // height, in the wanted colour, is laid under it; the content keeps clear of it.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup decor = (ViewGroup) window.getDecorView();
            View tint = decor.findViewWithTag(TINT_TAG);
            if (tint == null) {
                tint = new View(activity);
                tint.setTag(TINT_TAG);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
                decor.addView(tint, params);
                ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
                if (content != null && content.getChildCount() > 0) {
                    content.getChildAt(0).setFitsSystemWindows(true);
                }
            }
            tint.setBackgroundColor(color);
        }
    }

    private static final String TINT_TAG = "SystemBarTintManagerUtil.tint";

    private static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
