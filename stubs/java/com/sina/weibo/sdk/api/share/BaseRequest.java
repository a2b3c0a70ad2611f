package com.sina.weibo.sdk.api.share;

/** Stand-in for the Weibo SDK 3.x request base (not the real library). */
public abstract class BaseRequest {
    public String transaction;
}
