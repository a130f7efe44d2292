/*
 * Defines the views a feed ad template exposes, so code can fill any layout through one set of
 * getters. These cover the click container, image and video areas, brand, DSP and summary text,
 * score, app info and five-element views, and the download, close and volume controls. They also
 * cover the progress bar, mark view and video background. Two non-view members sit beside them:
 * setScreenOrientation takes the orientation as an int, and the app icon corner radius is returned
 * as an int.
 */
package app.ad.feed.view;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import c.a.a.a.a.c.c.b.e;

import com.miui.zeus.mimo.sdk.ad.interstitial.view.InterstitialSkipCountDownView;
import com.miui.zeus.mimo.sdk.view.EventRecordRelativeLayout;
import com.miui.zeus.mimo.sdk.view.MimoTemplateAppInfoView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateFiveElementsView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateMarkView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateScoreView;

/**
 * 信息流广告子类统一接口
 */
public interface FeedViewHolder {
    ViewGroup get();

    /**
     * 获取广告点击区域
     */
    EventRecordRelativeLayout getAdContainer();

    /**
     * 获取图片或视频容器
     */
    FrameLayout getImageVideoContainer();

    /**
     * 获取跳过按钮
     */
    InterstitialSkipCountDownView getSkipCountDownView();

    /**
     *  获取图片区域
     */
    ImageView getImageView();

    e getVideoView();

    /**
     *  获取品牌名称
     */
    TextView getBrandView();

    /**
     *  获取网联dsp
     */
    TextView getDspView();

    /**
     * 获取概述
     */
    TextView getSummaryView();

    /**
     * 获取评分
     */
    MimoTemplateScoreView getScoreView();

    /**
     *  获取应用详情
     */
    MimoTemplateAppInfoView getAppInfoView();

    /**
     * 获取五要素信息
     */
    MimoTemplateFiveElementsView getFiveElementsView();

    /**
     * 获取底部内容容器
     */
    ViewGroup getBottomContentView();


    /**
     *  获取下载按钮
     */
    TextView getDownloadView();

    /**
     *  设置屏幕方向
     */
    void setScreenOrientation(int screenOrientation);

    /**
     *  获取应用图标视图
     */
    ViewFlipper getAppIconView();

    /**
     * 获取appIcon圆角弧度
     */
    int getAppIconRoundingRadius();

    /**
     * 获取关闭按钮
     */
    ImageView getCloseBtnView();

    /**
     * 获取静音按钮
     */
    ImageView getVolumeBtnView();

    /**
     * 获取视频进度条
     */
    ProgressBar getVideoProgressView();

    /**
     * 获取标记视图
     */
    MimoTemplateMarkView getMarkView();

    /**
     * 获取视频背景图
     */
    ImageView getVideoBackgroundView();
}
