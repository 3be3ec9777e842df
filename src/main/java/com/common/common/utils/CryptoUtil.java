/*
 * Turns Base64 cipher text back into UTF-8 text with AES; every failure, from a bad key length to
 * bad padding, is logged and reported as an empty string.
 */
package com.common.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the config server's answers: Base64 text of AES/ECB/PKCS#5 with the caller's key (its
 * UTF-8 bytes, 16 of them for AES-128). ECB takes no IV; callers pass null for it.
 */
public class CryptoUtil {
    private static final String TAG = "COM-CryptoUtil";

    /**
     * @return the plain text, or "" when the data cannot be decrypted
     */
    public static String decrypt(String data, String key, String iv) {
        try {
            // The key's byte length picks the AES variant; any length other than 16, 24 or 32
            // makes init throw, which lands in the catch.
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            // trim drops surrounding whitespace, such as a trailing newline, before the Base64
            // decoding.
            byte[] plain = cipher.doFinal(Base64.decode(data.trim(), Base64.DEFAULT));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtils.e(TAG, "decrypt error " + e);
            return "";
        }
    }
}
