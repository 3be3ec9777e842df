/*
 * Copies every entry of one JSON object into another, turning Date values into text with the
 * compact date-time pattern. Date values are converted at the top level and as direct array
 * elements. A separate method converts a time zone's offset at a given instant into hours.
 */
package com.common.newstatistic.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonDateUtil {
    /**
     * 将src中的所有键值复制到dst，Date值（包括数组中的）格式化为字符串
     *
     * @param src
     * @param dst
     * @throws JSONException
     */
    public static void copyWithFormattedDates(JSONObject src, JSONObject dst) throws JSONException {
        for(final Iterator<String> iterator = src.keys();iterator.hasNext();){
            String key = iterator.next();
            Object val = src.get(key);
            if(val instanceof Date){
                // A new formatter is built for each value with pattern "yyyyMMdd HH:mm:ss" and
                // Locale.CHINA; no zone is set, so it uses the default time zone.
                String newVal = new SimpleDateFormat(StatConstants.DATE_TIME_COMPACT_FORMAT, Locale.CHINA).format((Date) val);
                dst.put(key,newVal);
            }else if(val instanceof JSONArray){
                JSONArray array = (JSONArray) val;
                JSONArray formattedArray = new JSONArray();
                // Only direct array elements are checked, so Dates inside nested arrays or objects
                // are copied unchanged.
                for(int i=0;i<array.length();i++){
                    Object obj = array.get(i);
                    if(obj instanceof Date){
                        formattedArray.put(
                                new SimpleDateFormat(StatConstants.DATE_TIME_COMPACT_FORMAT, Locale.CHINA).format((Date) obj)
                        );
                    }else{
                        formattedArray.put(obj);
                    }
                }
                dst.put(key,formattedArray);
            }else{
                // Non-Date values, including nested JSONObjects, are put into dst as the same
                // object.
                dst.put(key,val);
            }
        }
    }
    /**
     * 获取时区偏移,偏差值以小时为单位<br>
     * @param time 时间戳
     * @param tz 为null时使用默认时区
     * @return
     */
    public static double getTimeZoneOffsetHours(long time,TimeZone tz){
        TimeZone timeZone = tz == null ? TimeZone.getDefault() : tz;
        // getOffset gives milliseconds, including daylight saving at that instant; for example
        // 19800000 ms / 3600000 = 5.5 hours.
        return timeZone.getOffset(time) / (1000d * 60 * 60);
    }
}
