/*
 * Converts text to a single-line Base64 string that uses '-' and '_' in place of '+' and '/'; a
 * null input throws NullPointerException.
 */
package com.common.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes a request payload for the ENCODE_DATA parameter: UTF-8 bytes in URL-safe Base64 with no
 * padding or line breaks, so the result goes into a URL as it is.
 */
public class EncodeUtil {
    public static String encode(String data) {
        return Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
