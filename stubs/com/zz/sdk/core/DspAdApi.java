// Stand-in for the DSP ad SDK's DspAdApi, which cannot be had: the callback type the SDK answers
// through, and a polling call that has no ad server to poll here.
package com.zz.sdk.core;

import android.os.Bundle;

public class DspAdApi {

    public interface ICallback {
        void onSuccess(String json, Bundle expand);

        void onFail(String errorCode, Bundle expand);
    }

    /** The real SDK polls its ad server for new ads; the stand-in has no server. */
    public static void onPolling() {
    }
}
