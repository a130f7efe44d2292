package app.ad.view.base;

import ad.manager.AdViewBinder;

/**
 * What NativeAdManager does with a native ad view: show it through a binder, close it, pass a click on.
 */
public interface AdViewCallback {

    void setOnCloseListener(CloseListener listener);

    void loadAd(AdViewBinder binder);

    void release();

    void onClick();
}
