package adsdk.core.ads.model;

/** What the ad platform answered when a native ad view became ready (passed to BaseAdView.onAdReady). */
public class AdResponse {
}
