/*
 * Holds WeChat's token answer. Gson fills it, and @SerializedName maps WeChat's snake_case keys
 * onto camelCase fields.
 */
package com.priviren.oceanfishery.fish.Model;

import com.google.gson.annotations.SerializedName;

/**
 * WeChat's answer to oauth2/access_token and oauth2/refresh_token; errcode/errmsg are set instead
 * when WeChat refuses.
 */
public class WXAccessTokenBean {
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("refresh_token")
    private String refreshToken;
    @SerializedName("openid")
    private String openid;
    /**
     * A primitive int, so it stays 0 when WeChat sends no errcode; 0 therefore means no error was
     * reported.
     */
    @SerializedName("errcode")
    private int errCode;
    @SerializedName("errmsg")
    private String errMsg;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getOpenid() {
        return openid;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
