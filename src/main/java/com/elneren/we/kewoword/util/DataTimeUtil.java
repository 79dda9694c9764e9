package com.elneren.we.kewoword.util;

public class DataTimeUtil {

    /** "yyyy-M-d" / "yyyy-MM-dd" to Unix seconds; -1 when it does not parse. */
    public static int StringToTimestamp(String date) {
        try {
            return (int) DateUtils.getTimefromDate(date);
        } catch (Exception e) {
            return -1;
        }
    }
}
