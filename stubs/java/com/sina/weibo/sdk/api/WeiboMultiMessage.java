package com.sina.weibo.sdk.api;

/** Stand-in for the Weibo SDK 3.x multi message (not the real library). */
public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public WebpageObject mediaObject;
}
