// Stand-in for the DSP ad SDK's ZZHttpParameUtils, which cannot be had: the device's and the app's
// ids that go with a request, read from the device; null where the device refuses them.
package com.zz.sdk.core.common.http;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class ZZHttpParameUtils {

    public static String getIMEI(Context context) {
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String getIMSI(Context context) {
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String getMId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getAppId(Context context) {
        return context.getPackageName();
    }
}
