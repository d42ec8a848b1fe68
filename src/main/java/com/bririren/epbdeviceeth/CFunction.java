/*
 * Stateless static helpers for null-safe strings, writing text to a file, formatting the current
 * time and picking the larger or smaller of three ints. Nothing is kept between calls, so they can
 * be called in any order.
 */
package com.bririren.epbdeviceeth;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

//---------------:通用共用函數
public class CFunction {
    //----------:Parameter
    public static final Character ALIPAY = 'A';
    public static final Character WEPAY = 'B';
    public static final Character UNIONPAY = 'E';
    
    /******************************************************
    /   getString: Return correct string
    /   Parameter :	input:input string
    /   return	       :(String) Output string, "" for null
    ******************************************************/
    public static String getString(String input) {
        // A null input becomes the empty string, so callers can concatenate or compare without a
        // null check; any other value, including an empty string, is returned unchanged.
        if (null == input) {
            return "";
        } else {
            return input;
        }
    }
    //-------------------:存字串至檔案
    public static boolean stringToFile(String fileName, String str) throws Exception {
        // A null str throws NullPointerException here, before any file is opened or truncated.
        byte[] buffer = str.getBytes("UTF-8");
        FileOutputStream out;
        // Opening truncates an existing file or creates a new one; true comes back only when write
        // and close succeed, otherwise the exception propagates rather than a false result.
        out = new FileOutputStream(fileName);
        try {
            out.write(buffer);
        } finally {
            out.close();
        }
        return true;
    }
    
    //---------------------:取系統時間
    public static String fGet_Time(String sFormat) {
        Date dCur = new Date();
        // The pattern uses SimpleDateFormat syntax with the default time zone and locale; an
        // invalid pattern throws IllegalArgumentException.
        SimpleDateFormat format = new SimpleDateFormat(sFormat);
        dCur.getTime();
        String sDatetime = format.format(dCur);
        return sDatetime;
    }
    //------:回傳三數中的最大值
    public static int fMax(int iA, int iB, int iC) {
        int iMax = 0;
        // Ties keep iA, which is the same value; e.g. fMax(3, 7, 5): 7 beats 3, then 5 is not
        // larger, so 7.
        if (iA >=iB) {
            iMax = iA;
        } else {
            iMax = iB;
        }
        if (iMax < iC) {
            iMax = iC;
        }
        return iMax;
    }
    //------:回傳三數中的最小值
    public static int fMin(int iA, int iB, int iC) {
        int iMin = 0;
        // e.g. fMin(4, 2, 9): 2 is below 4, then 9 is not smaller, so 2.
        if (iA >=iB) {
            iMin = iB;
        } else {
            iMin = iA;
        }
        if (iMin > iC) {
            iMin = iC;
        }
        return iMin;
    }
}
