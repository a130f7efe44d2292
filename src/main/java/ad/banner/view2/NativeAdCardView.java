/*
 * Shows a card-style native ad inside the frame that BaseAdView2 provides. initView inflates one
 * of two layouts, chosen by the position type, and looks up the title, subtitle, description,
 * media and close views. It adds them to the inherited views list and to an AdLayout.Builder that
 * is keyed by view ids. setImageViewParams or setMediaViewParams then fill mediaContainer with a
 * background image, a shadow, the content and a logo row. loadResource reveals the close button,
 * after a delay if one is set, and starts a looping pulse on the button layout. The bitmap field
 * holds the image this view displays, and release recycles it.
 */
package ad.banner.view2;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.ex.sqdzz.mig.R;
import com.branolor.RatioFrameLayout;

import ad.manager.AdViewBinder;
import ad.layout.banner.AdLayout;
import ad.layout.banner.MutableAdContent;
import app.ad.view.base.BaseAdView2;
import ad.layout.banner.AdContent.AdHandle;
import app.image.cache.ImageCache;
import app.device.util.LogUtils;

public class NativeAdCardView extends BaseAdView2 {
    /**
     * Position type as it stands after inflateLayout: always 16 or 17, because any other value is
     * replaced by 16. formatTitle reformats text only for type 16.
     */
    public int adType;
    public int layoutRes;
    public TextView titleView;
    public TextView subtitleView;
    public TextView descriptionView;
    public ImageView closeButton;
    public View mediaView;
    public LinearLayout logoLayout;
    public RatioFrameLayout mediaContainer;
    /**
     * Bitmap that release recycles. setImageViewParams sets it to an RGB_565 mutable copy, and the
     * background loader sets it to the image it loaded.
     */
    public Bitmap bitmap;

    public NativeAdCardView(Context context, MutableAdContent containerInfo) {
        super(context, containerInfo);
    }

    @Override
    public String getAdType() {
        return HexDecryptUtils.decrypt(new byte[]{}, 78);
    }

    // determine the ad type
    public final void inflateLayout() {
        // Types 16 and 17 each map to their own layout. Any other value logs a warning and falls
        // back to type 16 and its layout.
        adType = adInfo.getPositionType();
        switch (adType) {
            case 16:
                layoutRes = R.layout.m9j;
                break;
            case 17:
                layoutRes = R.layout.ymg;
                break;
            default:
                adType = 16;
                adInfo.logWarning(Base64DecryptUtils.decrypt(new byte[]{}, 180), Base64DecryptUtils.decrypt(new byte[]{}, 52));
                layoutRes = R.layout.m9j;
                break;
        }

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        // The layout is inflated with a null parent, so its root params are not applied. The
        // params above are used instead: full width, wrapped height, centered.
        addView(LayoutInflater.from(getContext()).inflate(layoutRes, null), lp);

        setBackgroundColor(Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{}, 27)));
    }

    @Override
    public void initView() {
        // Must run first, because every findViewById below searches inside the layout that
        // inflateLayout adds.
        inflateLayout();

        mediaView = findViewById(R.id.un4);
        // Each setter records a view id on a builder wrapped around mediaView. The finished
        // builder is stored in the inherited viewHolder field.
        AdLayout.Builder builder = new AdLayout.Builder(mediaView);
        builder.setHeight(R.id.wqp);
        builder.setTopMargin(R.id.ndt);
        builder.setLeftMargin(R.id.i6z);
        builder.setBottomMargin(R.id.pl8);
        builder.setRightMargin(R.id.xhh);
        viewHolder = builder;

        closeButton = findViewById(R.id.cjv);
        // The logo row is created in code, not found in the layout. It gets id i6z so that the
        // builder's left-margin entry refers to it. setImageViewParams or setMediaViewParams
        // attach it later.
        logoLayout = new LinearLayout(getContext());

        subtitleView = findViewById(R.id.pl8);
        mediaContainer = findViewById(R.id.ndt);
        titleView = findViewById(R.id.xhh);
        descriptionView = findViewById(R.id.wqp);
        logoLayout.setOrientation(LinearLayout.HORIZONTAL);
        logoLayout.setId(R.id.i6z);
        views.add(mediaView);
        views.add(mediaContainer);
        views.add(descriptionView);

        // A null or empty title hides the title view with INVISIBLE, so the view still takes up
        // its space in the layout.
        String title = "";
        if (!TextUtils.isEmpty(adConfig.getTitle())) {
            title = adConfig.getTitle();
        }
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.INVISIBLE);
        }
        String btnText = adConfig.getDescription();
        // When the description is empty, a built-in string is used instead. Either text goes
        // through formatTitle, which changes only four-character text on type 16.
        btnText = TextUtils.isEmpty(btnText) ? formatTitle(HexDecryptUtils.decrypt(new byte[]{}, 210)) : formatTitle(btnText);
        descriptionView.setText(btnText);
        // findViewById returns null when the inflated layout has no such id. The subtitle is
        // filled and added to views only when it is present.
        if (subtitleView != null) {
            String subtitle = TextUtils.isEmpty(adConfig.getSubtitle()) ? HexDecryptUtils.decrypt(new byte[]{}, 209) : adConfig.getSubtitle();
            subtitleView.setText(subtitle);
            views.add(subtitleView);
        }
        // Needs mediaView and closeButton to be assigned already, since it attaches listeners to
        // both.
        setViewListener(descriptionView);
        // Stays hidden until loadResource shows it.
        closeButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean isCloseable() {
        // Resizes this view to fill its parent, centered, and returns true in every case.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        setLayoutParams(lp);
        return true;
    }

    @Override
    public void loadResource(AdViewBinder serverEvtTracker, String adType) {
        super.loadResource(serverEvtTracker, adType);

        // A delay of zero or less shows the close button at once. A positive value such as 3000
        // shows it 3000 ms later through a Handler bound to the current thread's Looper.
        final int delay = getAnimationDelay(adContent);
        if (delay > 0) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeButton.setVisibility(View.VISIBLE);
                }
            }, delay);
        } else {
            closeButton.setVisibility(View.VISIBLE);
        }
        // animation
        View btnLayout = mediaView.findViewById(R.id.btn_layout);
        // Scales X and Y together through 1, 0.8, 1 over 1000 ms, repeating without end, which
        // gives a pulse. The set is kept in the inherited animator field.
        AnimatorSet buttonAnimatorSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(btnLayout, Base64DecryptUtils.decrypt(new byte[]{}, 243), new float[]{1, 0.8f, 1});
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(btnLayout, Base64DecryptUtils.decrypt(new byte[]{}, 235), new float[]{1, 0.8f, 1});

        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);
        buttonAnimatorSet.setDuration(1000);
        buttonAnimatorSet.play(scaleX).with(scaleY);
        animator = buttonAnimatorSet;
        animator.start();
    }

    @Override
    public void setImageViewParams(Bitmap bitmap) {
        // Children are added in this order: background and shadow from addBackgroundImage, then
        // the fitted image, then the logo row at the bottom right. Each later child draws above
        // the earlier ones.
        ImageView iv = new ImageView(getContext());
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iv.setImageBitmap(bitmap);
        iv.setId(R.id.in0);

        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        frameParams.gravity = Gravity.CENTER;
        // save bitmap
        this.bitmap = bitmap.copy(Bitmap.Config.RGB_565, true);

        // The background uses the RGB_565 mutable copy held in the bitmap field, which release
        // recycles. The ImageView above shows the bitmap that was passed in.
        addBackgroundImage(mediaContainer, this.bitmap);
        mediaContainer.addView(iv, frameParams);


        // gg logo
        FrameLayout.LayoutParams ggLogoLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ggLogoLp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        mediaContainer.addView(logoLayout, ggLogoLp);
        // setGGLogo fills logoLayout after the row has been attached to mediaContainer.
        setGGLogo(logoLayout);
    }

    @Override
    public void setMediaViewParams(View mediaView) {
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        frameParams.gravity = Gravity.CENTER;
        // Sets a fixed ratio of 1.6 on the container before any content is added; the debug log
        // below records this value.
        mediaContainer.setRatio(1.6F);
        LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 4), Base64DecryptUtils.decrypt(new byte[]{}, 205) + 1.6F);
        // Uses the configured cover image. When it is null, addBackgroundImage falls back to the
        // image URL path.
        addBackgroundImage(mediaContainer, adConfig.getCoverImage());
        // A ConstraintLayout media view is added without explicit params. Any other view is given
        // centered params that fill the container.
        if (mediaView instanceof ConstraintLayout) {
            mediaContainer.addView(mediaView);
        } else
            mediaContainer.addView(mediaView, frameParams);

        // gg logo
        FrameLayout.LayoutParams ggLogoLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ggLogoLp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        mediaContainer.addView(logoLayout, ggLogoLp);
        setGGLogo(logoLayout);
    }

    // fills the container with the cover image (or the loaded image url) and a shadow overlay
    public final void addBackgroundImage(final RatioFrameLayout container, Bitmap coverImage) {
        // With a bitmap, it adds a full-size image view showing it and a full-size shadow on top.
        // Without one, it adds the same two views with an empty image and loads the URL from
        // getImageUrl into that view asynchronously. With no URL, the container only gets a
        // background color.
        if (coverImage != null) {
            final Bitmap blurredBitmap = coverImage;
            ImageView backView = createImageView(getContext(), blurredBitmap);
            container.addView(backView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            ImageView shadow = new ImageView(getContext());
            shadow.setScaleType(ImageView.ScaleType.FIT_XY);
            shadow.setImageResource(R.drawable.ztd);
            container.addView(shadow, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            String bgUrl = getImageUrl();
            if (!TextUtils.isEmpty(bgUrl)) {
                final ImageView backView = createImageView(getContext(), null);
                container.addView(backView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                ImageView shadow = new ImageView(getContext());
                shadow.setScaleType(ImageView.ScaleType.FIT_XY);
                shadow.setImageResource(R.drawable.ztd);
                container.addView(shadow, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                // The callbacks run later and do nothing once adContent is null. On success, the
                // loaded image is stored in the bitmap field so that release can recycle it.
                loadImage(bgUrl, new ImageCache.ImageLoadListener() {
                    @Override
                    public void onBitmapLoaded(String url, final Bitmap bitmap) {
                        if (adContent == null) {
                            LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 226), Base64DecryptUtils.decrypt(new byte[]{}, 70));
                            return;
                        }

                        // A null bitmap is treated like a failed load: the container gets a fixed
                        // color and the placeholder view stays empty.
                        if (bitmap == null) {
                            LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 18), Base64DecryptUtils.decrypt(new byte[]{}, 74));
                            container.setBackgroundColor(Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{}, 250)));
                            return;
                        }

                        LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 6), HexDecryptUtils.decrypt(new byte[]{}, 1));
                        NativeAdCardView.this.bitmap = bitmap;
                        backView.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onError(String url, final String error) {
                        if (adContent == null) {
                            LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 102), HexDecryptUtils.decrypt(new byte[]{}, 31));
                            return;
                        }
                        LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 58), Base64DecryptUtils.decrypt(new byte[]{}, 226) + error);
                        container.setBackgroundColor(Color.parseColor(HexDecryptUtils.decrypt(new byte[]{}, 37)));
                        }
                });
            } else
                container.setBackgroundColor(Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{}, 77)));
        }
        LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 237), Base64DecryptUtils.decrypt(new byte[]{}, 160));
    }

    public final String formatTitle(String title) {
        // Only non-empty four-character text on type 16 is changed. It becomes characters 0–1,
        // then a fixed string, then characters 2–3, so "ABCD" becomes "AB" + the string + "CD".
        // Any other text is returned unchanged.
        if (!TextUtils.isEmpty(title) && title.length() == 4 && adType == 16) {
            return title.substring(0, 2) + HexDecryptUtils.decrypt(new byte[]{}, 197) + title.substring(2);
        }
        return title;
    }

    @Override
    public void release() {
        super.release();
        // Recycles the bitmap only if it exists and is not already recycled, then clears the
        // field, so calling release again skips this step.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    /**
     * Sets the root click listener, a handle on the ad config, a layout observer on mediaView and
     * the close action.
     */
    private void setViewListener(final TextView btnView) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        adConfig.setHandle(new AdHandle() {
        });

        // keeps the bottom media view at least as large as the root view
        mediaView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs on each layout pass. While view y7m is narrower or shorter than mediaView,
                // it sets y7m to mediaView's size and returns, keeping the listener. For example,
                // a 1080x600 mediaView with a 1080x400 child makes the child 1080x600; the next
                // pass sees equal sizes and removes the listener.
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mediaView.getLayoutParams();
                int preW = mediaView.getWidth();
                int preH = mediaView.getHeight();
                View bottomAdMedia = mediaView.findViewById(R.id.y7m);
                int bottomW = bottomAdMedia.getWidth();
                int bottomH = bottomAdMedia.getHeight();
                if (bottomW < preW || bottomH < preH) {
                    lp.width = preW;
                    lp.height = preH;
                    bottomAdMedia.setLayoutParams(lp);
                    return;
                }
                mediaView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing calls release on this view, which also recycles the held bitmap.
                release();
            }
        });
    }

}
