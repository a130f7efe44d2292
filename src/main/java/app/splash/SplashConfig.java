/*
 * Answers display and manifest questions for the splash and ad screens through one singleton,
 * reached by three equivalent static accessors. Queries fetch the context from AppContext on each
 * call and fall back to defaults when it is missing. Every string setting is read from application
 * meta-data through getExtra. The window helpers make an activity full-screen and immersive, and
 * createSplashView builds a plain frame with an optional centred app icon.
 */
package app.splash;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.lifecycle.bootstrap.AppContext;

/**
 * 显示配置：横竖屏、全屏、开屏视图、游戏主 Activity 名，以及清单 meta-data 里的附加配置。
 */
public class SplashConfig {

    public static final String KEY_REDIRECT_URL = "redirect_url";
    public static final String KEY_KEYWORDS = "keywords";
    public static final String KEY_SPLASH_MODE = "splash_mode";
    public static final String KEY_AD_MODE = "ad_mode";

    public static final SplashConfig INSTANCE = new SplashConfig();

    public static SplashConfig getInstance() {
        return INSTANCE;
    }

    public static SplashConfig getConfig() {
        return INSTANCE;
    }

    public static SplashConfig subheadline() {
        return INSTANCE;
    }

    public final Context context() {
        return AppContext.getInstance().getContext();
    }

    /** 0 = landscape, 1 = portrait (as the app's screen is). */
    public int getDisplayMode() {
        Context context = context();
        if (context == null) {
            return 0;
        }
        // Only ORIENTATION_PORTRAIT maps to 1; landscape, square and undefined configurations all
        // give 0, as does a missing context.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 1 : 0;
    }

    /** 0 = horizontal, 1 = vertical. */
    public int getOrientation() {
        return getDisplayMode();
    }

    public int getScreenOrientation() {
        // A portrait app gets SENSOR_PORTRAIT and anything else gets SENSOR_LANDSCAPE, so the
        // sensor can choose between the two opposite orientations of that kind.
        return getDisplayMode() == 0
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
    }

    /** The class name of the game's main (launcher) activity. */
    public String getDebugInfo() {
        Context context = context();
        if (context == null) {
            return "";
        }
        // Returns the class of the component the launcher intent targets; no launch intent or no
        // component gives an empty string.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null || launch.getComponent() == null) {
            return "";
        }
        return launch.getComponent().getClassName();
    }

    /** A value of the application's manifest meta-data, "" when absent. */
    public String getExtra(String key) {
        Context context = context();
        if (context == null || key == null) {
            return "";
        }
        try {
            // GET_META_DATA is needed for metaData to be filled. Any value type becomes a string,
            // so an integer 2 in the manifest returns "2".
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Whether the app runs in ad mode (the manifest's meta-data says so). */
    public boolean isHasAdMode() {
        // parseBoolean is true only for "true" in any letter case, so an absent key ("") or any
        // other text gives false.
        return Boolean.parseBoolean(getExtra(KEY_AD_MODE));
    }

    public String getRedirectUrl() {
        return getExtra(KEY_REDIRECT_URL);
    }

    public String resolveRedirectUrl(Activity activity, int flag) {
        // activity and flag are not read; the result equals getRedirectUrl.
        return getRedirectUrl();
    }

    public String[] getKeywords() {
        String keywords = getExtra(KEY_KEYWORDS);
        // The empty check matters because "".split(",") would give one empty element. The split
        // does not trim, so "a, b" yields "a" and " b".
        return TextUtils.isEmpty(keywords) ? new String[0] : keywords.split(",");
    }

    public int getSplashMode() {
        try {
            // An absent key gives "" and any non-number throws NumberFormatException; both land on
            // 0, while "2" gives 2.
            return Integer.parseInt(getExtra(KEY_SPLASH_MODE));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Shows the page at url in a dialog over the activity. */
    public void showDialog(Activity activity, String url) {
        // The WebView starts loading before the dialog shows. The OK button has no listener, so it
        // only dismisses the dialog.
        WebView webView = new WebView(activity);
        webView.loadUrl(url);
        new AlertDialog.Builder(activity)
                .setView(webView)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public void registerActivity(Activity activity) {
        applyFullscreen(activity);
    }

    public void applyFullscreen(Activity activity) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        hideSystemUi(activity);
    }

    public void hideSystemUi(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        // Immersive-sticky mode hides the status and navigation bars and shows them briefly on a
        // swipe. The layout flags keep content sized as if the bars were absent.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * The splash screen shown under a splash ad: the app's icon in the middle, on a plain background.
     */
    public View createSplashView(Context context, boolean showIcon) {
        // With showIcon false the frame is empty; the icon is the application's own, drawn at its
        // natural size.
        FrameLayout root = new FrameLayout(context);
        if (showIcon) {
            ImageView icon = new ImageView(context);
            icon.setImageDrawable(context.getApplicationInfo().loadIcon(context.getPackageManager()));
            root.addView(icon, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        }
        return root;
    }
}
