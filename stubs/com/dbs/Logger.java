// Stand-in for the ad library's Logger, which cannot be had: android.util.Log under the tag "dbs".
package com.dbs;

import android.util.Log;

public class Logger {

    public static void e(String msg) {
        Log.e("dbs", msg);
    }
}
