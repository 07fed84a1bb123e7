// Stand-in for the ad library's ShareprefereUtil, which cannot be had: ints kept in the app's
// SharedPreferences.
package com.dbs;

import android.content.Context;
import android.content.SharedPreferences;

public class ShareprefereUtil {
    private final SharedPreferences preferences;

    private ShareprefereUtil(Context context) {
        preferences = context.getSharedPreferences("dbs", Context.MODE_PRIVATE);
    }

    /** Android keeps one SharedPreferences a name, so each call wraps the same store. */
    public static ShareprefereUtil getInstance(Context context) {
        return new ShareprefereUtil(context);
    }

    public int getData(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void saveData(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
