package com.tencent.connect.auth;

/** Stand-in for the QQ SDK's QQToken (not the real library): token, expiry and open id. */
public class QQToken {

    private String accessToken;
    private String openId;
    private long expireTimeMillis;

    public QQToken(String appId) {
    }

    public String getAccessToken() {
        return accessToken;
    }

    /** expiresIn is in seconds from now; a value that is not a number leaves the token expired. */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        try {
            expireTimeMillis = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
        } catch (NumberFormatException e) {
            expireTimeMillis = 0;
        }
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public boolean isSessionValid() {
        return accessToken != null && System.currentTimeMillis() < expireTimeMillis;
    }
}
