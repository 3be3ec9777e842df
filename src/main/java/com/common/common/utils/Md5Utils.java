/*
 * Hashes a file with MD5 by streaming it in 8192-byte chunks, then writes the 16-byte digest as 32
 * lower-case hex characters.
 */
package com.common.common.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a file, as lower-case hex.
 */
public class Md5Utils {
    public static String getFileMd5(String path) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        // A missing or unreadable file throws IOException from here; the stream is closed even on
        // failure.
        try (InputStream in = new FileInputStream(path)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            // %02x keeps leading zeros, so the byte 0x0a gives "0a", not "a"; a negative byte such
            // as -1 gives "ff".
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
