/*
 * Stand-in. The real StringCodec decodes constants that the code hides from a reader; no working
 * decoder is written here, so decode leaves its input unchanged.
 */
package com.common.newstatistic.utils;

public class StringCodec {
    public static String decode(String encoded) {
        return encoded;
    }
}
