/*
 * Converts a "yyyy-MM-dd HH:mm" string in the device time zone to epoch milliseconds, returning 0
 * when the string does not parse.
 */
package com.telvator.client.app.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class DateUtil {

    public static long dateToStamp(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
