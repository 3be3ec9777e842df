/*
 * Loads an asset file whole into memory and decodes it as UTF-8; try-with-resources closes the
 * stream, and a failure to open or read propagates as IOException.
 */
package com.common.common.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads a text file that ships in the assets.
 */
public class AssetsUtil {
    public static String readText(Context context, String name) throws IOException {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            // Decoding only after all chunks are joined keeps a multi-byte character that is split
            // across two 4096-byte reads intact.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
