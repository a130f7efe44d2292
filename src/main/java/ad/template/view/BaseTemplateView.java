/*
 * Abstract base for ad template layouts. Subclasses supply each child view through the abstract
 * getters and set themselves up in initViews, which runs from onFinishInflate. On API 21 and
 * above, the app icon flipper is then clipped to a rounded outline. The video layout is built
 * lazily on the first getVideoView call and fills the image/video container. Screen orientation is
 * only stored here, for subclasses or callers to read back.
 */
package ad.template.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.miui.zeus.mimo.sdk.ad.reward.view.RewardSkipCountDownView;
import com.miui.zeus.mimo.sdk.view.EventRecordRelativeLayout;
import com.miui.zeus.mimo.sdk.view.HandGuideBtn;
import com.miui.zeus.mimo.sdk.view.MimoTemplateAppInfoView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateFiveElementsView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateMarkView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateScoreView;

import ad.reward.cache.view.TemplateView;
import ad.reward.cache.view.UpdateInfo;
import app.channel.DeviceInfo;

public abstract class BaseTemplateView extends EventRecordRelativeLayout implements TemplateView {

    /**
     * Stays null until getVideoView first runs, then is reused, so the container is cleared and
     * filled only once.
     */
    public TemplateVideoLayout videoView;
    /**
     * Written only by setScreenOrientation; it stays 0 until then and is stored without any
     * relayout.
     */
    public int orientation;

    public BaseTemplateView(Context context) {
        super(context);
    }

    public BaseTemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseTemplateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // initViews runs first so that any view setup it performs is finished before
        // applyAppIconOutline asks getAppIconView for the icon.
        initViews();
        // setOutlineProvider and setClipToOutline need API 21, hence the guard around the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            applyAppIconOutline();
        }
    }

    public abstract void initViews();

    @Override
    public EventRecordRelativeLayout getAdContainer() {
        return this;
    }

    @Override
    public abstract ImageView getVolumeBtnView();

    @Override
    public abstract ViewGroup getMainPageView();

    @Override
    public abstract ViewGroup getBottomContentView();

    @Override
    public abstract FrameLayout getImageVideoContainer();

    @Override
    public TemplateVideoLayout getVideoView() {
        // If getImageVideoContainer returns null, the layout is still created and cached but never
        // attached, so later calls return an unattached view.
        if (videoView == null) {
            videoView = new TemplateVideoLayout(getContext());
            FrameLayout container = getImageVideoContainer();
            if (container != null) {
                // Clearing first leaves the video layout as the container's only child, centred
                // and matching its full size.
                container.removeAllViews();
                container.addView(videoView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            }
        }
        return videoView;
    }

    @Override
    public abstract ProgressBar getVideoProgressView();

    @Override
    public abstract ViewFlipper getAppIconView();

    @Override
    public abstract MimoTemplateAppInfoView getAppInfoView();

    @Override
    public abstract TextView getDspView();

    @Override
    public abstract MimoTemplateMarkView getMarkView();

    @Override
    public abstract MimoTemplateScoreView getScoreView();

    @Override
    public abstract TextView getDownloadView();

    @Override
    public abstract MimoTemplateFiveElementsView getFiveElementsView();

    @Override
    public abstract TextView getBrandView();

    @Override
    public abstract TextView getSummaryView();

    @Override
    public abstract RewardSkipCountDownView getSkipCountDownView();

    @Override
    public abstract RelativeLayout getAnimView();

    @Override
    public abstract HandGuideBtn getHandGuideView();

    @Override
    public abstract UpdateInfo getEndPageView();

    /**
     * This uses API 21 methods and is reached from onFinishInflate only under the version check; a
     * null icon view is skipped.
     */
    public void applyAppIconOutline() {
        ViewFlipper appIconView = getAppIconView();
        if (appIconView != null) {
            appIconView.setOutlineProvider(new RoundedOutlineProvider(getAppIconRoundingRadius()));
            appIconView.setClipToOutline(true);
        }
    }

    @Override
    public int getAppIconRoundingRadius() {
        // 13.1 dp is converted to pixels for the current screen density, so at density 3.0 the
        // radius is about 39 px.
        return DeviceInfo.dpToPx(getContext(), 13.1f);
    }

    @Override
    public void setScreenOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }
}
