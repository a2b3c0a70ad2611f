package com.hg.tv.view.cover;

import android.content.Context;

import com.hg.tv.util.StringUtil;

/**
 * Screen helpers for the player screens; the same sums as StringUtil.
 */
public class PUtil {

    public static int dip2px(Context context, float dpValue) {
        return StringUtil.dip2px(context, dpValue);
    }

    public static int getScreenW(Context context) {
        return StringUtil.getScreenWidth(context);
    }
}
