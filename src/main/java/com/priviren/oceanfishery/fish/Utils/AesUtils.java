package com.priviren.oceanfishery.fish.Utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The password encryption the WeChat-era login, register and reset calls send: AES/ECB/PKCS5Padding
 * with the app's key, as Base64 on one line.
 */
public class AesUtils {
    private static final String KEY = "PrivirenFishery1";

    public static String aesEncrypt(String content) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.US_ASCII), "AES"));
        return Base64.encodeToString(cipher.doFinal(content.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
