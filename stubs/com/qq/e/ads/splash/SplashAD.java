// Stand-in for the GDT ad SDK's SplashAD, which cannot be had: it makes no network call, shows one
// plain placeholder ad in the given view and reports it as presented, then dismissed when its time
// has run out.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class SplashAD {

    public SplashAD(Activity activity, ViewGroup container, String appId, String posId, final SplashADListener listener, int fetchDelay) {
        TextView ad = new TextView(activity);
        ad.setText("广告");
        ad.setGravity(Gravity.CENTER);
        ad.setBackgroundColor(Color.rgb(0xE9, 0x1E, 0x63));
        ad.setTextColor(Color.WHITE);
        container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                listener.onADPresent();
            }
        });
        handler.postDelayed(new Runnable() {
            public void run() {
                listener.onADDismissed();
            }
        }, fetchDelay);
    }
}
