package com.tencent.mm.sdk.openapi;

/** Stand-in for the old WeChat SDK's video object (not the real library). */
public class WXVideoObject implements WXMediaMessage.IMediaObject {
    public String videoUrl;
}
