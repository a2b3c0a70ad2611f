package com.hg.tv.util;

import android.util.Log;

/**
 * App-wide log calls under one fixed tag (the untagged counterpart of LogPrinter).
 */
public class Logi {

    private static final String TAG = "hgtv";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(Throwable e) {
        Log.e(TAG, "" + e, e);
    }

    /** Prints the stack trace of e. */
    public static void p(Throwable e) {
        Log.w(TAG, "" + e, e);
    }
}
