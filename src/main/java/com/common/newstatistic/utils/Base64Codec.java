/*
 * Converts between bytes and standard Base64 text, using the alphabet A–Z, a–z, 0–9, '+', '/' with
 * '=' padding on output. A static initializer fills a 64-entry encode table and a 128-entry decode
 * table before any method can run, and both directions read these shared tables. The String
 * helpers are thin wrappers: encodeString goes through encodeToChars to encode, and decodeToString
 * goes through decodeString to decode. Strings are turned to and from bytes with the platform
 * default charset.
 */
package com.common.newstatistic.utils;

// base64编码
public class Base64Codec {
    /**
     * Base64 Mapping table
     */
    private static char[] ENCODE_TABLE = new char[64];
    private static byte[] DECODE_TABLE;

    static {
        int i, offset;
        char c;
        for (i = 0, offset = 'A', c = (char) offset; c <= 'Z'; i++, offset++, c = (char) offset) {
            ENCODE_TABLE[i] = c;
        }
        for (offset = 'a', c = (char) offset; c <= 'z'; i++, offset++, c = (char) offset) {
            ENCODE_TABLE[i] = c;
        }
        for (offset = '0', c = (char) offset; c <= '9'; i++, offset++, c = (char) offset) {
            ENCODE_TABLE[i] = c;
        }
        ENCODE_TABLE[i++] = '+';
        ENCODE_TABLE[i] = '/';

        // The decode table is indexed by char code and covers only ASCII (0–127), so decode must
        // reject larger codes before it looks them up.
        DECODE_TABLE = new byte[128];
        // Every code starts as -1, so decode can detect any character outside the 64-symbol
        // alphabet.
        for (i = 0; i < DECODE_TABLE.length; ++i)
            DECODE_TABLE[i] = -1;
        // This is the inverse of the encode table; for example '+' sits at index 62, so
        // DECODE_TABLE['+'] becomes 62.
        for (i = 0; i < 64; ++i)
            DECODE_TABLE[ENCODE_TABLE[i]] = (byte) i;
    }

    // decode
    public static byte[] decode(char[] base64) {
        int len = base64.length;
        // The length check runs before padding is stripped, so a padded group still counts as four
        // characters.
        if (len % 4 != 0)
            throw new IllegalArgumentException("Length of Base64 encoded input string is not a multiple of 4.");
        while (len > 0 && base64[len - 1] == '=')
            len--;
        // Each character carries 6 bits. For example "QQ==" leaves len 2, giving 2*3/4 = 1 byte,
        // and "QUI=" leaves len 3, giving 9/4 = 2 bytes.
        int outLength = len * 3 / 4;
        byte[] result = new byte[outLength];
        int outIndex = 0;
        int tempIndex = 0;
        while (tempIndex < len) {
            int i0 = base64[tempIndex++];
            int i1 = base64[tempIndex++];
            // A missing trailing char is read as 'A' (value 0), adding only zero bits; the
            // outLength checks below drop its bytes.
            int i2 = tempIndex < len ? base64[tempIndex++] : 'A';
            int i3 = tempIndex < len ? base64[tempIndex++] : 'A';

            if (i0 > 127 || i1 > 127 || i2 > 127 || i3 > 127)
                throw new IllegalArgumentException("Illegal character in Base64 encoded data.");

            int b0 = DECODE_TABLE[i0];
            int b1 = DECODE_TABLE[i1];
            int b2 = DECODE_TABLE[i2];
            int b3 = DECODE_TABLE[i3];

            if (b0 < 0 || b1 < 0 || b2 < 0 || b3 < 0)
                throw new IllegalArgumentException("Illegal character in Base64 encoded data.");

            // Four 6-bit values make 24 bits, which are split here into three 8-bit outputs.
            int o0 = (b0 << 2) | (b1 >>> 4);
            int o1 = ((b1 & 0xf) << 4) | (b2 >>> 2);
            int o2 = ((b2 & 3) << 6) | b3;

            result[outIndex++] = (byte) o0;
            // These checks stop a final partial group from writing filler bytes past outLength.
            if (outIndex < outLength)
                result[outIndex++] = (byte) o1;
            if (outIndex < outLength)
                result[outIndex++] = (byte) o2;
        }
        return result;
    }

    // encode
    public static String encodeString(String src) {
        return new String(encodeToChars(src.getBytes()));
    }

    public static char[] encode(byte[] src, int len) {
        // Each started group of 3 bytes yields 4 chars; for example len 4 gives (4+2)/3*4 = 8
        // chars, one full group plus one padded group.
        int blen = (len + 2) / 3 * 4;
        char[] td = new char[blen];
        // Only the first len bytes of src are encoded, so len may be smaller than src.length.
        for (int i = 0, t = 0, b; i < len; ) {
            b = (src[i++] & 0xff);
            int o0 = b >>> 2;
            int b0 = (b & 3);
            // One leftover byte gives two chars plus "=="; for example 0x41 gives o0 = 16 ('Q')
            // and b0<<4 = 16 ('Q'), so the output is "QQ==".
            if (i >= len) {
                td[t++] = ENCODE_TABLE[o0];
                td[t++] = ENCODE_TABLE[b0 << 4];
                td[t++] = '=';
                td[t++] = '=';
                break;
            }
            b = (src[i++] & 0xff);
            int o1 = (b0 << 4) | (b >>> 4);
            int b1 = (b & 0xf);
            // Two leftover bytes give three chars plus a single '='.
            if (i >= len) {
                td[t++] = ENCODE_TABLE[o0];
                td[t++] = ENCODE_TABLE[o1];
                td[t++] = ENCODE_TABLE[b1 << 2];
                td[t++] = '=';
                break;
            }
            b = (src[i++] & 0xff);
            int o2 = (b1 << 2) | (b >>> 6);
            int b2 = (b & 0x3f);
            td[t++] = ENCODE_TABLE[o0];
            td[t++] = ENCODE_TABLE[o1];
            td[t++] = ENCODE_TABLE[o2];
            td[t++] = ENCODE_TABLE[b2];
        }

        return td;
    }

    public static String decodeToString(String base64) {
        return new String(decodeString(base64));
    }

    public static byte[] decodeString(String base64) {
        return decode(base64.toCharArray());
    }

    public static char[] encodeToChars(byte[] src) {
        return encode(src, src.length);
    }
}
