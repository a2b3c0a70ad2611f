package com.tencent.mm.sdk.openapi;

/** Stand-in for the old WeChat SDK's SendMessageToWX (not the real library): share request. */
public final class SendMessageToWX {

    private SendMessageToWX() {
    }

    public static class Req extends BaseReq {
        public WXMediaMessage message;
        /** 0 chat, 1 moments. */
        public int scene;
    }
}
