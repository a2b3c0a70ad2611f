package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

/** Stand-in for the old WeChat SDK's SendAuth (not the real library): login request/answer. */
public final class SendAuth {

    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    /** Read from the answer bundle; without one (no WeChat answered) errCode is -1. */
    public static class Resp {
        public int errCode = -1;
        public String token;

        public Resp(Bundle bundle) {
            if (bundle != null) {
                errCode = bundle.getInt("_wxapi_baseresp_errcode", -1);
                token = bundle.getString("_wxapi_sendauth_resp_token");
            }
        }
    }
}
