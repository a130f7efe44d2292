/*
 * Video area of a template ad. buildLayout inflates a layout into this view and finds the texture
 * video view and the background image, looked up with the video and picture click-area types. Mute
 * changes go to setMute and are then reported to an optional listener. Orientation changes resize
 * the background image so that it fills one axis and wraps the other.
 */
package ad.template.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.video.TextureVideoView;

import ad.video.BaseAdView;
import app.click.ClickUtils;
import app.device.ResourceIdUtils;
import app.device.ViewUtils;

@SuppressLint("ClickableViewAccessibility")
public class TemplateVideoLayout extends BaseAdView {

    /**
     * Root of the inflated layout; both child lookups search inside it.
     */
    public View containerView;
    public ImageView backgroundImageView;
    public TextureVideoView textureVideoView;
    public TemplateVideoListener templateVideoListener;

    public TemplateVideoLayout(Context context) {
        super(context);
    }

    @Override
    public void buildLayout(Context context) {
        containerView = ViewUtils.inflateViewInGroup(context,
                ResourceIdUtils.getResourceId("layout", HexDecryptUtils.decrypt(
                        new byte[]{}, 40)), this);
        // The video and the background are looked up with different ClickAreaType values,
        // TYPE_VIDEO and TYPE_PICTURE, so the two areas are registered separately.
        textureVideoView = (TextureVideoView) ViewUtils.findViewWithClickArea(containerView,
                ResourceIdUtils.lookupResId2(Base64DecryptUtils.decrypt(
                        new byte[]{}, 206)), ClickAreaType.TYPE_VIDEO);
        backgroundImageView = (ImageView) ViewUtils.findViewWithClickArea(containerView,
                ResourceIdUtils.lookupResId2(HexDecryptUtils.decrypt(
                        new byte[]{}, 65)), ClickAreaType.TYPE_PICTURE);
        // Empty listener so that taps on the video area are consumed here
        ClickUtils.setClickListener(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public ImageView getBackgroundImageView() {
        return backgroundImageView;
    }

    @Override
    public void updateMute(boolean mute) {
        // setMute runs before the listener is told, so the callback comes only after the new state
        // has been applied.
        setMute(mute);
        // The listener is optional; with none set, mute changes are simply not reported.
        if (templateVideoListener != null) {
            templateVideoListener.onMuteChanged(mute);
        }
    }

    @Override
    public void updateOrientation(int orientation) {
        // Base handling runs first, then the background sizing is adjusted on top of it.
        super.updateOrientation(orientation);
        // This needs buildLayout to have run, so that backgroundImageView is set, and expects
        // FrameLayout params.
        FrameLayout.LayoutParams bgLp = (FrameLayout.LayoutParams) backgroundImageView.getLayoutParams();
        // With orientation 2 the image fills the height and wraps its width; any other value makes
        // it fill the width and wrap its height.
        if (orientation == 2) {
            bgLp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            bgLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            bgLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            bgLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // Setting the params again makes the changed width and height take effect.
        backgroundImageView.setLayoutParams(bgLp);
    }

    @Override
    public TextureVideoView getTextureVideoView() {
        return textureVideoView;
    }

    public void setTemplateVideoListener(TemplateVideoListener templateVideoListener) {
        this.templateVideoListener = templateVideoListener;
    }

    public interface TemplateVideoListener {
        void onMuteChanged(boolean isMuted);
    }
}
