package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Weibo SDK 3.x share entry (not the real library): talks to no Weibo app.
 * registerApp answers whether the package manager knows com.sina.weibo; the supported API level is
 * unknown (-1); sendRequest keeps the request in {@link #SENT} for tests and answers false.
 */
public class WeiboShareSDK {

    /** Every request passed to sendRequest, oldest first. */
    public static final List<BaseRequest> SENT = Collections.synchronizedList(new ArrayList<BaseRequest>());

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new StandInApi(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    private static class StandInApi implements IWeiboShareAPI {
        private final Context context;

        StandInApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp() {
            try {
                context.getPackageManager().getPackageInfo("com.sina.weibo", 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public int getWeiboAppSupportAPI() {
            return -1;
        }

        @Override
        public boolean sendRequest(Activity activity, BaseRequest request) {
            SENT.add(request);
            return false;
        }
    }
}
