/*
 * Wraps android.util.Log so messages are written only while DEBUG is true, splitting long text
 * into ITEM_LENGTH-character pieces. Each public level method forwards to printChunked, which
 * slices the message and passes every piece to printLevelLog, which picks the matching Log call.
 */
package com.hg.tv.zlive.utils;

import android.util.Log;

/**
 * Module:   LogPrinter
 *
 * Function: 对android.util.Log进一步封装, 当需要完整打印较长的日志时用此类, 按ITEM_LENGTH分段输出
 *
 */
public class LogPrinter {

    /**
     * Checked by every public method before any slicing or logging happens.
     */
    private static boolean DEBUG;

    /**
     * Maximum characters per emitted log piece.
     */
    private static int ITEM_LENGTH = 2048;

    private static final String LOG_LEVEL_V = "v";

    private static final String LOG_LEVEL_I = "i";

    private static final String LOG_LEVEL_D = "d";

    private static final String LOG_LEVEL_W = "w";

    private static final String LOG_LEVEL_E = "e";

    public static void v(String TAG, String msg) {
        if ( DEBUG ) {
            printChunked(TAG, msg, LOG_LEVEL_V, null);
        }
    }

    public static void i(String TAG, String msg) {
        if ( DEBUG ) {
            printChunked(TAG, msg, LOG_LEVEL_I, null);
        }
    }

    public static void d(String TAG, String msg) {
        if ( DEBUG ) {
            printChunked(TAG, msg, LOG_LEVEL_D, null);
        }
    }

    public static void w(String TAG, String msg) {
        if ( DEBUG ) {
            printChunked(TAG, msg, LOG_LEVEL_W, null);
        }
    }

    public static void e(String TAG, String msg) {
        if ( DEBUG ) {
            printChunked(TAG, msg, LOG_LEVEL_E, null);
        }
    }

    public static void e(String TAG, String msg, Throwable tr) {
        if ( DEBUG ) {
            printChunked(TAG, msg, LOG_LEVEL_E, tr);
        }
    }

    /**
     * Example with a 5000-character message: count is 5000/2048+1 = 3, giving pieces [0,2048) as
     * TAG_0 and [2048,4096) as TAG_1. On the third pass length is at most mark (6144), so
     * [4096,5000) goes out as TAG_2. An empty message logs one empty piece, and a null one throws.
     */
    private static void printChunked(String TAG, String msg, String level, Throwable tr) {
        int length = msg.length();
        int mark = ITEM_LENGTH;
        int start = 0;
        int count = (length / mark) + 1;
        for ( int i = 0; i < count; ++i ) {
            String newTAG = TAG;
            // A message of exactly 2048 characters gives count 2, so its single piece is still
            // tagged TAG_0.
            if ( count > 1 ) {
                newTAG = TAG + "_" + i;
            }
            if ( length <= mark ) {
                printLevelLog(newTAG, msg.substring(start, length), level, tr);
                break;
            } else {
                printLevelLog(newTAG, msg.substring(start, mark), level, tr);
                start = mark;
                mark += ITEM_LENGTH;
            }
        }
    }

    /**
     * A level string matching none of the five constants logs nothing, and tr is passed on only at
     * error level.
     */
    private static void printLevelLog(String TAG, String msg, String level, Throwable tr) {
        if (level.equals(LOG_LEVEL_V)) {
            Log.v(TAG, msg);
        } else if (level.equals(LOG_LEVEL_I)) {
            Log.i(TAG, msg);
        } else if (level.equals(LOG_LEVEL_D)) {
            Log.d(TAG, msg);
        } else if (level.equals(LOG_LEVEL_W)) {
            Log.w(TAG, msg);
        } else if (level.equals(LOG_LEVEL_E)) {
            if ( tr != null ) {
                Log.e(TAG, msg, tr);
            } else {
                Log.e(TAG, msg);
            }
        }
    }
}
