/*
 * Shows one banner ad from a BaseAdInfo. setAdInfo picks a layout from the ad's template type,
 * inflates it into this frame, and binds its child views and click listeners. It then decodes the
 * ad's local image off the main thread and fills either a single picture view or a two-page
 * flipper. Clicks are reported to the BannerListener together with the touch points captured in
 * onInterceptTouchEvent. setAdInfo must run before the other methods that read adInfo or the bound
 * views.
 */
package ad.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.bumptech.glide.Glide;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import app.analytics.AdTouchPoints;
import app.device.ThreadUtils;
import app.device.SdkState;
import app.device.ThreadPools;
import app.device.AppLogger;
import app.device.ViewUtils;
import app.device.LayoutConfig;
import app.device.ResourceIdUtils;
import app.channel.DeviceInfo;
import app.net.ImageUtils;

public final class BannerAdView extends FrameLayout {
    public Context context;
    public BaseAdInfo adInfo;
    /**
     * -1 means the slop has not been read from ViewConfiguration yet. It is filled lazily on the
     * first intercepted touch event.
     */
    public int touchSlop = -1;
    /**
     * Replaced with a fresh object on every ACTION_DOWN, so a click reports only the latest
     * gesture.
     */
    public AdTouchPoints touchInfo;
    public ViewFlipper flipper;
    public ViewGroup contentRoot;
    public ViewGroup bannerRoot;
    public BannerListener viewListener;
    public long touchDownTime;
    public TextView buttonView;
    public TextView admarkView;
    public TextView summaryView;
    public ImageView closeView;
    public ImageView logoView;
    public ImageView pictureView;
    public ImageView forwardView;
    /**
     * Holds a layout resource id from LayoutConfig. It stays 0 until setAdInfo runs, and while it
     * is 0 none of the layout checks match.
     */
    public int layoutType;

    public BannerAdView(Context context) {
        this(context, null);
    }

    public BannerAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchInfo = new AdTouchPoints();
        layoutType = 0;
        this.context = context;
    }

    /**
     * A new listener is built on each call. It reads touchInfo when the click fires, not when the
     * listener is created.
     */
    private OnClickListener getBannerViewClickListener() {
        return new OnClickListener() {
            public void onClick(View v) {
                if (viewListener != null) {
                    viewListener.onBannerClick(v, touchInfo);
                }
            }
        };
    }

    private void setImage(final String imgPath) {
        // Decoding runs on a pool thread and all view work is posted back to the UI thread. A
        // failed decode yields a null bitmap, which ends in notifyError and the banner is never
        // shown.
        ThreadPools.scheduledPool.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap bm = BitmapFactory.decodeFile(imgPath, ImageUtils.getDecodeOptions());
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (bm == null) {
                            notifyError();
                            return;
                        }
                        if (!isPictureLayout()) {
                            AppLogger.debug(HexDecryptUtils.decrypt(new byte[]{}, 186), HexDecryptUtils.decrypt(new byte[]{}, 11));
                            flipper.removeAllViews();

                            // Two pages with the same bitmap are added so the flipper has
                            // something to flip between. Each page gets the shared click listener.
                            for (int i = 0; i < 2; i++) {
                                ImageView pictureView = (ImageView) ViewUtils.inflateWithClickArea(context, ResourceIdUtils.getResourceId("layout", HexDecryptUtils.decrypt(new byte[]{}, 219)), ClickAreaType.TYPE_PICTURE);
                                pictureView.setImageBitmap(bm);
                                pictureView.setOnClickListener(getBannerViewClickListener());
                                flipper.addView(pictureView);
                            }

                            flipper.setFlipInterval(3000);
                            flipper.startFlipping();
                            admarkView.setText(adInfo.getAdMark());
                            summaryView.setTextColor(BannerAdView.this.getResources().getColor(ResourceIdUtils.getResourceId("color", DeviceInfo.isNightMode(getContext()) ? HexDecryptUtils.decrypt(new byte[]{}, 112) : HexDecryptUtils.decrypt(new byte[]{}, 82))));
                            summaryView.setText(adInfo.getSummary());
                            // These three calls each check their own layout or template condition,
                            // so at most the matching ones change the button.
                            updateButtonIfFlip();
                            updateButtonDelayed();
                            animateButtonIn();
                        } else {
                            AppLogger.debug(HexDecryptUtils.decrypt(new byte[]{}, 73), HexDecryptUtils.decrypt(new byte[]{}, 184));
                            pictureView.setImageBitmap(bm);
                            admarkView.setText(adInfo.getAdMark());
                        }

                        // Reached by both layout branches once the bitmap is set. It is skipped
                        // only when decoding failed.
                        showBanner();
                    }
                });
            }
        });
    }

    public final void updateButtonIfFlip() {
        if (isFlipLayout()) {
            updateButtonText();
        }

    }

    public final void bindClickListener(View view, OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * The text is set at once. After 1000 ms on the main handler, the button switches to white
     * text and a new background drawable.
     */
    public final void updateButtonDelayed() {
        if (isSpecialLayout()) {
            updateButtonText();
            SdkState.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    buttonView.setTextColor(Color.WHITE);
                    buttonView.setBackgroundResource(ResourceIdUtils.getResourceId("drawable", HexDecryptUtils.decrypt(new byte[]{}, 189)));
                }
            }, 1000);
        }

    }

    /**
     * For the text template the logo is hidden and the button plays an entrance animation.
     * isTextTemplate needs adInfo to be set already.
     */
    public final void animateButtonIn() {
        if (isTextTemplate()) {
            logoView.setVisibility(View.GONE);
            buttonView.startAnimation(AnimationUtils.loadAnimation(getContext(), ResourceIdUtils.getResourceId("anim", HexDecryptUtils.decrypt(new byte[]{}, 82))));
        }

    }

    /**
     * Both views are null-checked because picture layouts never bind a flipper or button, and
     * reset may run before setAdInfo.
     */
    public void reset() {
        AppLogger.debug(HexDecryptUtils.decrypt(new byte[]{}, 149), Base64DecryptUtils.decrypt(new byte[]{}, 151));
        if (flipper != null) {
            flipper.stopFlipping();
        }

        if (buttonView != null) {
            buttonView.clearAnimation();
        }

    }

    /**
     * contentRoot must already be inflated. The views looked up depend on whether layoutType is
     * the picture layout.
     */
    public final void bindViews() {
        View viewToBindClickListener;
        if (!isPictureLayout()) {
            summaryView = ViewUtils.findViewWithClickArea(contentRoot, ResourceIdUtils.lookupResId2(Base64DecryptUtils.decrypt(new byte[]{}, 157)), ClickAreaType.TYPE_SUMMARY);
            flipper = ViewUtils.findChildViewById(contentRoot, ResourceIdUtils.lookupResId2(HexDecryptUtils.decrypt(new byte[]{}, 195)));
            buttonView = ViewUtils.findViewWithClickArea(contentRoot, ResourceIdUtils.lookupResId2(HexDecryptUtils.decrypt(new byte[]{}, 170)), ClickAreaType.TYPE_BUTTON);
            logoView = ViewUtils.findChildViewById(contentRoot, ResourceIdUtils.lookupResId2(Base64DecryptUtils.decrypt(new byte[]{}, 73)));
            Glide.with(context).load(ResourceIdUtils.getResourceId("drawable", Base64DecryptUtils.decrypt(new byte[]{}, 178))).into(logoView);
            bindClickListener(summaryView, getBannerViewClickListener());
            viewToBindClickListener = buttonView;
        } else {
            pictureView = ViewUtils.findViewWithClickArea(contentRoot, ResourceIdUtils.lookupResId2(Base64DecryptUtils.decrypt(new byte[]{}, 201)), ClickAreaType.TYPE_PICTURE);
            viewToBindClickListener = pictureView;
        }

        // bindClickListener skips null views, so a layout that lacks one of these ids simply gets
        // no listener for it.
        bindClickListener(viewToBindClickListener, getBannerViewClickListener());
        bannerRoot = ViewUtils.findViewWithClickArea(contentRoot, ResourceIdUtils.lookupResId2(HexDecryptUtils.decrypt(new byte[]{}, 230)), ClickAreaType.TYPE_OTHER);
        admarkView = ViewUtils.findViewWithClickArea(contentRoot, ResourceIdUtils.lookupResId2(Base64DecryptUtils.decrypt(new byte[]{}, 224)), ClickAreaType.TYPE_ADMARK);
        closeView = ViewUtils.findChildViewById(contentRoot, ResourceIdUtils.lookupResId2(HexDecryptUtils.decrypt(new byte[]{}, 160)));
        forwardView = ViewUtils.findViewWithClickArea(contentRoot, ResourceIdUtils.lookupResId2(HexDecryptUtils.decrypt(new byte[]{}, 69)), ClickAreaType.TYPE_FORWARD);
        bindClickListener(bannerRoot, getBannerViewClickListener());
        bindClickListener(admarkView, getBannerViewClickListener());
        bindClickListener(forwardView, getBannerViewClickListener());
        // The close view is the only one routed to onButtonClick. Every other view reports through
        // onBannerClick.
        bindClickListener(closeView, new OnClickListener() {
            public void onClick(View v) {
                if (viewListener != null) {
                    viewListener.onButtonClick();
                }

            }
        });
    }

    /**
     * Each layout check compares the stored layout id with a resource id looked up by name on
     * every call.
     */
    public final boolean isPictureLayout() {
        return layoutType == ResourceIdUtils.getResourceId("layout", Base64DecryptUtils.decrypt(new byte[]{}, 182));
    }

    public final boolean isFlipLayout() {
        return layoutType == ResourceIdUtils.getResourceId("layout", Base64DecryptUtils.decrypt(new byte[]{}, 69));
    }

    public ViewGroup getBannerRoot() {
        return bannerRoot;
    }

    public final boolean isSpecialLayout() {
        return layoutType == ResourceIdUtils.getResourceId("layout", Base64DecryptUtils.decrypt(new byte[]{}, 18));
    }

    /**
     * Compares the template type string directly. It throws if adInfo or its template type is
     * null.
     */
    public final boolean isTextTemplate() {
        return adInfo.getTemplateType().equals(HexDecryptUtils.decrypt(new byte[]{}, 105));
    }

    /**
     * Logs the failure and tells the listener, if one is set, that loading failed.
     */
    public void notifyError() {
        AppLogger.error(Base64DecryptUtils.decrypt(new byte[]{}, 172), HexDecryptUtils.decrypt(new byte[]{}, 37));
        if (viewListener != null) {
            viewListener.onLoadFailed();
        }

    }

    public void showBanner() {
        AppLogger.debug(HexDecryptUtils.decrypt(new byte[]{}, 48), Base64DecryptUtils.decrypt(new byte[]{}, 83));
        setVisibility(View.VISIBLE);
        if (this.viewListener != null) {
            this.viewListener.onShown(this);
        }

    }

    /**
     * The button is looked up again in contentRoot instead of reusing buttonView. It is
     * null-checked because not every layout has it.
     */
    public final void updateButtonText() {
        TextView buttonTV = ViewUtils.findViewWithClickArea(contentRoot, ResourceIdUtils.lookupResId2(Base64DecryptUtils.decrypt(new byte[]{}, 129)), ClickAreaType.TYPE_BUTTON);
        if (buttonTV != null) {
            buttonTV.setText(adInfo.getBannerText());
            buttonTV.setOnClickListener(getBannerViewClickListener());
            ViewUtils.fitTextWidthWhenLaidOut(buttonTV);
        }

    }

    /**
     * Only records gesture data. It always defers to the superclass, so child views still receive
     * the events and their clicks.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (touchSlop < 0) {
            ViewConfiguration vc = ViewConfiguration.get(getContext());
            touchSlop = vc.getScaledTouchSlop();
        }

        // The down position and time start a new gesture record that the following ACTION_UP
        // completes.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownTime = System.currentTimeMillis();
            touchInfo = new AdTouchPoints();
            touchInfo.downX = (int) ev.getX();
            touchInfo.downY = (int) ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            touchInfo.upX = (int) ev.getX();
            touchInfo.width = (int) ev.getY();
            touchInfo.height = getWidth();
            touchInfo.viewHeight = getHeight();
            float dx = Math.abs(touchInfo.upX - touchInfo.downX);
            float dy = Math.abs(touchInfo.width - touchInfo.downY);
            long dt = Math.abs(System.currentTimeMillis() - touchDownTime);
            // a short gesture that stays within the touch slop counts as a tap: record the view's screen position
            if (dx < touchSlop && dy < touchSlop && dt < ViewConfiguration.getTapTimeout()) {
                int[] loc = new int[2];
                getLocationOnScreen(loc);
                touchInfo.viewWidth = loc[0];
                touchInfo.upY = loc[1];
            }
        }

        // Touch events pass through to the children as usual.
        return super.onInterceptTouchEvent(ev);
    }

    public void setAdInfo(BaseAdInfo adInfo) {
        this.adInfo = adInfo;
        // layoutType must be set before inflation and bindViews, because both depend on it.
        layoutType = LayoutConfig.toNumericCode(adInfo.getTemplateType());
        contentRoot = (ViewGroup) ViewUtils.inflateViewInGroup(context, layoutType, this);
        bindViews();
        String imgPath = adInfo.getImgLocalPath();
        // An empty or null image path fails at once, without starting a decode.
        if (TextUtils.isEmpty(imgPath)) {
            notifyError();
        } else {
            setImage(imgPath);
        }

    }

    public void setViewListener(BannerListener listener) {
        viewListener = listener;
    }

    public interface BannerListener {
        void onLoadFailed();

        void onButtonClick();

        void onBannerClick(View view, AdTouchPoints touchInfo);

        void onShown(BannerAdView bannerView);
    }
}
