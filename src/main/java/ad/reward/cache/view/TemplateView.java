/*
 * Accessors a template ad page exposes for each part of itself: ad container, media area, app
 * info, texts, skip countdown, hand guide animation and end page. It also gives an icon rounding
 * radius and takes an orientation setting. Code that fills or animates a template reaches every
 * part through this interface rather than through a concrete layout.
 */
package ad.reward.cache.view;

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

import ad.template.view.TemplateVideoLayout;

/**
 * 模板页面：各部分 View 的取用
 */
public interface TemplateView {
    EventRecordRelativeLayout getAdContainer();

    ImageView getVolumeBtnView();

    ViewGroup getMainPageView();

    ViewGroup getBottomContentView();

    FrameLayout getImageVideoContainer();

    TemplateVideoLayout getVideoView();

    ProgressBar getVideoProgressView();

    ViewFlipper getAppIconView();

    MimoTemplateAppInfoView getAppInfoView();

    TextView getDspView();

    MimoTemplateMarkView getMarkView();

    MimoTemplateScoreView getScoreView();

    TextView getDownloadView();

    MimoTemplateFiveElementsView getFiveElementsView();

    TextView getBrandView();

    TextView getSummaryView();

    RewardSkipCountDownView getSkipCountDownView();

    RelativeLayout getAnimView();

    HandGuideBtn getHandGuideView();

    /**
     * The end page is the FrameLayout subclass UpdateInfo from this package.
     */
    UpdateInfo getEndPageView();

    /**
     * Corner radius for the app icon view, as a plain int.
     */
    int getAppIconRoundingRadius();

    void setScreenOrientation(int orientation);
}
