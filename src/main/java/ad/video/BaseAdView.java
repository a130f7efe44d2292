/*
 * Abstract base for video ad views: the constructor has the subclass build its layout, and the
 * class keeps mute and orientation state for subclasses to extend.
 */
package ad.video;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.miui.zeus.mimo.sdk.video.TextureVideoView;

/**
 * 视频广告 View 的基类：构造时由子类 buildLayout(Context) 建立布局；静音与横竖屏由子类扩展
 */
public abstract class BaseAdView extends FrameLayout {
    public boolean mute;
    public int orientation;

    public BaseAdView(Context context) {
        super(context);
        // buildLayout runs inside the superclass constructor, before any subclass field
        // initializers, so an implementation cannot rely on its own fields being set yet.
        buildLayout(context);
    }

    public abstract void buildLayout(Context context);

    public abstract ImageView getBackgroundImageView();

    public abstract TextureVideoView getTextureVideoView();

    // 静音切换
    public void updateMute(boolean mute) {
        // Goes through setMute, so a subclass overriding setMute also sees toggles.
        setMute(mute);
    }

    // 横竖屏切换
    public void updateOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }
}
