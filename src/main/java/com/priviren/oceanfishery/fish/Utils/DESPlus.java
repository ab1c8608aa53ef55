package com.priviren.oceanfishery.fish.Utils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The password encryption of the old password login (LoginOldActivity): DES/ECB/PKCS5Padding with
 * the key string's UTF-8 bytes in 8 zero-padded bytes, as lowercase hex.
 */
public class DESPlus {
    private final SecretKeySpec key;

    public DESPlus(String strKey) {
        key = new SecretKeySpec(Arrays.copyOf(strKey.getBytes(StandardCharsets.UTF_8), 8), "DES");
    }

    public String encrypt(String strIn) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        StringBuilder hex = new StringBuilder();
        for (byte b : cipher.doFinal(strIn.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
