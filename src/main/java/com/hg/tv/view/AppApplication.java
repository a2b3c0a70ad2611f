/*
 * Sets up process-wide services when the app process starts, and keeps a small string map plus the
 * name of the last resumed activity. The static initializer registers default pull-to-refresh
 * header and footer factories before any layout is built. onCreate then silences the platform's
 * hidden-API warning and initialises, in order, analytics, the shared HTTP client, the video
 * player with its play-record store, crash handling and the default font. Push registration and
 * stock-name loading are deferred 7 seconds, and ad preloading 6 hours, through a main-thread
 * Handler. Activity lifecycle events are logged by an inner callback class that is registered
 * last.
 */
package com.hg.tv.view;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import com.hg.tv.common.AdUtil;
import com.hg.tv.common.CrashHandler;
import com.hg.tv.common.FontsUtils;
import com.hg.tv.util.DateUtil;
import com.hg.tv.util.Logi;
import com.hg.tv.util.StockNamesLoader;
import com.hg.tv.util.StringUtil;
import com.hg.tv.zlive.utils.LogPrinter;
import com.kk.taurus.ijkplayer.IjkPlayer;
import com.kk.taurus.playerbase.config.PlayerConfig;
import com.kk.taurus.playerbase.config.PlayerLibrary;
import com.kk.taurus.playerbase.record.PlayRecordManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.shuwen.analytics.SHWAnalytics;
import com.shuwen.analytics.SHWAnalyticsConfig;
import com.wta.NewCloudApp.jiuwei66271.R;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class AppApplication extends Application {
    private static final String TAG = AppApplication.class.getSimpleName();
    /**
     * Set to this application in the constructor, so the deferred handler jobs and the crash
     * handler can use it as a Context.
     */
    Context context;
    long startTimeMillis = 0;
    /**
     * Process-wide string store backed by a plain HashMap; getAppData returns null for a key that
     * was never set, and access is not synchronised.
     */
    private Map<String, String> appData = new HashMap<String, String>();

    public static int isBlack = -1;

    public AppApplication() {
        context = this;

    }


    static {
        // Runs once when the class loads, before onCreate, so every SmartRefreshLayout created
        // later gets a classic header tinted with the primary and accent colours, and a classic
        // footer with drawable size 20.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                layout.setPrimaryColorsId(R.color.colorPrimary, R.color.colorAccent);
                return new ClassicsHeader(context);
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {

                return new ClassicsFooter(context).setDrawableSize(20);
            }
        });
    }

    public void onCreate() {

        super.onCreate();
        // Called before the other initialisation, so the hidden-API flag is already set when the
        // libraries below start touching the platform.
        closeAndroidPDialog();
        //数闻打点初始化
        SHWAnalytics.init(this, new SHWAnalyticsConfig.Builder()
                .logServer("dot.wts.xinwen.cn")
                .printLog(false)//上线后设置为false,否则打印log
                .build());
        //okhttp初始化
        OkHttpUtils.initClient(new OkHttpClient.Builder()
                .connectTimeout(60000L, TimeUnit.MILLISECONDS)
                .readTimeout(60000L, TimeUnit.MILLISECONDS)
                .build());
        //视频播放器初始化
        PlayerConfig.setUseDefaultNetworkEventProducer(true);
        // The network-event option is set before PlayerLibrary.init and the ijk decoder is
        // registered right after it; play records are then enabled and capped at 100 entries.
        PlayerLibrary.init(this);
        IjkPlayer.init(this);
        PlayerConfig.playRecord(true);
        PlayRecordManager.setRecordConfig(new PlayRecordManager.RecordConfig.Builder()
                .setMaxRecordCount(100)
                .build());


        startTimeMillis = System.currentTimeMillis();
        CrashHandler.getInstance().init(context);

        //替换默认字体
        FontsUtils.setDefaultFont(this, "SERIF", "fonts/FZZHUNYSJW.ttf");
        try {
            // A Handler built with no Looper binds to the thread running onCreate, which is the
            // main thread, so both deferred jobs run there.
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    // what 0 arrives 7 seconds after start-up: stock names are loaded on a worker
                    // thread, push is initialised with debug logging off, and at most 2 recent
                    // notifications are kept.
                    if (msg.what == 0) {
                        StockNamesLoader.loadStockNamesInThread(context);
                        JPushInterface.setDebugMode(false);    // 关闭调试日志
                        JPushInterface.init(context);
                        JPushInterface.setLatestNotificationNumber(context, 2);
                        Logi.i(StringUtil.getPackageName(context) + "AppApplication JPushInterface oncreate what" + msg.what + DateUtil.getCurrentTime());
                    }
                    // what 100 is delivered 6 × 3600 × 1000 = 21,600,000 ms later, so ads are
                    // preloaded only if the process is still alive after six hours.
                    if (msg.what == 100) {
                        new AdUtil().preload(AppApplication.this);
                        Logi.i("AppApplication oncreate what" + msg.what + DateUtil.getCurrentTime());
                    }


                }
            };
            // Each message is posted once here, so each deferred job runs at most once per
            // process.
            handler.sendEmptyMessageDelayed(0, 7000);
            handler.sendEmptyMessageDelayed(100, 6 * 3600 * 1000); //六个小时后预加载广告

        } catch (Exception e) {
            Logi.e(e);
        }

        // Registered after all other set-up, so only activities created from this point on are
        // reported to the callbacks below.
        this.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksImplements());
    }

    public void clearAppData() {
        this.appData.clear();
    }

    public void setAppData(String key, String value) {
        this.appData.put(key, value);
    }

    public String getAppData(String key) {
        return this.appData.get(key);
    }


    /**
     * 通过反射关闭 Android P 上调用非 SDK 接口时弹出的警告对话框
     */
    private void closeAndroidPDialog() {
        // Two separate try blocks, so a failed lookup of the first hidden member does not skip
        // setting the warning flag.
        try {
            // Only makes the String constructor of the parser's package class accessible; no
            // instance is constructed.
            Class<?> aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class<?> cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            // currentActivityThread is static, hence invoke(null); it returns the process's
            // ActivityThread, whose field is set below.
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            // Setting mHiddenApiWarningShown to true makes the platform treat the warning dialog
            // as already shown. On releases that lack these members, the exception is printed and
            // start-up continues.
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Logs each lifecycle event with the activity's name; only onActivityResumed changes any
     * state.
     */
    private class ActivityLifecycleCallbacksImplements implements ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            LogPrinter.d(TAG, "onActivityCreated:" + activity.getLocalClassName());
        }

        @Override
        public void onActivityStarted(Activity activity) {
            LogPrinter.d(TAG, "onActivityStarted:" + activity.getLocalClassName());
        }

        /**
         * Activity 进入前台、将要与用户交互时调用，记录当前顶层 Activity
         */
        @Override
        public void onActivityResumed(Activity activity) {
            LogPrinter.v(TAG, "onActivityResumed:" + activity.getLocalClassName() + ", simpleName=" + activity.getClass().getSimpleName());
            topActivitySimpleName = activity.getClass().getSimpleName();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            LogPrinter.d(TAG, "onActivityPaused:" + activity.getLocalClassName());
        }

        @Override
        public void onActivityStopped(Activity activity) {
            LogPrinter.d(TAG, "onActivityStopped:" + activity.getLocalClassName());
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            LogPrinter.d(TAG, "onActivitySaveInstanceState:" + activity.getLocalClassName());
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            LogPrinter.d(TAG, "onActivityDestroyed:" + activity.getLocalClassName());
        }

    }

    /**
     * Simple class name of the most recently resumed activity; it stays empty until the first
     * resume and is written from the lifecycle callbacks.
     */
    private static String topActivitySimpleName = "";

}
