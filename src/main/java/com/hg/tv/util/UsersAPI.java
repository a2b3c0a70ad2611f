package com.hg.tv.util;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

/**
 * Weibo user API. The Weibo service is not part of this build (no outside hosts), so a profile
 * request always ends in onWeiboException, as for a user who is not signed in.
 */
public class UsersAPI {

    public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
    }

    /** Asks for the profile of uid; answers through listener. */
    public void show(long uid, RequestListener listener) {
        if (listener != null) {
            listener.onWeiboException(new WeiboException("Weibo is not available: not signed in"));
        }
    }
}
