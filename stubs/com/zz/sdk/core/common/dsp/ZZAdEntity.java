// Stand-in for the DSP ad SDK's ZZAdEntity, which cannot be had: the ad an answer carries, by type.
package com.zz.sdk.core.common.dsp;

import java.io.Serializable;

public class ZZAdEntity implements Serializable {
    private final int dspType;

    public ZZAdEntity(int dspType) {
        this.dspType = dspType;
    }

    public int getDspType() {
        return dspType;
    }
}
