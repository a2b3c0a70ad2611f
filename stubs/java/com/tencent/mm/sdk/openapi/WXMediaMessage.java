package com.tencent.mm.sdk.openapi;

/** Stand-in for the old WeChat SDK's WXMediaMessage (not the real library). */
public class WXMediaMessage {

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /** Marker for the shared content objects. */
    public interface IMediaObject {
    }
}
