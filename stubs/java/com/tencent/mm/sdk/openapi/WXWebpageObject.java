package com.tencent.mm.sdk.openapi;

/** Stand-in for the old WeChat SDK's webpage object (not the real library). */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
