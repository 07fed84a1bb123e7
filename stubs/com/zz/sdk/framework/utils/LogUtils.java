// Stand-in for the DSP ad SDK's LogUtils, which cannot be had: android.util.Log.
package com.zz.sdk.framework.utils;

import android.util.Log;

public class LogUtils {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
