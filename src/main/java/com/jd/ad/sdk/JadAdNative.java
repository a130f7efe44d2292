/*
 * Deprecated loader for banner, splash, feed and interstitial ads, all four built on one pipeline.
 * It lazily obtains the shared loader jad_an_3, creates a track id and fails with code 20011 on an
 * empty placement id. It then sets sen and the ad type, stops if the request gate blocks, and
 * fails with -700 on a non-positive or illegal size. Otherwise it stores the resolved image size
 * in the slot and passes the request on. The formats differ only in ad type (5, 1, 2, 4), size
 * resolver and format constant; getInstance returns the single instance held by jad_bo.
 */
package com.jd.ad.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.jd.ad.sdk.core.an.JadNativeAdCallback;
import com.jd.ad.sdk.jad_kt.jad_cn;
import com.jd.ad.sdk.jad_kt.jad_na;
import com.jd.ad.sdk.jad_nw.jad_fs;
import com.jd.ad.sdk.jad_nw.jad_hu;
import com.jd.ad.sdk.jad_nw.jad_jw;
import com.jd.ad.sdk.jad_qd.jad_cp;
import com.jd.ad.sdk.jad_yj.jad_an;
import com.jd.ad.sdk.model.JadNativeSlot;
import com.jd.ad.sdk.model.error.JadError;
import com.jd.ad.sdk.model.error.JadErrorBuilder;

@Deprecated
public class JadAdNative {

    /**
     * Created by the first load call and then reused by all later ones; the size-failure paths
     * cast it to jad_hu, so the object returned by jad_jw.jad_an().jad_an() must be one.
     */
    public jad_fs jad_an_3;

    /**
     * Holder idiom: jad_an is built when jad_bo is first initialised, which happens on the first
     * getInstance call, and JVM class initialisation makes that single creation thread-safe. The
     * public constructor still allows other instances.
     */
    public static class jad_bo {
        public static JadAdNative jad_an = new JadAdNative();
    }

    public static JadAdNative getInstance() {
        return jad_bo.jad_an;
    }

    public JadAdNative() {

    }

    /**
     * Reports an empty placement id under code 20011 with the slot's current sen; callers reach
     * this before setting sen, so whatever value the slot already held is sent.
     */
    public void jad_an(String trackId, JadNativeSlot slot) {
        jad_cp.jad_an(trackId, jad_cp.jad_jt, 20011, "placement id is null", slot.getSen());
    }

    public void loadBannerAd(Context context, final JadNativeSlot slot, final JadNativeAdCallback callback) {

        if (jad_an_3 == null) {
            jad_an_3 = jad_jw.jad_an().jad_an();
        }

        // A fresh track id per call tags every report made for this request.
        String trackId = jad_cn.jad_an();

        // TextUtils.isEmpty treats null and "" alike, so both end the request here, with the
        // callback, if any, told first.
        if (TextUtils.isEmpty(slot.getPlacementId())) {
            jad_na.jad_bo("[load] JadBanner native Ad placementId is null");
            if (callback != null) {
                callback.nativeAdDidFail(null, JadErrorBuilder.buildError(20011, "placement id is null"));
            }
            jad_an(trackId, slot);
            return;
        }

        // sen must be set before the gate check and the failure reports below, all of which send
        // it.
        slot.setSen(jad_an.jad_cp(slot.getPlacementId()));

        // The gate check reads this type, so it has to be set first.
        slot.setAdType(5);

        // True means the request was blocked and the callback, when present, already has the
        // error; nothing else runs.
        if (jad_an(trackId, slot, callback)) {
            return;
        }

        float height = slot.getHeight();
        float width = slot.getWidth();

        // Both sides must be positive; a 0 x 250 slot fails here with -700 and a size report,
        // before any size resolution.
        if (height <= 0 || width <= 0) {
            jad_na.jad_bo("[load] JadBanner err height or width (" + height + " , " + width + ")");
            if (callback != null) {
                callback.nativeAdDidFail(null, JadErrorBuilder.buildError(-700, "Jad wrong height or width"));
            }
            ((jad_hu) jad_an_3).jad_an(trackId, slot.getSen(), slot.getPlacementId(), com.jd.ad.sdk.jad_jt.jad_an.jad_bo.jad_jt, (int) slot.getHeight(), (int) slot.getWidth());
            return;
        }

        // Only logs when width exceeds 400; the request carries on either way.
        jad_an(width, height);

        com.jd.ad.sdk.jad_nw.jad_an adSize = com.jd.ad.sdk.jad_nw.jad_an.jad_an(slot.getWidth(), slot.getHeight());
        // ILLEGAL_SIZE is a sentinel compared by reference; a slot with positive sides can still
        // fail here with the same -700 error.
        if (com.jd.ad.sdk.jad_nw.jad_an.ILLEGAL_SIZE == adSize) {
            jad_na.jad_bo("[load] JadBanner native Ad Size is illegal");
            if (callback != null) {
                callback.nativeAdDidFail(null, JadErrorBuilder.buildError(-700, "Jad wrong height or width"));
            }
            ((jad_hu) jad_an_3).jad_an(trackId, slot.getSen(), slot.getPlacementId(), com.jd.ad.sdk.jad_jt.jad_an.jad_bo.jad_jt, (int) slot.getHeight(), (int) slot.getWidth());
            return;
        }

        // The resolved size, not the raw slot dimensions, becomes the image size: jad_cp as width
        // and jad_an as height.
        slot.setAdImageWidth(adSize.jad_cp());
        slot.setAdImageHeight(adSize.jad_an());

        // The callback is wrapped in a jad_cp before hand-off; jad_jt is the same format constant
        // used in the failure reports above.
        jad_an_3.jad_an(context, slot, new com.jd.ad.sdk.jad_hu.jad_cp(callback), trackId, com.jd.ad.sdk.jad_jt.jad_an.jad_bo.jad_jt);
    }

    /**
     * Gate check shared by all four formats. A fail count is read for the slot's ad type, and the
     * blocked decision takes that count and the placement id. A blocked request gets an error
     * whose code jad_bo derives from the count.
     */
    private boolean jad_an(String trackId, JadNativeSlot slot, JadNativeAdCallback callback) {
        int failCount = com.jd.ad.sdk.jad_pc.jad_an.jad_an().jad_an(true, slot.getAdType());
        boolean blocked = com.jd.ad.sdk.jad_pc.jad_an.jad_an().jad_an(failCount, slot.getPlacementId());
        if (blocked) {
            if (callback != null) {
                callback.nativeAdDidFail(null, new JadError(com.jd.ad.sdk.jad_pc.jad_an.jad_an().jad_bo(failCount), "request error"));
                jad_cp.jad_an(trackId, jad_cp.jad_er, com.jd.ad.sdk.jad_pc.jad_an.jad_an().jad_bo(failCount), "request error");
            }
            return true;
        }
        return false;
    }

    /**
     * Same pipeline as loadBannerAd, with ad type 1, size resolver jad_er and format constant
     * jad_cp.
     */
    public void loadSplashAd(Context context, final JadNativeSlot slot, final JadNativeAdCallback callback) {
        if (jad_an_3 == null) {
            jad_an_3 = jad_jw.jad_an().jad_an();
        }

        String trackId = jad_cn.jad_an();

        if (TextUtils.isEmpty(slot.getPlacementId())) {
            jad_na.jad_bo("[load] JadSplash native Ad placementId is null");
            if (callback != null) {
                callback.nativeAdDidFail(null, JadErrorBuilder.buildError(20011, "placement id is null"));
            }
            jad_an(trackId, slot);
            return;
        }

        slot.setSen(jad_an.jad_cp(slot.getPlacementId()));

        slot.setAdType(1);

        if (jad_an(trackId, slot, callback)) {
            return;
        }

        float height = slot.getHeight();
        float width = slot.getWidth();

        if (height <= 0 || width <= 0) {
            jad_na.jad_bo("[load] JadSplash err height or width (" + height + " , " + width + ")");
            if (callback != null) {
                callback.nativeAdDidFail(null, JadErrorBuilder.buildError(-700, "Jad wrong height or width"));
            }
            ((jad_hu) jad_an_3).jad_an(trackId, slot.getSen(), slot.getPlacementId(), com.jd.ad.sdk.jad_jt.jad_an.jad_bo.jad_cp, (int) slot.getHeight(), (int) slot.getWidth());
            return;
        }

        jad_an(width, height);

        // Splash uses its own resolver, jad_er, and the same sentinel check follows.
        com.jd.ad.sdk.jad_nw.jad_an adSize = com.jd.ad.sdk.jad_nw.jad_an.jad_er(slot.getWidth(), slot.getHeight());
        if (com.jd.ad.sdk.jad_nw.jad_an.ILLEGAL_SIZE == adSize) {
            jad_na.jad_bo("[load] JadSplash native Ad Size is illegal");
            if (callback != null) {
                callback.nativeAdDidFail(null, JadErrorBuilder.buildError(-700, "Jad wrong height or width"));
            }
            ((jad_hu) jad_an_3).jad_an(trackId, slot.getSen(), slot.getPlacementId(), com.jd.ad.sdk.jad_jt.jad_an.jad_bo.jad_cp, (int) slot.getHeight(), (int) slot.getWidth());
            return;
        }

        slot.setAdImageWidth(adSize.jad_cp());
        slot.setAdImageHeight(adSize.jad_an());

        jad_an_3.jad_an(context, slot, new com.jd.ad.sdk.jad_hu.jad_cp(callback), trackId, com.jd.ad.sdk.jad_jt.jad_an.jad_bo.jad_cp);
    }

    /**
     * Same pipeline, with ad type 2, size resolver jad_bo and format constant jad_dq.
     */
    public void loadFeedAd(Context context, final JadNativeSlot slot, final JadNativeAdCallback callback) {
        if (jad_an_3 == null) {
            jad_an_3 = jad_jw.jad_an().jad_an();
        }

        String trackId = jad_cn.jad_an();

        if (TextUtils.isEmpty(slot.getPlacementId())) {
            jad_na.jad_bo("[load] JadFeed native Ad placementId is null");
            if (callback != null) {
                callback.nativeAdDidFail(null, JadErrorBuilder.buildError(20011, "placement id is null"));
            }
            jad_an(trackId, slot);
            return;
        }

        slot.setSen(jad_an.jad_cp(slot.getPlacementId()));

        slot.setAdType(2);

        if (jad_an(trackId, slot, callback)) {
            return;
        }

        float height = slot.getHeight();
        float width = slot.getWidth();

        if (height <= 0 || width <= 0) {
            jad_na.jad_bo("[load] JadFeed err height or width (" + height + " , " + width + ")");
            if (callback != null) {
                callback.nativeAdDidFail(null, JadErrorBuilder.buildError(-700, "Jad wrong height or width"));
            }
            ((jad_hu) jad_an_3).jad_an(trackId, slot.getSen(), slot.getPlacementId(), com.jd.ad.sdk.jad_jt.jad_an.jad_bo.jad_dq, (int) slot.getHeight(), (int) slot.getWidth());
            return;
        }

        jad_an(width, height);

        com.jd.ad.sdk.jad_nw.jad_an adSize = com.jd.ad.sdk.jad_nw.jad_an.jad_bo(slot.getWidth(), slot.getHeight());
        if (com.jd.ad.sdk.jad_nw.jad_an.ILLEGAL_SIZE == adSize) {
            jad_na.jad_bo("[load] JadFeed native Ad Size is illegal");
            if (callback != null) {
                callback.nativeAdDidFail(null, JadErrorBuilder.buildError(-700, "Jad wrong height or width"));
            }
            ((jad_hu) jad_an_3).jad_an(trackId, slot.getSen(), slot.getPlacementId(), com.jd.ad.sdk.jad_jt.jad_an.jad_bo.jad_dq, (int) slot.getHeight(), (int) slot.getWidth());
            return;
        }

        slot.setAdImageWidth(adSize.jad_cp());
        slot.setAdImageHeight(adSize.jad_an());

        jad_an_3.jad_an(context, slot, new com.jd.ad.sdk.jad_hu.jad_cp(callback), trackId, com.jd.ad.sdk.jad_jt.jad_an.jad_bo.jad_dq);
    }

    /**
     * Same pipeline, with ad type 4, size resolver jad_dq and format constant jad_fs.
     */
    public void loadInterstitialAd(Context context, final JadNativeSlot slot, final JadNativeAdCallback callback) {
        if (jad_an_3 == null) {
            jad_an_3 = jad_jw.jad_an().jad_an();
        }

        String trackId = jad_cn.jad_an();

        if (TextUtils.isEmpty(slot.getPlacementId())) {
            jad_na.jad_bo("[load] JadInterstitial native Ad placementId is null");
            if (callback != null) {
                callback.nativeAdDidFail(null, JadErrorBuilder.buildError(20011, "placement id is null"));
            }
            jad_an(trackId, slot);
            return;
        }

        slot.setSen(jad_an.jad_cp(slot.getPlacementId()));

        slot.setAdType(4);

        if (jad_an(trackId, slot, callback)) {
            return;
        }

        float height = slot.getHeight();
        float width = slot.getWidth();

        if (height <= 0 || width <= 0) {
            jad_na.jad_bo("[load] JadInterstitial err height or width (" + height + " , " + width + ")");
            if (callback != null) {
                callback.nativeAdDidFail(null, JadErrorBuilder.buildError(-700, "Jad wrong height or width"));
            }
            ((jad_hu) jad_an_3).jad_an(trackId, slot.getSen(), slot.getPlacementId(), com.jd.ad.sdk.jad_jt.jad_an.jad_bo.jad_fs, (int) slot.getHeight(), (int) slot.getWidth());
            return;
        }

        jad_an(width, height);

        // The interstitial resolver jad_dq decides legality; ILLEGAL_SIZE again ends the request
        // with -700.
        com.jd.ad.sdk.jad_nw.jad_an adSize = com.jd.ad.sdk.jad_nw.jad_an.jad_dq(slot.getWidth(), slot.getHeight());
        if (com.jd.ad.sdk.jad_nw.jad_an.ILLEGAL_SIZE == adSize) {
            jad_na.jad_bo("[load] JadInterstitial native Ad Size is illegal");
            if (callback != null) {
                callback.nativeAdDidFail(null, JadErrorBuilder.buildError(-700, "Jad wrong height or width"));
            }
            ((jad_hu) jad_an_3).jad_an(trackId, slot.getSen(), slot.getPlacementId(), com.jd.ad.sdk.jad_jt.jad_an.jad_bo.jad_fs, (int) slot.getHeight(), (int) slot.getWidth());
            return;
        }

        slot.setAdImageWidth(adSize.jad_cp());
        slot.setAdImageHeight(adSize.jad_an());

        jad_an_3.jad_an(context, slot, new com.jd.ad.sdk.jad_hu.jad_cp(callback), trackId, com.jd.ad.sdk.jad_jt.jad_an.jad_bo.jad_fs);
    }

    /**
     * A warning only, never a rejection: a width of 600 logs and a width of 400 does not, and
     * height plays no part in the test.
     */
    private void jad_an(float width, float height) {
        if (width > 400) {
            jad_na.jad_bo("⚠️传入的尺寸为（" + width + "" + height + "");
        }
    }

}
