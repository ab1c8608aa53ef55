/*
 * A generic response envelope holding a string code, a message and a payload of type T.
 */
package com.priviren.oceanfishery.fish.Model;

import com.google.gson.annotations.SerializedName;

public class Result<T> {

    /**
     * Gson reads the code from either CODE or code in the JSON, but it always writes the field as
     * CODE.
     */
    @SerializedName(value = "CODE",alternate = {"code"})
    private String CODE;
    private String MSG;
    /**
     * For Gson to build this payload as T, it needs the full generic type, for example from a
     * TypeToken. Parsed with the raw Result class, object payloads come back as maps.
     */
    private T DATA;

    public Result() {
    }

    /**
     * The argument order is message, code, data, which differs from the field order.
     */
    public Result(String msg, String code, T data) {
        MSG = msg;
        CODE = code;
        DATA = data;
    }

    public String getMSG() {
        return MSG;
    }

    public void setMSG(String MSG) {
        this.MSG = MSG;
    }

    public String getCODE() {
        return CODE;
    }

    public void setCODE(String CODE) {
        this.CODE = CODE;
    }

    public T getDATA() {
        return DATA;
    }

    public void setDATA(T DATA) {
        this.DATA = DATA;
    }


}
