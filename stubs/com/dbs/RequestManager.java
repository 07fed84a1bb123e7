// Stand-in for the ad library's RequestManager, which cannot be had: it makes no network call and
// answers every request with one plain placeholder ad of the asked type.
package com.dbs;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zz.sdk.core.DspAdApi;
import com.zz.sdk.core.common.dsp.ZZAdEntity;

public class RequestManager {

    /** Shows the placeholder ad in container, then answers with a ZZAdEntity of adType. */
    public static void commonRequest(int adType, RelativeLayout container, DspAdApi.ICallback callback) {
        TextView ad = new TextView(container.getContext());
        ad.setText("广告");
        ad.setGravity(Gravity.CENTER);
        ad.setBackgroundColor(Color.rgb(0x00, 0x96, 0x88));
        ad.setTextColor(Color.WHITE);
        container.addView(ad, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        Bundle expand = new Bundle();
        expand.putSerializable("zzAdEntity", new ZZAdEntity(adType));
        callback.onSuccess("{\"dspType\":" + adType + "}", expand);
    }
}
