package com.hg.tv.util;

import android.content.Context;

public class PackageUtils {

    /** versionName of the app (the only use passes the app's own package name); "" on failure. */
    public static String getVersionName(Context context, String packageName) {
        return StringUtil.getVersionName(context);
    }
}
