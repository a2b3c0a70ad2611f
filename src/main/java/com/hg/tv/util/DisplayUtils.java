/*
 * Forwards screen-width and dp-to-pixel requests to StringUtil, so both classes give the same
 * numbers.
 */
package com.hg.tv.util;

import android.content.Context;

/**
 * Screen helpers; the same as StringUtil's.
 */
public class DisplayUtils {

    public static int getScreenWidth(Context context) {
        return StringUtil.getScreenWidth(context);
    }

    public static int dp2px(Context context, float dpValue) {
        return StringUtil.dip2px(context, dpValue);
    }
}
