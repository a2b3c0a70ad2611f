package com.pelvania.analysis.sdk;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Uncaught-exception handler: stores the crash as an "app_error" event (name = the exception's
 * class, message = its stack trace), then hands the exception on to the handler that was the
 * default before. Also serves the app's com.hg.tv.common.CrashHandler.
 */
public class CrashHandler2 implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler2 INSTANCE = new CrashHandler2();

    private Context context;
    private Thread.UncaughtExceptionHandler previousHandler;

    private CrashHandler2() {
    }

    public static CrashHandler2 getInstance() {
        return INSTANCE;
    }

    /**
     * Becomes the default handler; calling it again keeps the first previous handler.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            previousHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (AgentState.catchUncaughtExceptions) {
            try {
                StringWriter trace = new StringWriter();
                ex.printStackTrace(new PrintWriter(trace));
                EventReporter.report(context, "app_error",
                        EventReporter.buildErrorInfo(context, ex.getClass().getName(), trace.toString()));
            } catch (Exception e) {
                ErrorLogger.log("存储崩溃信息异常：", e);
            }
        }
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, ex);
        }
    }
}
