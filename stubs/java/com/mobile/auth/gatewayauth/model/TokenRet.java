/*
 * Stand-in for Aliyun's one-key sign-in SDK (not served; see PhoneNumberAuthHelper): a token
 * request's result JSON, read.
 */
package com.mobile.auth.gatewayauth.model;

import org.json.JSONObject;

public class TokenRet {
    private String code;
    private String msg;

    public static TokenRet fromJson(String json) {
        TokenRet ret = new TokenRet();
        JSONObject o;
        try {
            o = new JSONObject(json);
        } catch (Exception e) {
            o = new JSONObject();
        }
        ret.code = o.optString("code");
        ret.msg = o.optString("msg");
        return ret;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
