/*
 * Substitutes the default only for null, so an empty string passes through.
 */
package com.baidu.bpit.android.utils;

public class Fallbacks {

    public static String to(String value, String defaultValue){
        if (value == null){
            return defaultValue;
        }
        return value;
    }
}
