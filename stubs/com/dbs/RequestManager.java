// Stand-in for the ad library's RequestManager, which cannot be had: it hands each request on to
// the DSP SDK's stand-in, which shows one plain placeholder ad, and answers with the asked type.
package com.dbs;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.zz.sdk.AdInitManager;
import com.zz.sdk.core.DspAdApi;
import com.zz.sdk.core.common.dsp.ZZAdEntity;

public class RequestManager {

    /** Loads the ad into container, then answers with a ZZAdEntity of adType. */
    public static void commonRequest(final int adType, RelativeLayout container, final DspAdApi.ICallback callback) {
        AdInitManager.getInstance(container.getContext()).getAdToLoad(container, new DspAdApi.ICallback() {
            @Override
            public void onSuccess(String json, Bundle expand) {
                expand.putSerializable("zzAdEntity", new ZZAdEntity(adType));
                callback.onSuccess(json, expand);
            }

            @Override
            public void onFail(String errorCode, Bundle expand) {
                callback.onFail(errorCode, expand);
            }
        });
    }
}
