package com.priviren.oceanfishery.fish.Utils;

/**
 * WeChat's values for this app. apiUrl is WeChat's API host, or the system property fishery.wxapi
 * (runs on this machine point it at the stand-in).
 */
public class WXUtil {
    public static final String appId = "YOUR_WX_APP_ID";
    public static final String partnerId = "YOUR_WX_PARTNER_ID";
    public static final String packageValue = "Sign=WXPay";
    public static String apiUrl = System.getProperty("fishery.wxapi", "https://api.weixin.qq.com");
}
