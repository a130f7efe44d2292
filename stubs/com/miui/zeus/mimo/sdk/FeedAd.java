// Stand-in for the Xiaomi MiMo ad SDK's public feed ad (outside code): the host that creates the
// project's feed loader and calls it.
package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import app.ad.feed.presenter.FeedAdLoader;

public class FeedAd {
    public interface FeedLoadListener {
        void onAdRequestSuccess();

        void onAdResourceCached();

        void onAdLoadFailed(int errorCode, String errorMsg);
    }

    public interface FeedInteractionListener {
        void onAdClick();

        void onAdShow();

        void onAdClosed();

        void onVideoStart();

        void onVideoPause();

        void onVideoResume();

        void onRenderFail(int code, String msg);
    }

    public final FeedAdLoader loader = new FeedAdLoader();

    public void load(String tagId, FeedLoadListener listener) {
        loader.loadAd(tagId, listener);
    }

    public View getAdView() {
        return loader.getAdView();
    }

    public void registerInteraction(Activity activity, ViewGroup container, FeedInteractionListener listener) {
        loader.renderAd(activity, container, listener);
    }

    public void destroy() {
        loader.destroy();
    }
}
