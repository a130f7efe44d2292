// Stand-in for the JD ad SDK (not on Maven Central): only the members JadAdNative and AdLoader use.
package com.jd.ad.sdk.jad_nw;

import android.content.Context;

import com.jd.ad.sdk.jad_hu.jad_cp;
import com.jd.ad.sdk.model.JadNativeSlot;
import com.jd.ad.sdk.model.error.JadError;

public class jad_hu implements jad_fs {
    /** The JD ad server is not here: every load answers no ad, and counts as a failure of its ad type. */
    @Override
    public void jad_an(Context context, JadNativeSlot slot, jad_cp callback, String trackId, int adKind) {
        com.jd.ad.sdk.jad_pc.jad_an.jad_an().jad_bo(slot.getAdType(), slot.getPlacementId());
        callback.jad_an(new JadError(jad_cp.NO_AD, "no ad"));
    }

    /** Reports a wrong size. */
    public void jad_an(String trackId, int sen, String placementId, int adKind, int height, int width) {
        com.jd.ad.sdk.jad_qd.jad_cp.jad_an(trackId, com.jd.ad.sdk.jad_qd.jad_cp.jad_jt, -700,
                "size " + width + "x" + height + " of " + placementId, sen);
    }
}
