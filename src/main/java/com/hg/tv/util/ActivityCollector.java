package com.hg.tv.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The detail screens that are open, so they can all be closed at once.
 */
public class ActivityCollector {

    public static List<Activity> activities = new ArrayList<Activity>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static int getLength() {
        return activities.size();
    }

    public static void finishAll() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
