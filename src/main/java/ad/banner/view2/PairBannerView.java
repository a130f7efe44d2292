/*
 * Lays out a row of banner ads that share the width equally and acts toward its caller as one ad
 * view. The constructor parses the extra into ad records and keeps each record whose loaded
 * content is mutable as an AdBannerView. Each child's close removes that child from adViews.
 * loadAd lets every child bind itself into this row, then binds the row through the caller's
 * binder. When the last child closes, or release is called, the row releases its children,
 * detaches itself and calls its close listener once.
 */
package ad.banner.view2;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import ad.layout.banner.AdContent;
import ad.layout.banner.MutableAdContent;
import ad.manager.AdInfo;
import ad.manager.AdManager2;
import ad.manager.AdViewBinder;
import app.ad.view.base.AdViewCallback;
import app.ad.view.base.BaseAdView;
import app.ad.view.base.CloseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Two ads side by side (position 27): the ads listed in the extra, each shown as an AdBannerView.
 * It closes when the last of them closes.
 */
public class PairBannerView extends LinearLayout implements AdViewCallback {

    /**
     * Holds the children that are still open. A child leaves the list when it closes, and the row
     * releases itself once the list is empty.
     */
    public final List<BaseAdView> adViews = new ArrayList<>();
    public CloseListener closeListener;

    public PairBannerView(Context context, String extra) {
        super(context);
        setOrientation(HORIZONTAL);
        for (AdInfo info : AdManager2.getManager().parseAdList(extra)) {
            AdContent content = AdManager2.getManager().getAdSource(info);
            if (content instanceof MutableAdContent) {
                // Records with no content or non-mutable content are skipped, so the row can hold
                // fewer children than the extra lists, or none.
                final AdBannerView view = new AdBannerView(context, (MutableAdContent) content);
                view.setOnCloseListener(new CloseListener() {
                    @Override
                    public void onClose() {
                        adViews.remove(view);
                        if (adViews.isEmpty()) {
                            release();
                        }
                    }
                });
                adViews.add(view);
            }
        }
    }

    @Override
    public void setOnCloseListener(CloseListener listener) {
        this.closeListener = listener;
    }

    @Override
    public void loadAd(final AdViewBinder binder) {
        AdViewBinder inner = new AdViewBinder() {
            @Override
            public void bindView(View view, String tag) {
                // Width 0 with weight 1 gives each child an equal share of the row's width; for
                // example, two children get half each.
                addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }

            @Override
            public Activity getActivity() {
                return binder.getActivity();
            }
        };
        // The loop runs over a copy because a child may close, and remove itself from adViews,
        // while the loop is running.
        for (BaseAdView view : new ArrayList<>(adViews)) {
            view.loadAd(inner);
        }
        binder.bindView(this, null);
    }

    @Override
    public void release() {
        for (BaseAdView view : new ArrayList<>(adViews)) {
            view.release();
        }
        if (getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) getParent()).removeView(this);
        }
        if (closeListener != null) {
            // The listener is cleared before it is called, so if release is entered again (for
            // example, through a child's close), the close is reported only once.
            CloseListener listener = closeListener;
            closeListener = null;
            listener.onClose();
        }
    }

    @Override
    public void onClick() {
        for (BaseAdView view : adViews) {
            view.onClick();
        }
    }
}
