package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

/** Stand-in for the Weibo SDK 3.x request listener (not the real library). */
public interface RequestListener {

    void onComplete(String response);

    void onWeiboException(WeiboException e);
}
