package com.common.newstatistic.utils;

/**
 * Stand-in. The real StringCodec decodes constants that the code hides from a reader; no working
 * decoder is written here, so decode leaves its input unchanged.
 */
public class StringCodec {
    public static String decode(String encoded) {
        return encoded;
    }
}
