/*
 * Shows a banner-sized image ad in a container with a 1.6 ratio, over a GIF background played with
 * Glide, with a logo and a close button that calls release. isCloseable sizes the view from the
 * ad's layout type and can widen a host container that AdManager2 looks up, saving its old width
 * in savedWidth. release puts that width back before the base class release runs. Bitmaps and
 * media views from the base class go into adContainer.
 */
package ad.banner.view2;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.bumptech.glide.Glide;
import com.ex.sqdzz.mig.R;
import com.branolor.RatioFrameLayout;

import ad.layout.banner.MutableAdContent;
import app.ad.view.base.BaseAdView2;
import ad.layout.banner.AdLayout.Builder;
import ad.manager.AdManager2;
import app.channel.DeviceInfo;

public class ImageAdView extends BaseAdView2 {
    public View rootView;
    public RatioFrameLayout adContainer;
    public ImageView closeView;
    public ImageView gifView;
    /**
     * Holds the host container's width from before isCloseable widened it; 0 means nothing was
     * widened and release restores nothing.
     */
    public int savedWidth;

    public ImageAdView(Context context, MutableAdContent adContent) {
        super(context, adContent);
    }

    @Override
    public String getAdType() {
        return Base64DecryptUtils.decrypt(new byte[]{}, 3);
    }

    @Override
    public void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.voo, null);
        addView(rootView);

        adContainer = rootView.findViewById(R.id.ndt);
        closeView = rootView.findViewById(R.id.cjv);
        LinearLayout logoLayout = rootView.findViewById(R.id.i6z);
        gifView = rootView.findViewById(R.id.axo);

        Builder builder = new Builder(rootView);
        builder.setTopMargin(R.id.ndt);
        builder.setLeftMargin(R.id.i6z);
        viewHolder = builder;

        adContainer.setRatio(1.6F);
        adContainer.setScreenOrientation(0);

        Glide.with(getContext()).load(R.drawable.native_msg_gif_bg).into(gifView);

        setGGLogo(logoLayout);

        views.add(rootView);
        views.add(adContainer);

        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                release();
            }
        });
    }

    @Override
    public boolean isCloseable() {
        // Type 7 gives a height of 80 dp with a close button height of 20 dp, type 8 gives 100 dp
        // with the same 20 dp, and any other type gives 50 dp with the close button left
        // unchanged.
        int type = adInfo.getLayoutType();
        int ch;
        ViewGroup.LayoutParams lp1 = closeView.getLayoutParams();

        switch (type) {
            case 7:
                ch = DeviceInfo.dpToPx(getContext(), 80);
                lp1.height = ch / 4;
                closeView.setLayoutParams(lp1);
                break;
            case 8:
                ch = DeviceInfo.dpToPx(getContext(), 100);
                lp1.height = ch / 5;
                closeView.setLayoutParams(lp1);
                break;
            default:
                ch = DeviceInfo.dpToPx(getContext(), 50);
                break;
        }

        // The width is always six times the height, so 50 dp gives 300 dp by 50 dp.
        int cw = 6 * ch;

        FrameLayout.LayoutParams adContainerParams = new FrameLayout.LayoutParams(cw, ch);
        adContainerParams.gravity = Gravity.CENTER_HORIZONTAL;
        setLayoutParams(adContainerParams);

        ViewGroup.LayoutParams layoutParams = gifView.getLayoutParams();
        layoutParams.width = cw;
        layoutParams.height = ch;
        gifView.setLayoutParams(layoutParams);

        // widens the host container if needed; the old width is restored in release()
        ViewGroup containerLayout = AdManager2.getManager().getContainer(Base64DecryptUtils.decrypt(new byte[]{},250));
        if (containerLayout != null) {
            ViewGroup.LayoutParams containerParams = containerLayout.getLayoutParams();
            int oldWidth = containerParams.width;
            // The container is only widened, never narrowed; a MATCH_PARENT width of -1 is always
            // smaller than cw, so it is replaced and -1 is saved for release to put back.
            if (cw > oldWidth) {
                savedWidth = oldWidth;
                containerParams.width = cw;
                containerLayout.setLayoutParams(containerParams);
            }
        }
        return true;
    }

    @Override
    public void release() {
        ViewGroup containerLayout = AdManager2.getManager().getContainer(HexDecryptUtils.decrypt(new byte[]{}, 133));
        // Runs only when isCloseable recorded a width, so a container that was never widened keeps
        // the size it has.
        if (containerLayout != null && savedWidth != 0) {
            ViewGroup.LayoutParams containerParams = containerLayout.getLayoutParams();
            containerParams.width = savedWidth;
            containerLayout.setLayoutParams(containerParams);
        }
        super.release();
    }

    @Override
    public void setImageViewParams(Bitmap bitmap) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        // Wrap width with match height makes the image take the container's height and keep its
        // own aspect ratio.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        adContainer.addView(imageView, lp);
    }

    @Override
    public void setMediaViewParams(View mediaView) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        adContainer.addView(mediaView, lp);
    }
}
