package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;

/**
 * Stand-in for the Weibo SDK 3.x SsoHandler (not the real library): starts no Weibo sign-in, so
 * no activity result is ever Weibo's and authorizeCallBack does nothing.
 */
public class SsoHandler {

    private final AuthInfo authInfo;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
