// Stand-in for the ad library's DspShowManager, which cannot be had: it counts the day's app opens
// and splash ads in SharedPreferences and lets every ad type show.
package com.dbs;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DspShowManager {
    private final ShareprefereUtil store;

    private DspShowManager(Context context) {
        store = ShareprefereUtil.getInstance(context);
    }

    /** The counts live in SharedPreferences, so each call wraps the same store. */
    public static DspShowManager getInstance(Context context) {
        return new DspShowManager(context);
    }

    public void addDayOpen() {
        addToday("DAY_OPEN_");
    }

    public void addSplashCount() {
        addToday("SPLASH_COUNT_");
    }

    public boolean show(int adType) {
        return true;
    }

    private void addToday(String prefix) {
        String key = prefix + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        store.saveData(key, store.getData(key, 0) + 1);
    }
}
