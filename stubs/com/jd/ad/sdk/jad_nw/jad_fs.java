// Stand-in for the JD ad SDK (not on Maven Central): only the members JadAdNative and AdLoader use.
package com.jd.ad.sdk.jad_nw;

import android.content.Context;

import com.jd.ad.sdk.jad_hu.jad_cp;
import com.jd.ad.sdk.model.JadNativeSlot;

public interface jad_fs {
    void jad_an(Context context, JadNativeSlot slot, jad_cp callback, String trackId, int adKind);
}
