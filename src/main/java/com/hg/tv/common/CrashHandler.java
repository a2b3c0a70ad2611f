package com.hg.tv.common;

import android.content.Context;

import com.pelvania.analysis.sdk.CrashHandler2;

/**
 * The app's crash handler; the work is done by the SDK's CrashHandler2, so the app and the SDK
 * install one handler and a crash is recorded once.
 */
public class CrashHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        CrashHandler2.getInstance().init(context);
    }
}
