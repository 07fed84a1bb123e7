// Stand-in for the DSP ad SDK's DspAdManager, which cannot be had: it holds whether ad reports may
// be uploaded.
package com.zz.sdk.core;

public class DspAdManager {
    private static final DspAdManager instance = new DspAdManager();

    public boolean canUpload = true;

    public static DspAdManager getInstance() {
        return instance;
    }
}
