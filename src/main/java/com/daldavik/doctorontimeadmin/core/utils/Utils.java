/*
 * Normalizes a string so that null and empty both come back as an empty string, and any other
 * value is returned as given.
 */
package com.daldavik.doctorontimeadmin.core.utils;

public class Utils {
    public static String checkString(String value){
        if(value==null || value.length() == 0)
            return "";
        else
            return value;
    }
}
