/*
 * Turns timestamps held as text into yyyy-MM-dd HH:mm:ss strings in the device's default time
 * zone. formatDateString returns text that already has both '-' and ':' as it is. Otherwise it
 * keeps the part between '(' and ')' when both appear, reads it as epoch milliseconds through
 * parseLongRange and formats it. toDateOnly cuts that result down to the date part.
 */
package com.rd.common;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;

public class DateUtil {

    /**
     * Returns 0 for null, for indexes out of range and for non-numeric text, so a real zero and a
     * failure look the same to callers.
     */
    public static long parseLongRange(String s,int start,int end) {
        long res = 0;
        if (s!=null ) {
            try {
                s = s.substring(start,end);
                res = Long.parseLong(s);
            }catch(Exception eee){}
        }
        return res;
    }


    public static String formatTimestamp(long timeStamp) {
        return formatDateString(String.valueOf(timeStamp));
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatDateString(String k_timeStamp) {
        try {
            if (k_timeStamp != null) {
                if (k_timeStamp.contains("-") && k_timeStamp.contains(":")) {
                    return k_timeStamp;
                } else {
                    if (k_timeStamp.contains("(") && k_timeStamp.contains(")")) {
                        k_timeStamp = substringBetweenMarkers(k_timeStamp, "(", ")");
                    }
                    // Unparsable text becomes 0 here and is formatted as the epoch instant rather
                    // than failing.
                    long k_day = parseLongRange(k_timeStamp,0,k_timeStamp.length());
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    return formatter.format(k_day);
                }
            }
        } catch (Exception eee) {
        }
        return null;
    }

    private static String substringBetweenMarkers(String content, String beginMark, String endMark) {
        if (content != null) {
            // A missing marker makes indexOf return -1, and adding 1 then starts the cut at 0. For
            // "(123)" the start is 0 + 1 = 1 and the end is 4, which gives "123".
            int nBegin = content.indexOf(beginMark, 0);
            if ((nBegin + 1) == -1) {
                nBegin = 0;
            } else {
                nBegin = nBegin + 1;
            }
            int nEnd = content.indexOf(endMark, 0);
            // With no end marker the cut runs to the end of the text.
            if (nEnd == -1) {
                nEnd = content.length();
            }
            return content.substring(nBegin, nEnd);
        }
        return null;
    }

    @SuppressLint("SimpleDateFormat")
	public static String toDateOnly(String dateContent) {
        if (dateContent!=null) {
            try {
                String time = formatDateString(dateContent);
                // The first ten characters are the yyyy-MM-dd part. A null from formatDateString,
                // or passed-through text shorter than ten characters, throws here and the method
                // returns null.
                return time.substring(0, 10);
            }catch (Exception e){}
        }
        return null;
    }
}
