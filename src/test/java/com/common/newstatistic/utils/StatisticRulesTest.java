/*
 * Plain JUnit checks, without Robolectric, of Base64Codec's encoding, decoding and error messages,
 * and of JsonDateUtil's date copying and time-zone offset arithmetic.
 */
package com.common.newstatistic.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.Date;
import java.util.TimeZone;

public class StatisticRulesTest {

    @Test
    public void base64RoundTripsWithEachPadding() {
        // Inputs of 3, 4 and 5 bytes leave remainders 0, 1 and 2 mod 3. They encode with no
        // padding, "==" and "=" respectively.
        String[] texts = {"abc", "abcd", "abcde"};
        String[] encoded = {"YWJj", "YWJjZA==", "YWJjZGU="};
        for (int i = 0; i < texts.length; i++) {
            assertEquals(encoded[i], Base64Codec.encodeString(texts[i]));
            assertEquals(texts[i], Base64Codec.decodeToString(encoded[i]));
        }
    }

    @Test
    public void base64RefusesBadLengthAndIllegalCharacters() {
        // "YWJ" has length 3 and must fail the multiple-of-4 check. The other two have length 4
        // but contain a character outside the alphabet, so the expected message is chosen by
        // length below.
        for (String bad : new String[]{"YWJ", "YW*j", "YWJ\u00e9"}) {
            try {
                Base64Codec.decodeString(bad);
                fail(bad);
            } catch (IllegalArgumentException expected) {
                assertTrue(expected.getMessage().contains(bad.length() % 4 != 0 ? "multiple of 4" : "Illegal character"));
            }
        }
    }

    @Test
    public void datesAreFormattedInObjectsAndArrays() throws Exception {
        TimeZone old = TimeZone.getDefault();
        // Fixing the default zone at GMT+8 makes the epoch format as 08:00 on 1 January 1970. The
        // finally block restores the zone so other tests are unaffected.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
        try {
            Date date = new Date(0);
            JSONObject nested = new JSONObject().put("d", date);
            JSONObject src = new JSONObject().put("at", date).put("list", new JSONArray().put(date).put(2))
                    .put("inner", nested).put("n", 1);
            // dst starts with n = 0, and the copy must overwrite it with the source's 1.
            JSONObject dst = new JSONObject().put("n", 0);
            JsonDateUtil.copyWithFormattedDates(src, dst);

            assertEquals("19700101 08:00:00", dst.getString("at"));
            assertEquals("19700101 08:00:00", dst.getJSONArray("list").getString(0));
            assertEquals(2, dst.getJSONArray("list").getInt(1));
            // Dates at the top level and inside an array come back formatted, but a Date inside a
            // nested object is left as a Date.
            assertTrue(dst.getJSONObject("inner").get("d") instanceof Date);
            assertEquals(1, dst.getInt("n"));
        } finally {
            TimeZone.setDefault(old);
        }
    }

    @Test
    public void zoneOffsetKeepsHalfHours() {
        // Half-hour zones come back as fractional hours, 5.5 and -3.5, not as rounded whole hours.
        assertEquals(5.5, JsonDateUtil.getTimeZoneOffsetHours(0, TimeZone.getTimeZone("Asia/Kolkata")), 0);
        assertEquals(-3.5, JsonDateUtil.getTimeZoneOffsetHours(0, TimeZone.getTimeZone("GMT-03:30")), 0);
    }
}
