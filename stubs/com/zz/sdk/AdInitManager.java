// Stand-in for the DSP ad SDK's AdInitManager, which cannot be had: it makes no network call and
// answers every ad request with one plain placeholder ad.
package com.zz.sdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zz.sdk.core.DspAdApi;

public class AdInitManager {
    private static final AdInitManager instance = new AdInitManager();

    public static AdInitManager getInstance(Context context) {
        return instance;
    }

    /** The real SDK registers the app with its ad server here; the stand-in has no server. */
    public void init() {
    }

    /** Shows the placeholder ad in adView and answers as the SDK does with an ad. */
    public void getAdToLoad(RelativeLayout adView, DspAdApi.ICallback callback) {
        TextView ad = new TextView(adView.getContext());
        ad.setText("广告");
        ad.setGravity(Gravity.CENTER);
        ad.setBackgroundColor(Color.rgb(0x3F, 0x51, 0xB5));
        ad.setTextColor(Color.WHITE);
        adView.addView(ad, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        callback.onSuccess("{}", new Bundle());
    }
}
