package com.tencent.mm.sdk.openapi;

/** Stand-in for the old WeChat SDK's IWXAPI (not the real library). */
public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(BaseReq req);
}
