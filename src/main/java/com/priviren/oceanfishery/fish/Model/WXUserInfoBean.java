/*
 * Holds WeChat's user-info answer. Gson fills it, mapping each JSON key through @SerializedName.
 */
package com.priviren.oceanfishery.fish.Model;

import com.google.gson.annotations.SerializedName;

/**
 * WeChat's answer to sns/userinfo; errcode/errmsg are set instead when WeChat refuses.
 */
public class WXUserInfoBean {
    @SerializedName("openid")
    private String openid;
    @SerializedName("unionid")
    private String unionid;
    @SerializedName("nickname")
    private String nickname;
    /**
     * Stays 0 when the answer carries no errcode, so 0 means no error was reported.
     */
    @SerializedName("errcode")
    private int errCode;
    @SerializedName("errmsg")
    private String errMsg;

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getNickname() {
        return nickname;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
