/*
 * Builds a native banner entirely in code. initView creates a root frame, a ratio container and a
 * logo row, and registers the root with an AdLayout.Builder. isCloseable reads the position and
 * size parameters, sizes and places this view, and adds the container, logo row, animated border
 * and close icon to the root. setImageViewParams and setMediaViewParams add content to
 * mediaContainer, which isCloseable attaches to the root.
 */
package ad.banner.view2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.ex.sqdzz.mig.R;
import com.branolor.RatioFrameLayout;

import ad.layout.banner.AdLayout;
import ad.layout.banner.MutableAdContent;
import app.ad.view.base.BaseAdView2;
import app.channel.DeviceInfo;

import pl.droidsonroids.gif.GifImageView;

public class NativeBannerView extends BaseAdView2 {
    public LinearLayout logoLayout;
    public FrameLayout rootLayout;
    public RatioFrameLayout mediaContainer;
    public NativeBannerView(Context context, MutableAdContent container) {
        super(context, container);
    }

    @Override
    public String getAdType() {
        return Base64DecryptUtils.decrypt(new byte[]{}, 168);
    }

    @Override
    public void initView() {
        rootLayout = new FrameLayout(getContext());
        mediaContainer = new RatioFrameLayout(getContext());
        logoLayout = new LinearLayout(getContext());
        logoLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Uses the same ids as NativeAdCardView, so the builder's top-margin and left-margin
        // entries refer to the container and the logo row.
        rootLayout.setId(R.id.un4);
        mediaContainer.setId(R.id.ndt);
        logoLayout.setId(R.id.i6z);
        addView(rootLayout);
        views.add(rootLayout);
        AdLayout.Builder builder = new AdLayout.Builder(rootLayout);
        builder.setTopMargin(R.id.ndt);
        builder.setLeftMargin(R.id.i6z);
        viewHolder = builder;
    }

    @Override
    public boolean isCloseable() {
        // Each parameter must parse as an int. A null or non-numeric value makes Integer.parseInt
        // throw NumberFormatException.
        int leftMargin = Integer.parseInt(adInfo.getParam(Base64DecryptUtils.decrypt(new byte[]{}, 177)));
        int topMargin = Integer.parseInt(adInfo.getParam(HexDecryptUtils.decrypt(new byte[]{59}, 66)));
        int adW = Integer.parseInt(adInfo.getParam(Base64DecryptUtils.decrypt(new byte[]{}, 232)));
        int adH = Integer.parseInt(adInfo.getParam(Base64DecryptUtils.decrypt(new byte[]{}, 147)));
        // The 2 dp margin and 15 dp close size are converted to pixels, so they scale with screen
        // density.
        int margin = DeviceInfo.dpToPx(getContext(), 2.0F);
        int closeRadius = DeviceInfo.dpToPx(getContext(), 15.0F);

        // The container is adW wide and 6/5 as tall, using integer division. For example, adW 300
        // gives 360, and adW 301 gives 361, since 1806 / 5 truncates to 361.
        FrameLayout.LayoutParams mLp = new FrameLayout.LayoutParams(adW, 6 * adW / 5);
        mLp.gravity = Gravity.CENTER;
        mLp.setMargins(margin, margin, margin, margin);
        rootLayout.addView(mediaContainer, mLp);

        // GG LOGO
        FrameLayout.LayoutParams ggLogoLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ggLogoLp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        rootLayout.addView(logoLayout, ggLogoLp);
        setGGLogo(logoLayout);

        // Added after the logo row, so the border draws above it and the container. The close
        // icon, added next, is on top.
        GifImageView border = new GifImageView(getContext());
        border.setScaleType(ImageView.ScaleType.FIT_XY);
        border.setBackgroundResource(R.drawable.native_msg_gif_border);
        rootLayout.addView(border, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ImageView closeView = new ImageView(getContext());
        closeView.setImageResource(R.drawable.native_close);
        FrameLayout.LayoutParams closeLp = new FrameLayout.LayoutParams(closeRadius, closeRadius);
        closeLp.gravity = Gravity.RIGHT | Gravity.TOP;
        closeLp.setMargins(margin, margin, margin, margin);
        rootLayout.addView(closeView, closeLp);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                release();
            }
        });

        // This view's own size is adW by adH at the given offsets, separate from the container's
        // adW by 6*adW/5 size inside the root.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(adW, adH);
        layoutParams.topMargin = topMargin;
        layoutParams.leftMargin = leftMargin;
        setLayoutParams(layoutParams);
        setBackgroundColor(Color.WHITE);
        return true;
    }

    @Override
    public void setImageViewParams(Bitmap bitmap) {
        // The image is fitted and centered within the container, which it fills.
        ImageView iv = new ImageView(getContext());
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iv.setImageBitmap(bitmap);
        mediaContainer.addView(iv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setMediaViewParams(View mediaView) {
        // The media view is added with params that fill the container.
        mediaContainer.addView(mediaView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
