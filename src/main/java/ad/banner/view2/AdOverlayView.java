/*
 * Builds and lays out a full-screen ad overlay whose content comes from an ad record (adInfo) held
 * by the base class. initView() picks one of two view trees and wires their buttons, then
 * isCloseable() reads size, margin, position and style values from the ad record to choose the
 * overlay's layout params and which buttons to show. It returns false when the values cannot be
 * used. The adType field links these steps: initView() sets it, isCloseable() may replace it, and
 * onClick() reads it with closeShown to decide whether to enlarge the small close icon. Images or
 * provider views are later placed centered inside mediaView.
 */
package ad.banner.view2;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.ex.sqdzz.mig.R;
import com.branolor.RatioFrameLayout;

import ad.layout.banner.AdLayout;
import ad.layout.banner.MutableAdContent;
import app.ad.view.base.BaseAdView2;
import ad.manager.AdManager2;
import app.sdk.util.ViewWidthHelper;
import app.lifecycle.bootstrap.AppContext;
import app.splash.SplashConfig;
import app.device.util.DeviceInfoUtils;
import app.device.util.IntPair;
import app.device.util.LogUtils;
import app.channel.DeviceInfo;
import app.device.util.DeviceUtils;

public class AdOverlayView extends BaseAdView2 {
    public RelativeLayout contentLayout;
    public ImageView closeButton;
    public RatioFrameLayout mediaView;
    public ImageView skipButton;
    public ViewGroup rootView;
    public ImageView touchView;
    public ImageView logoView;
    public ImageView miCloseIcon;
    /**
     * Set from the ad record in initView(), replaced in the fallback branch of isCloseable(), and
     * compared again in onClick().
     */
    public String adType;
    // set before the base constructor runs initView()/isCloseable(), and not reset after it
    public static String logTag = HexDecryptUtils.decrypt(new byte[]{}, 164);
    /**
     * Becomes true only when isCloseable() shows the small close icon with a positive timeout; no
     * shown code sets it back to false.
     */
    public boolean closeShown;


    public AdOverlayView(Context context, MutableAdContent adContent) {
        super(context, adContent);
    }

    //供内部类取日志标签
    public static String tagOf(AdOverlayView view) {
        return view.logTag;
    }

    @Override
    public String getAdType() {
        return adInfo.getAdType();
    }

    @Override
    public void initView() {

        FrameLayout.LayoutParams layoutParams;
        adType = adInfo.getAdType();
        // One ad type gets a plain white FrameLayout holding only mediaView; every other type
        // inflates the full layout. In the plain case the button fields stay null, which is why
        // bindClickListeners() checks each one before use.
        if (TextUtils.equals(adType, Base64DecryptUtils.decrypt(new byte[]{}, 237))) {
            rootView = new FrameLayout(getContext());
            rootView.setBackgroundColor(Color.WHITE);
            mediaView = new RatioFrameLayout(getContext());
            rootView.addView(mediaView);
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.v1c, null);
            contentLayout = rootView.findViewById(R.id.un4);
            mediaView = rootView.findViewById(R.id.ndt);
            closeButton = rootView.findViewById(R.id.cjv);
            skipButton = rootView.findViewById(R.id.c50);
            touchView = rootView.findViewById(R.id.qq);
            logoView = rootView.findViewById(R.id.frv);
            miCloseIcon = rootView.findViewById(R.id.t7o);
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // The builder wraps rootView and is stored as the base class's viewHolder; the top margin
        // is tied to the media view's id.
        AdLayout.Builder builder = new AdLayout.Builder(rootView);
        builder.setTopMargin(R.id.ndt);
        viewHolder = builder;
        bindClickListeners();

        // Both views go into the base class's list. contentLayout exists only in the inflated
        // layout.
        views.add(contentLayout);
        views.add(mediaView);

        // The root tree is centered inside the overlay whichever branch built it.
        layoutParams.gravity = Gravity.CENTER;
        addView(rootView, layoutParams);
    }

    public final void bindClickListeners() {
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both the close button and the skip button end the ad through the base
                    // class's release().
                    release();
                }
            });
        }

        if (skipButton != null) {
            skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    release();
                }
            });
        }

        if (touchView != null) {
            // Returning true consumes every touch on touchView, so the gesture stops there and is
            // only logged.
            touchView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    LogUtils.logDebugFlow(tagOf(AdOverlayView.this), HexDecryptUtils.decrypt(new byte[]{}, 6));
                    return true;
                }
            });
        }

        if (miCloseIcon != null) {
            miCloseIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogUtils.logDebugFlow(tagOf(AdOverlayView.this), Base64DecryptUtils.decrypt(new byte[]{}, 213));
                    release();
                }
            });
        }

        // An empty listener makes the overlay itself clickable, so taps on its blank area are
        // consumed and do not reach views beneath it.
        setOnClickListener(new OnClickListener() {  //事件拦截
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public boolean isCloseable() {
        FrameLayout.LayoutParams params;
        // Below, getFirst() is used as the horizontal size, for centering and square widths, and
        // getSecond() as the vertical size, for top-margin checks.
        IntPair displayRectDpOf = DeviceInfoUtils.getScreenSize(AdManager2.getManager().getApplication());
        try {
            // A missing or non-numeric config value makes Integer.parseInt throw
            // NumberFormatException. The catch block then logs an event, and the method returns
            // false without applying any layout params.
            int width = Integer.parseInt(adInfo.getConfigValue(HexDecryptUtils.decrypt(new byte[]{}, 33))), height = Integer.parseInt(adInfo.getConfigValue(HexDecryptUtils.decrypt(new byte[]{}, 11)));
            int leftMargin = Integer.parseInt(adInfo.getConfigValue(HexDecryptUtils.decrypt(new byte[]{}, 88))), topMargin = Integer.parseInt(adInfo.getConfigValue(Base64DecryptUtils.decrypt(new byte[]{}, 50)));

            // The overlay spans the full width unless the position matches one of the two listed
            // values, in which case it wraps its content.
            if (!adInfo.getPosition().equalsIgnoreCase(HexDecryptUtils.decrypt(new byte[]{}, 85)) && !adInfo.getPosition().equalsIgnoreCase(Base64DecryptUtils.decrypt(new byte[]{}, 213))) {
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            LogUtils.logDebugPair(logTag, HexDecryptUtils.decrypt(new byte[]{}, 84) + adInfo.getAdId());

            // Lower-casing the style makes every style comparison below case-insensitive. A null
            // or empty style stays "" and matches none of them.
            String style = "";
            if (!TextUtils.isEmpty(adInfo.getStyle())) {
                style = adInfo.getStyle().toLowerCase();
            }
            if (adType.equals(Base64DecryptUtils.decrypt(new byte[]{}, 187))) {
                int padding10 = DeviceInfo.dpToPx(getContext(), 10);
                LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 133), HexDecryptUtils.decrypt(new byte[]{}, 144) + adInfo.getPosition());
                // For these two positions the overlay wraps its height and is centered. Any other
                // position fills the height over a colored background.
                if (adInfo.getPosition().equalsIgnoreCase(HexDecryptUtils.decrypt(new byte[]{}, 212)) || adInfo.getPosition().equalsIgnoreCase(HexDecryptUtils.decrypt(new byte[]{}, 226))) {
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.gravity = Gravity.CENTER;
                } else {
                    setBackgroundColor(Color.parseColor(Base64DecryptUtils.decrypt(new byte[]{}, 12)));
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                }

                if (TextUtils.equals(style, Base64DecryptUtils.decrypt(new byte[]{}, 90))) {
                    ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
                    // Makes contentLayout a square whose side is the horizontal screen size, for
                    // example 1080 x 1080 when getFirst() is 1080.
                    layoutParams.width = layoutParams.height = displayRectDpOf.getFirst();
                    contentLayout.setLayoutParams(layoutParams);
                }

                String callbackExtra = adInfo.getExtra();

                int orientation = AppContext.getInstance().getActivity().getResources().getConfiguration().orientation;//方向，横竖
                // Applies only in landscape, when both the style and the callback extra match.
                // Integer division trims the result: getFirst() 1080 gives width 810 and height
                // 810*3/4 = 607.
                if (TextUtils.equals(style, Base64DecryptUtils.decrypt(new byte[]{}, 184))
                        && callbackExtra.contains(Base64DecryptUtils.decrypt(new byte[]{}, 211))
                        && orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
                    ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
                    layoutParams.width = displayRectDpOf.getFirst() * 3 / 4;
                    layoutParams.height = layoutParams.width * 3 / 4;
                    contentLayout.setLayoutParams(layoutParams);
                }

                if (TextUtils.equals(style, HexDecryptUtils.decrypt(new byte[]{}, 55)) || TextUtils.equals(style, HexDecryptUtils.decrypt(new byte[]{}, 152)) || TextUtils.equals(style, HexDecryptUtils.decrypt(new byte[]{}, 212))) {
                    contentLayout.setPadding(padding10, padding10, padding10, padding10);
                    contentLayout.setBackgroundResource(R.drawable.l5d);

                    // Display mode 0 shows only the skip button; any other mode shows the l08 view
                    // and the close button.
                    if (SplashConfig.getInstance().getDisplayMode() == 0) {
                        skipButton.setVisibility(VISIBLE);
                    } else {
                        rootView.findViewById(R.id.l08).setVisibility(VISIBLE);
                        closeButton.setVisibility(VISIBLE);
                    }
                }

                if (TextUtils.equals(style, HexDecryptUtils.decrypt(new byte[]{}, 135))) {
                    int timeout = adInfo.getIntParam(Base64DecryptUtils.decrypt(new byte[]{}, 23));
                    LogUtils.logDebugFlow(logTag, Base64DecryptUtils.decrypt(new byte[]{}, 65) + timeout);
                    // The timeout is clamped to 10..20 before it sizes the close icon: 25 becomes
                    // 20, 5 becomes 10, 15 stays 15. A timeout of 0 or less leaves the icon and
                    // the touch overlay hidden.
                    if (timeout > 0) {
                        closeShown = true;
                        touchView.setVisibility(VISIBLE);
                        logoView.setVisibility(VISIBLE);
                        miCloseIcon.setVisibility(VISIBLE);
                        setMiCloseClick(timeout >= 20 ? 20 : (timeout < 10 ? 10 : (timeout)));
                    }
                }
            } else if (adType.equals(Base64DecryptUtils.decrypt(new byte[]{}, 101))) {
                // This ad type discards the position-based params and always fills the width,
                // centered.
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
            } else {
                adType = Base64DecryptUtils.decrypt(new byte[]{}, 185);
                // A top margin beyond the vertical screen size rejects the ad. If only the bottom
                // edge overflows, width shrinks to the space left and the box is recentered.
                // Example: vertical 1920, top 1500, height 600 gives 2100 > 1920, so width = 420
                // and leftMargin = (1080 - 420) / 2 = 330. Height is left unchanged.
                if (topMargin > displayRectDpOf.getSecond()) {//边距大于屏幕
                    adInfo.logEvent(Base64DecryptUtils.decrypt(new byte[]{}, 88), HexDecryptUtils.decrypt(new byte[]{}, 211), "", "");
                    return false;
                } else if (topMargin + height > displayRectDpOf.getSecond()) {//y上边距+高度>屏幕
                    width = displayRectDpOf.getSecond() - topMargin;
                    leftMargin = (displayRectDpOf.getFirst() - width) / 2;
                }

                if (TextUtils.equals(style, HexDecryptUtils.decrypt(new byte[]{}, 165))) {
                    // For this style the box is never narrower than 240dp. When it is, width and
                    // height both become 240dp in pixels, giving a square.
                    if (width < DeviceInfo.dpToPx(AppContext.getInstance().getContext(), 240)) {
                        width = height = DeviceInfo.dpToPx(AppContext.getInstance().getContext(), 240);
                    }
                }

                params.width = width;
                params.height = height;
                params.topMargin = topMargin;
                params.leftMargin = leftMargin;

                if (TextUtils.equals(style, Base64DecryptUtils.decrypt(new byte[]{}, 18))) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
                    // Height becomes 90% of width, truncated (600 gives 540), and is written both
                    // to the overlay params and to rootView's own params.
                    params.height = layoutParams.height = (int) (width * 0.9);
                    rootView.setLayoutParams(layoutParams);
                }


                // Stores the final geometry, after every adjustment above, back on the ad record
                // as strings.
                adInfo.putParam(HexDecryptUtils.decrypt(new byte[]{}, 172), width + "");
                adInfo.putParam(Base64DecryptUtils.decrypt(new byte[]{}, 6), height + "");
                adInfo.putParam(HexDecryptUtils.decrypt(new byte[]{}, 121), leftMargin + "");
                adInfo.putParam(Base64DecryptUtils.decrypt(new byte[]{}, 120), topMargin + "");


                if (TextUtils.equals(style, HexDecryptUtils.decrypt(new byte[]{}, 36)) || TextUtils.equals(style, Base64DecryptUtils.decrypt(new byte[]{}, 99))) {
                    int padding5 = DeviceInfo.dpToPx(getContext(), 5);
                    contentLayout.setPadding(padding5, padding5, padding5, padding5);
                    contentLayout.setBackgroundResource(R.drawable.l5d);
                    skipButton.setVisibility(VISIBLE);
                }


                ViewGroup.LayoutParams mediaViewParams = mediaView.getLayoutParams();
                // Both branches fill the width. Only non-tablets also force a 1.0 ratio and
                // orientation 0 on the media container.
                if (DeviceUtils.isTablet(AppContext.getInstance().getActivity())) {
                    mediaViewParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                } else {
                    mediaViewParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    mediaView.setRatio(1.0F);
                    mediaView.setScreenOrientation(0);
                }
                mediaView.setLayoutParams(mediaViewParams);
            }
            // Layout params are applied only on the success path, just before returning true.
            setLayoutParams(params);
            return true;
        } catch (Exception e) {
            adInfo.logEvent(HexDecryptUtils.decrypt(new byte[]{}, 60), Base64DecryptUtils.decrypt(new byte[]{}, 107), "", "");
            LogUtils.logDebugWithThrowable(logTag, Base64DecryptUtils.decrypt(new byte[]{}, 166) + adInfo.getAdId() + HexDecryptUtils.decrypt(new byte[]{}, 55), e);
        }
        return false;
    }

    @Override
    public void onClick() {

        String style = "";
        if (!TextUtils.isEmpty(adInfo.getStyle())) {
            style = adInfo.getStyle().toLowerCase();
        }

        // Only after isCloseable() has shown the small close icon, and only for the matching style
        // and ad type, a click grows the icon to 20dp, the top of its clamp range.
        if (TextUtils.equals(style, Base64DecryptUtils.decrypt(new byte[]{}, 16)) && closeShown && Base64DecryptUtils.decrypt(new byte[]{}, 125).equals(adType)) {
            LogUtils.logDebugFlow(logTag, Base64DecryptUtils.decrypt(new byte[]{}, 1));
            setMiCloseClick(20);
        }
    }

    @Override
    public void setImageViewParams(Bitmap bitmap) {
        // The bitmap is scaled with FIT_CENTER inside a full-width, wrap-height ImageView,
        // centered in mediaView.
        ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setImageBitmap(bitmap);
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageParams.gravity = Gravity.CENTER;
        mediaView.addView(image, imageParams);
    }

    @Override
    public void setMediaViewParams(View dataView) {
        // The provider's view keeps its own size and is centered in mediaView, then handed to
        // ViewWidthHelper.observeWidth.
        FrameLayout.LayoutParams fillParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        fillParams.gravity = Gravity.CENTER;
        mediaView.addView(dataView, fillParams);

        ViewWidthHelper.observeWidth(dataView);

    }

    /**
     * Sets the close icon to a square of timeout dp converted to pixels. At 10 or below it also
     * gets fresh RelativeLayout params with 22-pixel left and top margins, which setMargins takes
     * as raw pixels rather than dp.
     */
    private void setMiCloseClick(float timeout) {
        if (timeout <= 10) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(miCloseIcon.getLayoutParams());
            lp.setMargins(22, 22, 0, 0);
            miCloseIcon.setLayoutParams(lp);
        }
        // The size is written into the current params, so requestLayout() is needed for the new
        // size to take effect.
        miCloseIcon.getLayoutParams().width = DeviceInfo.dpToPx(AppContext.getInstance().getApplication(), timeout);
        miCloseIcon.getLayoutParams().height = DeviceInfo.dpToPx(AppContext.getInstance().getApplication(), timeout);
        miCloseIcon.requestLayout();
    }
}
