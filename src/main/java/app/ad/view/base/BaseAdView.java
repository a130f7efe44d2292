package app.ad.view.base;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ad.layout.banner.AdContent;
import ad.layout.banner.AdLayout;
import ad.layout.banner.MutableAdContent;
import ad.manager.AdInfo;
import ad.manager.AdViewBinder;
import adsdk.core.ads.model.AdResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the native ad views: holds the ad's content and record, builds the view in initView(),
 * and shows it through a binder (BaseAdView2 fills the media, reports the show and attaches it).
 */
public abstract class BaseAdView extends FrameLayout implements AdViewCallback {

    /** The ad record's parameter that delays the close button, in milliseconds. */
    public static final String KEY_CLOSE_DELAY = "closeDelay";

    public MutableAdContent adContent;
    public MutableAdContent adConfig;
    public AdInfo adInfo;
    public AdInfo tracker;
    public List<View> views = new ArrayList<>();
    /** Ids of the views that the ad SDK registers for clicks. */
    public AdLayout.Builder viewHolder;
    public Animator animator;
    public boolean closeable;
    public Bitmap logoBitmap;
    public Bitmap cachedBitmap;
    public CloseListener closeListener;

    public BaseAdView(Context context, AttributeSet attrs, int defStyleAttr, MutableAdContent adContent) {
        super(context, attrs, defStyleAttr);
        this.adContent = adContent;
        this.adConfig = adContent;
        this.adInfo = adContent == null ? null : adContent.getHost();
        this.tracker = adInfo;
        initView();
    }

    public abstract void initView();

    public abstract boolean isCloseable();

    public abstract String getAdType();

    public abstract void setImageViewParams(Bitmap bitmap);

    public abstract void setMediaViewParams(View mediaView);

    public void setCallback(AdLayout adLayout) {
    }

    public void bindAd(AdViewBinder binder) {
        loadResource(binder, getAdType());
    }

    public void loadResource(AdViewBinder binder, String tag) {
    }

    public void setAdResources(AdViewBinder binder) {
    }

    public void onAdReady(AdResponse response, String info) {
    }

    @Override
    public void setOnCloseListener(CloseListener listener) {
        this.closeListener = listener;
    }

    @Override
    public void loadAd(AdViewBinder binder) {
        bindAd(binder);
    }

    /** A click that the game passes on for this ad. */
    @Override
    public void onClick() {
        if (adInfo != null) {
            adInfo.onClicked();
        }
    }

    @Override
    public void release() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (adInfo != null) {
            adInfo.onClosed();
        }
        if (adContent != null) {
            adContent.release();
        }
        if (closeListener != null) {
            CloseListener listener = closeListener;
            closeListener = null;
            listener.onClose();
        }
    }

    /** Closes the ad after the given delay in milliseconds. */
    public void destroy(int closeDelayTime) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                release();
            }
        }, Math.max(0, closeDelayTime));
    }

    public int getCloseDelay(AdInfo info) {
        return info == null ? 0 : Math.max(0, info.getIntParam(KEY_CLOSE_DELAY));
    }

    public int getAnimationDelay(AdContent content) {
        return content == null ? 0 : getCloseDelay(content.getHost());
    }
}
