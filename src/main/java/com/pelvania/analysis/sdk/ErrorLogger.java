package com.pelvania.analysis.sdk;

import android.util.Log;

/**
 * Logs the SDK's own failures, which are never thrown back to the app.
 */
final class ErrorLogger {

    static final String TAG = "CCTVAgent";

    private ErrorLogger() {
    }

    static void log(Exception e) {
        log("", e);
    }

    static void log(String message, Exception e) {
        Log.e(TAG, message, e);
    }
}
