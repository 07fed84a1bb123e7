// Stand-in for the DSP ad SDK's StringUtils, which cannot be had: an object's text, "" for null.
package com.zz.sdk.framework.utils;

public class StringUtils {

    public static String toString(Object obj) {
        return obj == null ? "" : obj.toString();
    }
}
