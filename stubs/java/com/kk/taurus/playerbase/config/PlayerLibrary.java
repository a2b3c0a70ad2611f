package com.kk.taurus.playerbase.config;

import android.content.Context;

/** Stand-in for PlayerBase's PlayerLibrary (not the real library): keeps the app context. */
public class PlayerLibrary {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
