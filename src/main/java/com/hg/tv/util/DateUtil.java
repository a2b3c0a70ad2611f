package com.hg.tv.util;

import android.widget.TextView;

import java.util.Date;
import java.util.Locale;

/**
 * Date helpers: "yyyy-MM-dd HH:mm:ss" for times, "yyyy-MM-dd" for day keys.
 */
public class DateUtil {

    /** Now, as "yyyy-MM-dd HH:mm:ss". */
    public static String getCurrentTime() {
        return StringUtil.DatetimetoStr(new Date());
    }

    /** A millisecond timestamp as "yyyy-MM-dd HH:mm:ss"; text that is no number is returned as it is. */
    public static String stampToDate(String timestamp) {
        try {
            return StringUtil.DatetimetoStr(new Date(Long.parseLong(timestamp.trim())));
        } catch (Exception e) {
            Logi.e(e);
            return timestamp;
        }
    }

    /** The day that lies day days before today, as "yyyy-MM-dd" ("" on failure). */
    public static String DateBeforeNow(int day) {
        try {
            return StringUtil.DateAfterNow(-day);
        } catch (Exception e) {
            Logi.e(e);
            return "";
        }
    }

    /** Shows seconds as "HH:mm:ss" (hours not capped at 24); negative counts show 00:00:00. */
    public static void secToTime(TextView textView, int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        int hour = seconds / 3600;
        int minute = seconds % 3600 / 60;
        int second = seconds % 60;
        textView.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minute, second));
    }
}
