/*
 * Static entry point that apps call from activity lifecycle callbacks, forwarding work to SdkCore,
 * PageTracker and EventReporter while settings and session data live in static AgentState fields.
 * Most lifecycle work is queued on AgentState.executor and runs after the call returns. onResume
 * installs the crash handler on first use and starts a page; onPause and onKillProcess end it and
 * drop session state.
 */
package com.pelvania.analysis.sdk;

import android.content.Context;

public final class CCTVAgent {

	protected CCTVAgent() {
	}

	public static void init(Context context) {
		SdkCore.initialize(context);
	}

	@Deprecated
	public static void startPage(Context context) {
		PageTracker.begin(context);
	}

	@Deprecated
	public static void endPage(Context context) {
		// Unlike startPage, ending a page is skipped when page tracking is turned off in
		// AgentState.
		if (AgentState.trackPages) {
			PageTracker.end(context);
		}
	}

	/**
	 * Installs the SDK crash handler as the default uncaught exception handler.
	 */
	private static void onError(final Context context) {
		AgentState.executor.execute(new Runnable() {
			@Override
			public void run() {
				CrashHandler2 crashHandler = CrashHandler2.getInstance();
				crashHandler.init(context);
				Thread.setDefaultUncaughtExceptionHandler(crashHandler);
			}
		});
	}

	public static void onError(final Context context, final String name,
			final String message) {
		AgentState.executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					EventReporter
							.report(context, "app_error",
									EventReporter.buildErrorInfo(context, name,
											message));
				} catch (Exception e) {
					ErrorLogger.log(e);
				}
			}
		});
	}

	public static void onKillProcess(final Context context) {
		AgentState.executor.execute(new Runnable() {
			@Override
			public void run() {
				PageTracker.end(context);
				SdkCore.clearState();
				PageTracker.stop(context);

				AgentState.currentSession = null;
				AgentState.currentPage = null;
				AgentState.contentInfos.clear();
			}
		});
	}

	public static void onPause(final Context context) {
		AgentState.executor.execute(new Runnable() {
			@Override
			public void run() {
				PageTracker.end(context);
				// Session, page and content state are dropped only when SdkCore reports the app as
				// in the background, so a pause while the app stays in the foreground keeps them.
				if (SdkCore.isBackground(context)) {
					SdkCore.clearState();

					AgentState.currentSession = null;
					AgentState.currentPage = null;
					AgentState.contentInfos.clear();
					PageTracker.stop(context);
				}
			}
		});
	}

	public static void onResume(Context context) {
		// The crash handler is installed only once
		if (!AgentState.handlerInstalled) {
			// The flag is set before the handler task is queued, so later resumes skip
			// installation even if that task has not run yet.
			AgentState.handlerInstalled = true;
			onError(context);
		}
		AgentState.appContext = context;
		SdkCore.resumeSession();

		AgentState.executor.execute(new Runnable() {
			@Override
			public void run() {
				PageTracker.begin(context);
			}
		});
	}

	public static void setCatchUncaughtExceptions(boolean value) {
		AgentState.catchUncaughtExceptions = value;
	}

	public static void setContentInfo(CCTVContent contentInfo, Context activity) {
		String key = activity.toString();
		// Keyed by the context's toString, so a second call for the same activity replaces its
		// earlier content; the map is cleared on a background pause and on kill.
		AgentState.contentInfos.put(key, contentInfo);
	}

	public static void setDebug(boolean isDebug) {
		AgentState.debug = isDebug;
	}

	public static void setOnlyWifi(boolean value) {
		AgentState.onlyWifi = value;
	}

	public static void setUserInfo(CCTVUser info) {
		AgentState.userInfo = info;
	}

}
