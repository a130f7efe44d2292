/*
 * Reads an ad id from the launching intent and looks it up in NativeAdProxy. When the data is
 * MutableAdContent, it builds a FullScreenAdView whose views are added to a bare FrameLayout
 * content root. The activity finishes when that view reports a close.
 */
package com.adview;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.android.lib.string.decrypt.HexDecryptUtils;

import ad.banner.view2.FullScreenAdView;
import ad.layout.banner.MutableAdContent;
import ad.manager.AdViewBinder;
import ad.manager.NativeAdProxy;
import app.ad.view.base.CloseListener;

/**
 * The ad-detail screen that NativeAdManager opens for an ad id: shows that ad's native content
 * full-screen and finishes when the ad closes.
 */
public class AdDetailActivity extends Activity {

    public FrameLayout content;
    public FullScreenAdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        content = new FrameLayout(this);
        setContentView(content);
        // A missing extra gives -1, which is passed to getNativeData like any other id.
        int adId = getIntent().getIntExtra(HexDecryptUtils.decrypt(new byte[]{}, 0), -1);
        Object data = NativeAdProxy.getInstance().getNativeData(adId);
        // instanceof is false for null, so an unknown id or any other data type ends the activity
        // at once.
        if (!(data instanceof MutableAdContent)) {
            finish();
            return;
        }
        adView = new FullScreenAdView(this, (MutableAdContent) data);
        adView.setOnCloseListener(new CloseListener() {
            @Override
            public void onClose() {
                finish();
            }
        });
        adView.loadAd(new AdViewBinder() {
            @Override
            public void bindView(View view, String tag) {
                content.addView(view);
            }

            @Override
            public Activity getActivity() {
                return AdDetailActivity.this;
            }
        });
    }
}
