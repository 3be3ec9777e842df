/*
 * Stand-in. The real StringResolver decodes constants that the code hides from a reader (the
 * AdConstants URLs); no working decoder is written here, so decode leaves its input unchanged.
 */
package com.renralin.api.utils;

public class StringResolver {
    public static String decode(String encoded) {
        return encoded;
    }
}
