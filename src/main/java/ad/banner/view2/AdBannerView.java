/*
 * Renders a banner ad inside a frame. It picks a layout from the ad's template id, fills in title,
 * description and action text, puts a bitmap, a lazily loaded image or a media view into a
 * ratio-constrained media frame, and fits that frame to the screen orientation. initView sets the
 * order: selectLayoutResource sets adType and contentView, which every later step reads; the views
 * are then looked up; then setupClickListeners, applyCloseButtonSize and adjustForScreen run. The
 * close overlay starts invisible and is revealed after the configured close delay, both in
 * initView and again in onAdReady. Each of those two methods also starts an animation and stores
 * it in the shared animator field.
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.ex.app.mig.R;
import com.branolor.RatioFrameLayout;
import com.widget.RippleLoadingView;

import ad.manager.AdInfo;
import adsdk.core.ads.model.AdResponse;
import ad.layout.banner.MutableAdContent;
import ad.layout.banner.AdLayout.Builder;
import app.image.cache.ImageCache;
import app.device.util.DimensionUtils;
import app.device.util.LogUtils;

import java.util.List;

public class AdBannerView extends app.ad.view.base.BaseAdView2 {
    /**
     * Layout resource chosen by selectLayoutResource. Several template ids share one layout.
     */
    public int layoutResId;
    public View contentView;
    public View closeButton;
    public View animatedView;
    public FrameLayout overlayLayout;
    public TextView titleView;
    public TextView buttonView;
    public TextView descriptionView;
    public RatioFrameLayout mediaLayout;
    public LinearLayout logoLayout;
    /**
     * Template id from the ad info, or 3 when the id is not recognised. Since 16 and 17 are not in
     * the switch, they also become 3. Checks elsewhere for the range 9 to 17 therefore only ever
     * see 9 to 15 once selectLayoutResource has run.
     */
    public int adType;
    public int topMargin;
    /**
     * 1 means portrait and 0 means landscape. adjustForScreen sets it; until then it stays 0, so
     * fillMediaLayout takes its landscape branch.
     */
    public int orientation;
    /**
     * Counts how many times the landscape pre-draw listener in adjustForScreen has run. The
     * listener removes itself once the count passes 1.
     */
    public int preDrawCount;
    /**
     * Optional hook that decides what the close button does. A close mode of 1 destroys at once;
     * anything else, or no listener at all, calls release.
     */
    public ChildCloseListener closeListener2;
    /**
     * Display size in pixels, captured by adjustForScreen. screenHeight is also the start value of
     * the slide animation for template 15.
     */
    public int screenWidth, screenHeight;

    public AdBannerView(Context context, MutableAdContent mutableAdContent) {
        super(context, mutableAdContent);
    }

    /**
     * 根据配置，应用关闭按钮大小
     */
    public final void applyCloseButtonSize() {
        // Stays 0 for templates without a specific size, so the block below that resizes the
        // button is skipped for them.
        int closeBtnSize = 0;

        // Only templates 19 to 23 get a fixed square close button: 11dp for 19, 15dp for 20 and
        // 23, 20dp for 21, and 10dp for 22.
        switch (adType) {
            case 19:
                // 样式19
                closeBtnSize = app.channel.DeviceInfo.dpToPx(getContext(), 11.0f);
                LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 226), Base64DecryptUtils.decrypt(new byte[]{}, 80));
                break;

            case 20: // 样式20;
            case 23: // 样式23
                closeBtnSize = app.channel.DeviceInfo.dpToPx(getContext(), 15.0f);
                LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 126), Base64DecryptUtils.decrypt(new byte[]{}, 131));
                break;

            case 21: // 样式21
                closeBtnSize = app.channel.DeviceInfo.dpToPx(getContext(), 20.0f);
                LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 243), Base64DecryptUtils.decrypt(new byte[]{}, 142));
                break;

            case 22: // 样式22
                closeBtnSize = app.channel.DeviceInfo.dpToPx(getContext(), 10.0f);
                LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 85), Base64DecryptUtils.decrypt(new byte[]{}, 217));
                break;

            default:
                LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 29), HexDecryptUtils.decrypt(new byte[]{}, 101));
                break;
        }

        // Any failure while resizing, such as a null device type, is caught and printed, so it
        // never stops the overlay from being hidden below.
        if (closeBtnSize > 0) {
            try {
                ViewGroup.LayoutParams layoutParams = closeButton.getLayoutParams();
                layoutParams.width = closeBtnSize;
                layoutParams.height = closeBtnSize;
                closeButton.setLayoutParams(layoutParams);

                // toLowerCase on a null device type throws, and the catch below absorbs that.
                String deviceType = adInfo.getDeviceType().toLowerCase();
                if (!TextUtils.isEmpty(deviceType) && HexDecryptUtils.decrypt(new byte[]{}, 131).equals(deviceType)) {
                    if (overlayLayout != null) {
                        // The cast assumes the overlay sits in a LinearLayout. The gravity is
                        // written into the existing params object and is never passed back through
                        // setLayoutParams.
                        LinearLayout.LayoutParams rl = (LinearLayout.LayoutParams) overlayLayout.getLayoutParams();
                        rl.gravity = Gravity.RIGHT;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Hidden on every call, whatever the template. The close delay in initView and onAdReady
        // is what makes it visible again.
        if (overlayLayout != null) {
            overlayLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 选择广告样式，初始化内部布局
     */
    public final void selectLayoutResource() {
        // adType is assigned here and nowhere else, so this method must run before anything that
        // branches on the template.
        adType = adInfo.getTemplateId();

        // Templates with the same layout differ later only through adType checks. For example, 9
        // and 10 share a layout, but 10 hides the logo view in initView.
        switch (adType) {
            case 1:
                layoutResId = R.layout.fmm;
                break;
            case 2:
                layoutResId = R.layout.o2i;
                break;
            case 3:
                layoutResId = R.layout.e2u;
                break;
            case 4:
                layoutResId = R.layout.yf3;
                break;
            case 5:
                layoutResId = R.layout.mt;
                break;
            case 6:
                layoutResId = R.layout.bv3;
                break;
            case 7:
                layoutResId = R.layout.nl6;
                break;
            case 8:
                layoutResId = R.layout.axb;
                break;
            case 9:
            case 10:
                layoutResId = R.layout.r;
                break;
            case 11:
            case 12:
                layoutResId = R.layout.wft;
                break;
            case 13:
            case 14:
                layoutResId = R.layout.j74;
                break;
            case 15:
                layoutResId = R.layout.hrr;
                break;
            case 19: // 样式19
            case 20: // 样式20;
            case 21: // 样式21;
            case 22: // 样式22;
            case 23: // 样式23;
                layoutResId = R.layout.e2u;
                break;
            case 24: // 样式24;
            case 25: // 样式25;
            case 26: // 样式26;
                layoutResId = R.layout.wft;
                break;
            // An unknown id is logged as a warning and treated as template 3, layout included. A
            // later step therefore never sees an unsupported adType.
            default:
                adInfo.logWarning(Base64DecryptUtils.decrypt(new byte[]{}, 61), HexDecryptUtils.decrypt(new byte[]{}, 232));
                adType = 3;
                layoutResId = R.layout.e2u;
                break;
        }
        // The layout is inflated without a parent, so its root gets its layout params only when
        // initView adds it with addView.
        contentView = LayoutInflater.from(getContext()).inflate(layoutResId, null);
        // A background colour is applied unless the platform matches either of two values,
        // compared case-insensitively. getPlatform must not be null.
        if (!adInfo.getPlatform().equalsIgnoreCase(Base64DecryptUtils.decrypt(new byte[]{}, 55)) && !adInfo.getPlatform().equalsIgnoreCase(Base64DecryptUtils.decrypt(new byte[]{}, 57))) {
            setBackgroundColor(Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{}, 231)));
        }
    }

    /**
     * 填充媒体图片
     */
    public final void fillMediaLayout(RatioFrameLayout layout, Bitmap bitmap) {
        // Three paths are possible: a bitmap is given, a URL is loaded asynchronously, or neither
        // exists and only a colour is shown. In the first two paths a full-frame image view is
        // added, followed by the overlay drawable, which is stacked above it.
        if (bitmap != null) {
            float width = bitmap.getWidth();
            float height = bitmap.getHeight();
            float screenRatio = 0;

            // orientation: 1 竖屏，0 横屏
            if (orientation == 1) {
                // Portrait templates 9 to 17 always show the bitmap at the frame's existing ratio.
                if (adType >= 9 && adType <= 17) {
                    layout.addView(createImageView(getContext(), bitmap), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                    ImageView logoView = new ImageView(getContext());
                    logoView.setScaleType(ImageView.ScaleType.FIT_XY);
                    logoView.setImageResource(R.drawable.ztd);
                    layout.addView(logoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                } else {
                    // Other portrait templates add views only for narrow or small images, and they
                    // force a 5:3 frame. A 600x400 bitmap gives 1.5, below 1.667, so the frame
                    // becomes 5:3 and the image is centre-cropped. A 1000x500 bitmap (ratio 2.0,
                    // both sides at least 150) adds nothing here.
                    if ((width / height) < 1.6666666f || width < 150 || height < 150) {
                        screenRatio = 1.6666666f;
                        LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 109), Base64DecryptUtils.decrypt(new byte[]{}, 68) + screenRatio);
                        layout.setRatio(screenRatio);

                        ImageView imageView = createImageView(getContext(), bitmap);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        layout.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                        ImageView logoView = new ImageView(getContext());
                        logoView.setScaleType(ImageView.ScaleType.FIT_XY);
                        logoView.setImageResource(R.drawable.ztd);
                        layout.addView(logoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    }
                }
            } else {
                // In landscape the bitmap and overlay are added without changing the frame ratio.
                // adjustForScreen fixes the size later.
                layout.addView(createImageView(getContext(), bitmap), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                ImageView logoView = new ImageView(getContext());
                logoView.setScaleType(ImageView.ScaleType.FIT_XY);
                logoView.setImageResource(R.drawable.ztd);
                layout.addView(logoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        } else {
            String imageUrl = getImageUrl();
            if (!TextUtils.isEmpty(imageUrl)) {
                // An empty image view is added first so that the overlay stacks above it. The
                // listener below fills it in once loading finishes.
                final ImageView imageView = createImageView(getContext(), null);
                layout.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                ImageView logoView = new ImageView(getContext());
                logoView.setScaleType(ImageView.ScaleType.FIT_XY);
                logoView.setImageResource(R.drawable.ztd);
                layout.addView(logoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                loadImage(imageUrl, new ImageCache.ImageLoadListener() {
                    @Override
                    public void onBitmapLoaded(String url, Bitmap bitmap) {
                        // A null adInfo makes both callbacks return without touching any views.
                        if (adInfo == null) {
                            LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 229), HexDecryptUtils.decrypt(new byte[]{}, 48));
                            return;
                        }
                        if (bitmap == null) {
                            LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 217), Base64DecryptUtils.decrypt(new byte[]{}, 13));
                            // 加载失败，显示默认背景色
                            layout.setBackgroundColor(Color.parseColor(HexDecryptUtils.decrypt(new byte[]{}, 116)));
                            return;
                        }
                        LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 125), Base64DecryptUtils.decrypt(new byte[]{}, 95));
                        // The loaded bitmap also becomes the ad's cover image, so later readers of
                        // getCoverImage can reuse it.
                        adContent.setCoverImage(bitmap);

                        imageView.setImageBitmap(bitmap); // 加载成功后，显示在ImageView上
                    }

                    @Override
                    public void onError(final String imgUrl, String error) {
                        if (adInfo == null) {
                            LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 139), HexDecryptUtils.decrypt(new byte[]{}, 22));
                            return;
                        }
                        LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 29), Base64DecryptUtils.decrypt(new byte[]{}, 1) + error);
                        layout.setBackgroundColor(Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{}, 52)));
                    }
                });

            } else {
                // 如果背景图也为null，显示默认色彩
                layout.setBackgroundColor(Color.parseColor(HexDecryptUtils.decrypt(new byte[]{}, 58)));
            }
        }
        LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 38), HexDecryptUtils.decrypt(new byte[]{}, 179));
    }

    /**
     * Builds the whole view. The order of calls matters: later steps read adType, contentView, the
     * looked-up views and the orientation set by the steps before them.
     */
    @Override
    public void initView() {
        selectLayoutResource();
        // The builder records which view ids play which roles: top, left, height, bottom and
        // right. It is stored as viewHolder so getBuilder returns this same instance.
        Builder builder = new Builder(contentView);
        builder.setTopMargin(R.id.ndt);
        builder.setLeftMargin(R.id.i6z);
        builder.setHeight(R.id.wqp);
        builder.setBottomMargin(R.id.pl8);
        builder.setRightMargin(R.id.xhh);

        this.viewHolder = builder;

        // Some layouts lack some of these ids, so any of these lookups may be null. The checks
        // below guard titleView, descriptionView, buttonView and logoView. closeButton and
        // mediaLayout are used unchecked.
        titleView = (TextView) contentView.findViewById(R.id.pl8);
        this.closeButton = contentView.findViewById(R.id.cjv);
        this.overlayLayout = (FrameLayout) contentView.findViewById(R.id.bpf);
        mediaLayout = contentView.findViewById(R.id.ndt);
        descriptionView = contentView.findViewById(R.id.xhh);
        buttonView = (TextView) contentView.findViewById(R.id.wqp);
        // 布局中没有按钮时，使用水滴按钮中的按钮
        if (buttonView == null) {
            final RippleLoadingView rippleLoadingView = (RippleLoadingView) contentView.findViewById(R.id.akm);
            buttonView = rippleLoadingView.getButtonView();
            buttonView.setId(R.id.wqp);
            rippleLoadingView.setButtonColor(Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{}, 221)));
            rippleLoadingView.setRipplesColor(Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{}, 131)));
        }
        // Created in code and tagged with the left-margin id the builder registered. It is added
        // into the media frame later by setImageViewParams or setMediaViewParams.
        logoLayout = new LinearLayout(getContext());
        logoLayout.setOrientation(LinearLayout.HORIZONTAL);
        logoLayout.setId(R.id.i6z);
        View logoView = contentView.findViewById(R.id.bja);
        animatedView = contentView.findViewById(R.id.un4);

        // These views make up the click list that getClickViewList returns, so adding or removing
        // one changes what counts as an ad click.
        views.add(animatedView);
        views.add(mediaLayout);
        if (logoView != null) {
            // Templates 10, 12 and 14 hide the logo view and pull animatedView to the top. The
            // cast requires animatedView's parent to be a RelativeLayout.
            if (adType != 10 && adType != 12 && adType != 14) {
                views.add(logoView);
            } else {
                logoView.setVisibility(GONE);

                RelativeLayout.LayoutParams viewAParms = (RelativeLayout.LayoutParams) animatedView.getLayoutParams();
                viewAParms.topMargin = 0;
                animatedView.setLayoutParams(viewAParms);
            }
        }

        // Only template 15 shows the icon. It loads the icon into the cover view and keeps the
        // bitmap in logoBitmap. A load error leaves the cover view empty.
        if (adType == 15) {
            String imgUrl = adContent.getIconUrl();
            if (!TextUtils.isEmpty(imgUrl)) {
                final ImageView coverView = (ImageView) contentView.findViewById(R.id.dri);
                coverView.setVisibility(View.VISIBLE);
                builder.setGravity(R.id.dri);
                ImageCache.sharedInstance().loadImage(getContext(), imgUrl, new ImageCache.ImageLoadListener() {
                    @Override
                    public void onBitmapLoaded(String imageUrl, Bitmap bitmap) {
                        if (coverView != null) {
                            logoBitmap = bitmap;
                            coverView.setImageBitmap(logoBitmap); // 加载成功后，显示在ImageView上
                        }
                    }

                    @Override
                    public void onError(String imgUrl, String error) {

                    }
                });
            }
        }
        // The title falls back to an empty string, while the description and action text fall back
        // to default strings. That makes description non-empty in practice, so the block further
        // down usually runs.
        String brandName = !TextUtils.isEmpty(adContent.getTitle()) ? adContent.getTitle() : "";
        String description = !TextUtils.isEmpty(adContent.getDescription()) ? adContent.getDescription() : HexDecryptUtils.decrypt(new byte[]{}, 80);
        String actionText = !TextUtils.isEmpty(adContent.getActionText()) ? adContent.getActionText() : Base64DecryptUtils.decrypt(new byte[]{}, 215);

        if (titleView != null) {
            // The title view shows the description text, not the title.
            if (!TextUtils.isEmpty(description)) {
                titleView.setText(description);
            }
            builder.setBottomMargin(R.id.pl8);
        }
        // Decides the text for descriptionView. Templates 3 and 6 join the description, a
        // separator and the brand. The other templates use the brand, or the description when the
        // brand is empty. For example, an empty title with description "X" gives "X".
        if (!TextUtils.isEmpty(brandName) || !TextUtils.isEmpty(description)) {
            if (adType != 3 && adType != 6) {
                //如果没有品牌信息，直接使用描述文字
                if (TextUtils.isEmpty(brandName)) {
                    brandName = description;
                }
            } else {
                brandName = description + Base64DecryptUtils.decrypt(new byte[]{}, 203) + brandName;
            }

            if (descriptionView != null) {
                descriptionView.setVisibility(View.VISIBLE);
                descriptionView.setText(brandName);
                builder.setRightMargin(R.id.xhh);
            }
        }
        // The action button always joins the click list and becomes the builder's right-margin
        // view. This replaces the description view set just above.
        if (buttonView != null) {
            views.add(buttonView);
            buttonView.setText(actionText);
            builder.setRightMargin(buttonView.getId());
        }

        // setupClickListeners and applyCloseButtonSize both need closeButton, so they must come
        // after the lookups above.
        setupClickListeners();
        applyCloseButtonSize();
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // adjustForScreen sets orientation, the screen size and, in landscape, width WRAP_CONTENT
        // and height MATCH_PARENT on flp. The lines below then only adjust gravity and margins.
        adjustForScreen(mediaLayout, flp);
        // Template 15 fills the height below the status bar. Every other template is centred.
        if (adType == 15) {
            flp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            flp.topMargin = DimensionUtils.getStatusBarHeight(getContext());
        } else {
            flp.gravity = Gravity.CENTER;
            // In portrait, 10dp side margins are added for four device types. A missing device
            // type just skips them, because the exception is swallowed.
            if (orientation == 1) {
                try {
                    String deviceType = adInfo.getDeviceType().toLowerCase();
                    if (TextUtils.equals(deviceType, Base64DecryptUtils.decrypt(new byte[]{}, 103)) || TextUtils.equals(deviceType, HexDecryptUtils.decrypt(new byte[]{}, 42))
                            || TextUtils.equals(deviceType, Base64DecryptUtils.decrypt(new byte[]{}, 247)) || TextUtils.equals(deviceType, HexDecryptUtils.decrypt(new byte[]{}, 186))) {
                        flp.leftMargin = flp.rightMargin = app.channel.DeviceInfo.dpToPx(getContext(), 10.0f);
                    }
                } catch (Exception e) {

                }
            }
        }
        addView(contentView, flp);

        // A delay of 0 or less shows the close overlay at once. Otherwise it is posted on a
        // Handler for the current thread's looper.
        int delay = getCloseDelay(adInfo);
        if (delay > 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (overlayLayout != null) {
                        overlayLayout.setVisibility(View.VISIBLE);
                    }
                }
            }, delay);
        } else {
            if (overlayLayout != null) {
                overlayLayout.setVisibility(View.VISIBLE);
            }
        }
        // Template 15 animates one float property of its animated view from screenHeight down to 0
        // over 500 ms. The other templates pulse two properties of the button from 1 to 0.8 and
        // back to 1, repeating forever. The set's 1000 ms duration applies to both child
        // animators.
        if (adType == 15) {
            final View viewA = contentView.findViewById(R.id.un4);
            animator = ObjectAnimator.ofFloat(viewA, HexDecryptUtils.decrypt(new byte[]{}, 225), screenHeight, 0);
            animator.setDuration(500);
            animator.start();
        } else {
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(buttonView, HexDecryptUtils.decrypt(new byte[]{}, 98), 1f, 0.8f, 1f);
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(buttonView, Base64DecryptUtils.decrypt(new byte[]{}, 13), 1f, 0.8f, 1f);
            animatorX.setRepeatCount(ValueAnimator.INFINITE);
            animatorY.setRepeatCount(ValueAnimator.INFINITE);
            animatorSet.setDuration(1000);
            animatorSet.play(animatorX).with(animatorY);
            animator = animatorSet;
            animator.start();
        }
    }

    /**
     * Used only for template 15 with a media view. It adds 44dp to the image's existing top
     * margin, shrinks one container to its content with no weight, and stretches the other to fill
     * its LinearLayout parent.
     */
    private void setDialog15TopLayoutParams(RatioFrameLayout imageLayout) {
        RelativeLayout.LayoutParams llpR = (RelativeLayout.LayoutParams) imageLayout.getLayoutParams();
        llpR.topMargin = app.channel.DeviceInfo.dpToPx(getContext(), 44.0f) + llpR.topMargin;
        imageLayout.setLayoutParams(llpR);

        RelativeLayout r = (RelativeLayout) contentView.findViewById(R.id.lgu);
        LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) r.getLayoutParams();
        l.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        l.weight = 0;
        r.setLayoutParams(l);

        final RelativeLayout r2 = (RelativeLayout) contentView.findViewById(R.id.kqv);
        LinearLayout.LayoutParams l2 = (LinearLayout.LayoutParams) r2.getLayoutParams();
        l2.height = ViewGroup.LayoutParams.MATCH_PARENT;
        r2.setLayoutParams(l2);
    }

    /**
     * Puts a downloaded bitmap into the media frame, and for templates other than 15 also sets the
     * frame's ratio from the bitmap. This call and setMediaViewParams each add logoLayout to
     * mediaLayout. A view can have only one parent, so at most one of them may run on a given
     * view.
     */
    @Override
    public void setImageViewParams(Bitmap bitmap) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        imageView.setId(R.id.in0);

        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        flp.gravity = Gravity.CENTER;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Small square bitmaps keep their pixel size instead of being stretched. A 100x100 image
        // gets 100x100 params, centred. Since both sides are equal, the check reduces to width <
        // 150.
        if (width == height && (width < 150 || height < 150)) {
            flp.width = width;
            flp.height = height;
        }
        // Templates 9 to 17 keep the frame's ratio. Only template 15 adds 2dp horizontal and 4dp
        // vertical padding and a background.
        if (adType >= 9 && adType <= 17) {
            if (adType == 15) {
                //左右间距2，上下间距4
                int paddingV = app.channel.DeviceInfo.dpToPx(getContext(), 4.0f);
                int paddingH = app.channel.DeviceInfo.dpToPx(getContext(), 2.0f);
                imageView.setPadding(paddingH, paddingV, paddingH, paddingV);
                imageView.setBackgroundResource(R.drawable.v_3);
            }
        } else {
            // The frame takes the bitmap's own aspect ratio, for example 800x500 gives 1.6. The
            // ratio is 0 only when the width is 0, and then 1.6 is used.
            float screenRatio = (float) width / (float) height;
            if (screenRatio == 0) {
                mediaLayout.setRatio(1.6f);
            } else {
                mediaLayout.setRatio(screenRatio);
            }
        }
        LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 64), HexDecryptUtils.decrypt(new byte[]{}, 83) + adType + Base64DecryptUtils.decrypt(new byte[]{}, 13) + mediaLayout.getRatio());

        // Template 15 skips the cover copy and the extra layers. Other templates store an RGB_565
        // mutable copy as the cover and let fillMediaLayout stack its views first, so imageView
        // ends up drawn above them.
        if (adType != 15) {
            Bitmap cacheBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
            adContent.setCoverImage(cacheBitmap);
            fillMediaLayout(mediaLayout, cacheBitmap);
        }
        mediaLayout.addView(imageView, flp);

        FrameLayout.LayoutParams tlp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tlp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        // The logo container sits in the bottom-right corner on top of everything else in the
        // frame.
        mediaLayout.addView(logoLayout, tlp);

        setGGLogo(this.logoLayout);
    }

    /**
     * Video or native media path. It fixes the frame at 1.6:1 and lays the cached cover image, if
     * any, underneath. With no cover, fillMediaLayout falls back to loading the image URL. The
     * media view is then added above that.
     */
    @Override
    public void setMediaViewParams(View mediaView) {
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        flp.gravity = Gravity.CENTER;
        mediaLayout.setRatio(1.6f);
        LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 179), HexDecryptUtils.decrypt(new byte[]{}, 103) + 1.6f);
        Bitmap bitmap = adContent.getCoverImage();
        fillMediaLayout(mediaLayout, bitmap);
        mediaLayout.addView(mediaView, flp);
        FrameLayout.LayoutParams tlp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tlp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        mediaLayout.addView(logoLayout, tlp);

        setGGLogo(this.logoLayout);

        if (adType == 15) {
            setDialog15TopLayoutParams(mediaLayout);
        }
    }

    /**
     * Positions the whole banner and always returns true. A numeric top margin from the config is
     * stored in the field and kept across calls; a non-numeric value throws NumberFormatException
     * out of this method.
     */
    @Override
    public boolean isCloseable() {
        if (!TextUtils.isEmpty(adInfo.getConfigValue(Base64DecryptUtils.decrypt(new byte[]{}, 210)))) {
            topMargin = Integer.parseInt(adInfo.getConfigValue(HexDecryptUtils.decrypt(new byte[]{}, 66)));
        }

        FrameLayout.LayoutParams flp;
        // For either of two platforms the banner wraps its content; for all others it fills the
        // parent. Either way it is centred.
        if (adInfo.getPlatform().equalsIgnoreCase(HexDecryptUtils.decrypt(new byte[]{}, 196)) || adInfo.getPlatform().equalsIgnoreCase(Base64DecryptUtils.decrypt(new byte[]{}, 29))) {
            flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        flp.gravity = Gravity.CENTER;
        // When the only child is contentView and a top margin is configured, that child is moved
        // to top-centre at that margin.
        if (getChildCount() == 1 && topMargin > 0) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getChildAt(0).getLayoutParams();
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            lp.topMargin = topMargin;
        }
        setLayoutParams(flp);
        return true;
    }

    @Override
    public void release() {
        super.release();
    }

    /**
     * Must run after initView has found closeButton and buttonView.
     */
    public final void setupClickListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener2 != null) {
                    // A close mode of 1 destroys the view with no delay. Any other mode, or no
                    // listener at all, goes through release.
                    if (closeListener2.getCloseMode(adInfo) == 1) {
                        destroy(0);
                    } else {
                        release();
                    }
                } else {
                    release();
                }
            }
        });

        // The action button is wired through the base class's download listener.
        setDownloadListener(buttonView);

        // 容器自身的点击不做处理
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * Repeats what the end of initView does: the overlay is revealed after the close delay and a
     * fresh animation is started. The animator field now holds the new animation, and a second
     * delayed reveal may be pending.
     */
    @Override
    public void onAdReady(AdResponse response, String info) {
        super.onAdReady(response, info);
        int delay = getCloseDelay(adInfo);
        if (delay > 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (overlayLayout != null) {
                        overlayLayout.setVisibility(View.VISIBLE);
                    }
                }
            }, delay);
        } else {
            if (overlayLayout != null) {
                overlayLayout.setVisibility(View.VISIBLE);
            }
        }
        if (adType == 15) {
            animator = ObjectAnimator.ofFloat(contentView.findViewById(R.id.un4), HexDecryptUtils.decrypt(new byte[]{}, 58), screenHeight, 0);
            animator.setDuration(500);
            animator.start();
        } else {
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(buttonView, Base64DecryptUtils.decrypt(new byte[]{}, 243), 1f, 0.8f, 1f);
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(buttonView, Base64DecryptUtils.decrypt(new byte[]{}, 115), 1f, 0.8f, 1f);
            animatorX.setRepeatCount(ValueAnimator.INFINITE);
            animatorY.setRepeatCount(ValueAnimator.INFINITE);
            animatorSet.setDuration(1000);
            animatorSet.play(animatorX).with(animatorY);
            animator = animatorSet;
            animatorSet.start();
        }
    }

    @Override
    public void destroy(int closeDelayTime) {
        super.destroy(closeDelayTime);
    }

    @Override
    public String getAdType() {
        // Fixed type string reported to the base class. It does not depend on adType.
        return HexDecryptUtils.decrypt(new byte[]{}, 240);
    }

    /**
     * Returns the live list that initView filled, not a copy, so callers that change it change the
     * click targets.
     */
    public List<View> getClickViewList() {
        return views;
    }

    /**
     * Returns the builder initView stored. If initView has not run yet, it builds one with the
     * same id roles from contentView, which may still be null at that point.
     */
    public Builder getBuilder() {
        if (viewHolder != null) {
            return viewHolder;
        }
        Builder layoutBuilder = new Builder(contentView);

        layoutBuilder.setTopMargin(R.id.ndt);
        layoutBuilder.setLeftMargin(R.id.i6z);
        layoutBuilder.setHeight(R.id.wqp);
        layoutBuilder.setBottomMargin(R.id.pl8);
        layoutBuilder.setRightMargin(R.id.xhh);
        this.viewHolder = layoutBuilder;

        return layoutBuilder;
    }

    public RatioFrameLayout getMediaLayout() {
        return mediaLayout;
    }

    public TextView getButtonView() {
        return buttonView;
    }

    /**
     * After the base click handling, templates 19, 20 and 21 enlarge the close button to 25dp.
     * Templates 22 and 23 keep their size. Failures such as a null close button are ignored.
     */
    @Override
    public void onClick() {
        super.onClick();
        try {
            if (adType == 19 || adType == 20 || adType == 21) {
                int closeBtnSize = app.channel.DeviceInfo.dpToPx(getContext(), 25.0f);
                ViewGroup.LayoutParams layoutParams = closeButton.getLayoutParams();
                layoutParams.width = closeBtnSize;
                layoutParams.height = closeBtnSize;
                closeButton.setLayoutParams(layoutParams);
                LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 153), HexDecryptUtils.decrypt(new byte[]{}, 169));
            }
        } catch (Exception e) {
        }
    }

    /**
     * getCloseMode returning 1 means destroy at once. Any other value means release.
     */
    public interface ChildCloseListener {
        int getCloseMode(AdInfo info);
    }

    public void setChildViewCloseListener(ChildCloseListener closeListener2) {
        this.closeListener2 = closeListener2;
    }

    /**
     * Sets orientation and the screen size, then for landscape sizes the media frame and
     * animatedView. The imageLayout parameter is captured by the listener below, so it must stay
     * effectively final.
     */
    public final void adjustForScreen(RatioFrameLayout imageLayout, FrameLayout.LayoutParams flp) {
        Context context = getContext();
        WindowManager wm = (WindowManager) context.getSystemService(HexDecryptUtils.decrypt(new byte[]{}, 49));
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;

        // orientation: 0 横屏，1 竖屏
        if (screenWidth > screenHeight) {
            LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 176), Base64DecryptUtils.decrypt(new byte[]{}, 3));
            orientation = 0;
            ViewGroup.LayoutParams suitableSize = imageLayout.getLayoutParams();
            suitableSize.height = ViewGroup.LayoutParams.MATCH_PARENT;
            imageLayout.setLayoutParams(suitableSize);
        } else {
            LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 225), HexDecryptUtils.decrypt(new byte[]{}, 235));
            orientation = 1;
        }
        imageLayout.setScreenOrientation(orientation);
        // In landscape the content wraps its width and fills the height. Templates 2 and 5 also
        // let one inner view wrap its width.
        if (orientation == 0) {
            flp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            flp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 136), HexDecryptUtils.decrypt(new byte[]{}, 216));
            preDrawCount = 0;
            if (adType == 2 || adType == 5) {
                View tpView = contentView.findViewById(R.id.gyj);
                if (tpView != null) {
                    ViewGroup.LayoutParams svp = tpView.getLayoutParams();
                    svp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    tpView.setLayoutParams(svp);
                }
            }
            // The listener runs on up to three pre-draws: for counts 0 and 1 it stays, and at
            // count 2 it removes itself but still runs once more. Returning false cancels each of
            // those draw passes, so the frame is drawn only after the new widths are applied.
            imageLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (preDrawCount > 1) {
                        imageLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                    }
                    ViewGroup.LayoutParams parentLayoutParams = animatedView.getLayoutParams();
                    if (parentLayoutParams != null) {

                        int animatedLeftPadding = animatedView.getPaddingLeft();
                        int animatedRightPadding = animatedView.getPaddingRight();

                        // The total width is the padding plus the frame width, plus 20dp of side
                        // space for templates 9 to 17.
                        int imageWidth = animatedLeftPadding + imageLayout.getWidth() + animatedRightPadding;
                        if (adType >= 9 && adType <= 17) {
                            imageWidth = imageWidth + 2 * app.channel.DeviceInfo.dpToPx(getContext(), 10.0f);
                        }
                        // The target width is 90% of the content height, in integer maths. A
                        // height of 1005 gives 9045 / 10 = 904.
                        int expectWidth = contentView.getHeight() * 9 / 10;

                        ViewGroup.LayoutParams matchParent = imageLayout.getLayoutParams();

                        LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 61), HexDecryptUtils.decrypt(new byte[]{}, 161) + imageWidth + HexDecryptUtils.decrypt(new byte[]{}, 18) + imageLayout.getHeight() + HexDecryptUtils.decrypt(new byte[]{}, 135) + imageLayout.getRatio());
                        LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 9), HexDecryptUtils.decrypt(new byte[]{}, 9) + imageWidth + HexDecryptUtils.decrypt(new byte[]{}, 205) + expectWidth);

                        // A frame that is too narrow is widened so that the padded total reaches
                        // the target, and the ratio is recomputed from the new width. With height
                        // 1000, no padding and template 3, a frame 600 wide becomes 900.
                        if (imageWidth < expectWidth) {
                            if (adType >= 9 && adType <= 17) {
                                matchParent.width = expectWidth - animatedLeftPadding - animatedRightPadding - 2 * app.channel.DeviceInfo.dpToPx(getContext(), 10.0f);
                            } else {
                                matchParent.width = expectWidth - animatedLeftPadding - animatedRightPadding;
                            }

                            LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 143), HexDecryptUtils.decrypt(new byte[]{}, 100) + matchParent.width);
                            imageLayout.setRatio(matchParent.width / (float) imageLayout.getHeight());
                            imageLayout.setLayoutParams(matchParent);
                            imageWidth = expectWidth;
                        } else {
                            float currentRatio = (float) imageLayout.getWidth() / (float) imageLayout.getHeight();
                            // 实际宽高比与设定比例相差超过1时，按设定比例修正宽度
                            if (imageLayout.getRatio() != 0 && (currentRatio > imageLayout.getRatio() + 1 || currentRatio < imageLayout.getRatio() - 1)) {
                                Log.d(HexDecryptUtils.decrypt(new byte[]{}, 39), Base64DecryptUtils.decrypt(new byte[]{}, 235) + imageLayout.getRatio());
                                matchParent.width = (int) (imageLayout.getHeight() * imageLayout.getRatio());
                                imageLayout.setRatio(0);
                                imageLayout.setLayoutParams(matchParent);

                                if (adType >= 9 && adType <= 17) {
                                    imageWidth = matchParent.width + animatedLeftPadding + animatedRightPadding + 2 * app.channel.DeviceInfo.dpToPx(getContext(), 10.0f);
                                } else {
                                    imageWidth = matchParent.width + animatedLeftPadding + animatedRightPadding;
                                }
                            } else if (imageLayout.getRatio() == 0) {
                                Log.d(HexDecryptUtils.decrypt(new byte[]{}, 138), HexDecryptUtils.decrypt(new byte[]{}, 180) + imageLayout.getRatio());
                                matchParent.width = (int) (imageLayout.getHeight() * 1.6);
                                imageLayout.setRatio(1.6f);
                                imageLayout.setLayoutParams(matchParent);
                                Log.d(HexDecryptUtils.decrypt(new byte[]{}, 61), HexDecryptUtils.decrypt(new byte[]{}, 86) + matchParent.width + HexDecryptUtils.decrypt(new byte[]{}, 175) + matchParent.height);

                                if (adType >= 9 && adType <= 17) {
                                    imageWidth = matchParent.width + animatedLeftPadding + animatedRightPadding + 2 * app.channel.DeviceInfo.dpToPx(getContext(), 10.0f);
                                } else {
                                    imageWidth = matchParent.width + animatedLeftPadding + animatedRightPadding;
                                }
                            } else if (imageLayout.getRatio() == 0) {
                                LogUtils.logDebugFlow(HexDecryptUtils.decrypt(new byte[]{}, 221), HexDecryptUtils.decrypt(new byte[]{}, 95) + imageLayout.getRatio());
                                matchParent.width = (int) (imageLayout.getHeight() * 1.6);
                                imageLayout.setRatio(1.6f);
                                imageLayout.setLayoutParams(matchParent);
                                LogUtils.logDebugFlow(Base64DecryptUtils.decrypt(new byte[]{}, 56), HexDecryptUtils.decrypt(new byte[]{}, 222) + matchParent.width + HexDecryptUtils.decrypt(new byte[]{}, 109) + matchParent.height);

                                if (adType >= 9 && adType <= 17) {
                                    imageWidth = matchParent.width + animatedLeftPadding + animatedRightPadding + 2 * app.channel.DeviceInfo.dpToPx(getContext(), 10.0f);
                                } else {
                                    imageWidth = matchParent.width + animatedLeftPadding + animatedRightPadding;
                                }
                            } else if (imageLayout.getRatio() == 0) {
                                LogUtils.logDebugFlow(Base64DecryptUtils.decrypt(new byte[]{}, 209), Base64DecryptUtils.decrypt(new byte[]{}, 42) + imageLayout.getRatio());
                                matchParent.width = (int) (imageLayout.getHeight() * 1.6);
                                imageLayout.setRatio(1.6f);
                                imageLayout.setLayoutParams(matchParent);
                                LogUtils.logDebugFlow(HexDecryptUtils.decrypt(new byte[]{}, 164), HexDecryptUtils.decrypt(new byte[]{}, 252) + matchParent.width + HexDecryptUtils.decrypt(new byte[]{}, 119) + matchParent.height);

                                if (adType >= 9 && adType <= 17) {
                                    imageWidth = matchParent.width + animatedLeftPadding + animatedRightPadding + 2 * app.channel.DeviceInfo.dpToPx(getContext(), 10.0f);
                                } else {
                                    imageWidth = matchParent.width + animatedLeftPadding + animatedRightPadding;
                                }
                            }
                        }
                        // animatedView takes the final padded width and fills the height, so the
                        // card wraps the resized image.
                        parentLayoutParams.width = imageWidth;
                        parentLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        animatedView.setLayoutParams(parentLayoutParams);
                    }
                    // Counted after each pass, so the removal check above sees 0, 1 and then 2.
                    preDrawCount++;
                    return false;
                }
            });
        }
    }
}
