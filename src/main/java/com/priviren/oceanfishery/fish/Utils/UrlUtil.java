/*
 * Builds every server address by joining hyyyUrl, a fixed path and the encoded query values; no
 * method checks those values. vipUrl is joined once when the class loads, so a later change to
 * hyyyUrl moves every method's URL but not vipUrl.
 */
package com.priviren.oceanfishery.fish.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The server's addresses. The base is the system property fishery.server (default
 * http://localhost:18080); query values are URL-encoded.
 */
public class UrlUtil {
    /**
     * Not final, so tests can point it at another server and put it back afterwards, as
     * ChartActivityTest does.
     */
    public static String hyyyUrl = System.getProperty("fishery.server", "http://localhost:18080");
    public static String vipUrl = hyyyUrl + "/pay/vip";

    /**
     * null becomes an empty value, so "phone=" is still sent. URLEncoder uses form encoding, for
     * example "+86 138" becomes "%2B86+138".
     */
    private static String enc(String value) {
        try {
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java guarantees UTF-8 support, so this branch only satisfies the checked exception.
            throw new IllegalStateException(e);
        }
    }

    public static String url_getCkcode() {
        return hyyyUrl + "/app/sms/sendCode";
    }

    /**
     * Same name as the method above but a different path: sendCode takes no query, while getCode
     * carries the phone.
     */
    public static String url_getCkcode(String phone) {
        return hyyyUrl + "/app/sms/getCode?phone=" + enc(phone);
    }

    public static String url_login(String phone, String code) {
        return hyyyUrl + "/app/login/sms?phone=" + enc(phone) + "&code=" + enc(code);
    }

    public static String checkAccountNo(String accountNo) {
        return hyyyUrl + "/wx/app/checkAccountNo?accountNo=" + enc(accountNo);
    }

    public static String register() {
        return hyyyUrl + "/wx/app/register";
    }

    public static String backPwd() {
        return hyyyUrl + "/wx/app/backPwd";
    }

    public static String supplement() {
        return hyyyUrl + "/wx/app/supplement";
    }

    public static String checkBindNew(String unionid, String openid, String appversion, String deviceId,
                                      String deviceName, String nickname, int checkPhoneVersion) {
        // deviceId is sent as appFlag and deviceName as phoneVersion. The int checkPhoneVersion is
        // appended without encoding.
        return hyyyUrl + "/wx/app/checkBindNew?unionid=" + enc(unionid) + "&openid=" + enc(openid)
                + "&appversion=" + enc(appversion) + "&appFlag=" + enc(deviceId) + "&phoneVersion=" + enc(deviceName)
                + "&nickname=" + enc(nickname) + "&checkPhoneVersion=" + checkPhoneVersion;
    }

    public static String url_checkBindByPhone(String phone, String code, String appversion, String deviceId,
                                              String deviceName, int checkPhoneVersion) {
        // Passes a null accountNo, so the accountNo parameter is left out.
        return url_checkBindByPhone(phone, code, null, appversion, deviceId, deviceName, checkPhoneVersion);
    }

    /**
     * accountNo picks one of several accounts with that phone; null leaves it out.
     */
    public static String url_checkBindByPhone(String phone, String code, String accountNo, String appversion,
                                              String deviceId, String deviceName, int checkPhoneVersion) {
        // Only null leaves accountNo out; an empty string still sends "&accountNo=".
        return hyyyUrl + "/wx/app/checkBindByPhone?phone=" + enc(phone) + "&code=" + enc(code)
                + (accountNo == null ? "" : "&accountNo=" + enc(accountNo))
                + "&appversion=" + enc(appversion) + "&appFlag=" + enc(deviceId) + "&phoneVersion=" + enc(deviceName)
                + "&checkPhoneVersion=" + checkPhoneVersion;
    }

    public static String url_squidlog(String month, String mmsi) {
        return hyyyUrl + "/onboard/squidLog?month=" + enc(month) + "&mmsi=" + enc(mmsi);
    }

    /**
     * The arguments come in the order (mmsi, month), the reverse of url_squidlog's (month, mmsi).
     */
    public static String url_tunalog(String mmsi, String month) {
        return hyyyUrl + "/onboard/tunaLog?mmsi=" + enc(mmsi) + "&month=" + enc(month);
    }

    public static String url_squiddetaillog(String id) {
        return hyyyUrl + "/onboard/squidLogDetail?id=" + enc(id);
    }

    public static String url_tunadetaillog(String mmsi, String rq) {
        // rq is encoded like every other value, so a date such as "2024-01-05" passes unchanged.
        return hyyyUrl + "/onboard/tunaLogDetail?mmsi=" + enc(mmsi) + "&rq=" + enc(rq);
    }

    public static String getMemberInfoByUserId(String userId) {
        return hyyyUrl + "/pay/member/info?userId=" + enc(userId);
    }

    public static String searchInvoiceCompany(String keyword) {
        return hyyyUrl + "/pay/invoice/searchCompany?keyword=" + enc(keyword);
    }

    public static String FileQuery() {
        return hyyyUrl + "/layer/fileQuery";
    }

    public static String saveCrashLog() {
        return hyyyUrl + "/app/log/crash";
    }

    public static String uploadLog() {
        return hyyyUrl + "/app/log/upload";
    }
}
