/*
 * Routes a click on an ad to one outcome: opening an installed app by deeplink or package name,
 * handing a scheme link to a host app, starting or reopening an APK download, or opening the
 * landing page in an in-app web view or through a launcher. The entry point is handleClickArea. It
 * checks the clicked area, tags the ad with its click event type and passes it to reportAdAsync,
 * which throttles clicks to one per second and runs handleAdClick on a pool thread. The ad being
 * handled is kept in adInfo. The inner receiver and the download listener read it to report
 * install and download events through eventTracker. Two broadcast receivers are registered lazily
 * while a download ad's app is missing, and are unregistered when that app installs or when
 * releaseReceivers is called.
 */
package ad.landing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.click.ClickEventType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.miui.zeus.mimo.sdk.view.WebViewActivity;

import ad.download.manager.AdControllerCache;
import ad.download.manager.AdDownloadListener;
import ad.download.manager.DownloadHelper;
import app.launch2.LauncherFactory;
import app.landing.ClickHandler;
import app.analytics.AdMonitorReporter;
import ad.sdk.core.common.base.stats.AdStatsReporter;
import app.device.AppLogger;
import app.device.FileUtils2;
import app.device.Md5Utils;
import app.device.SdkState;
import app.device.ThreadPools;
import app.device.ThreadUtils;
import app.channel.DeviceInfo;
import ad.sdk.core.common.base.utils.file.UpdateInfo;

public class AdClickHandler<T extends BaseAdInfo> {
    /**
     * Holds the last ad passed to handleAdClick. InstallReceiver, DownloadListener2 and
     * openActionUrlAsync all read it at the time they run, so a later click on another ad changes
     * which ad their events refer to.
     */
    public T adInfo;
    /**
     * Wall-clock time in milliseconds of the last click that allowClick let through. It starts at
     * zero, so the first click passes.
     */
    public long lastClickTime;
    /**
     * Built without a delegate, so its forwarding calls do nothing beyond its own logging and
     * event reports. The same instance is given to the package receiver and to each download
     * controller.
     */
    public AdDownloadListener downloadListener = new DownloadListener2(null);
    public Context context;
    /**
     * Consulted by tryOpenDeeplink before any launch attempt; a true answer from its install check
     * counts as a successful open.
     */
    public ClickHandler downloadManager;
    /**
     * Receiver bound to one package name. It is registered only while a link is tried for an app
     * that is not yet installed, and it is released once that app installs.
     */
    public ad.download.manager.InstallReceiver packageReceiver;
    /**
     * Inner receiver for install broadcasts about adInfo's package. It is null when not
     * registered, and both registerInstallReceiver and onReceive rely on that.
     */
    public InstallReceiver installReceiver;
    public AdMonitorReporter<T> eventTracker;
    /**
     * The current ad's download controller. Each startDownload call that neither skips nor reopens
     * a finished file replaces it.
     */
    public DownloadHelper downloadTask;

    public AdClickHandler(Context context, AdMonitorReporter<T> eventTracker) {
        // Keeping the application context means no activity is held by the receivers registered
        // here, and the starts made later use FLAG_ACTIVITY_NEW_TASK accordingly.
        this.context = context.getApplicationContext();
        this.eventTracker = eventTracker;
        // Built from the SDK-wide context, not from the context passed in.
        downloadManager = new ClickHandler(SdkState.getContext());
    }

    /**
     * Returns info.cloneByJson(), or null for null input. onDownloadComplete stamps the download
     * start time on this result rather than on adInfo itself.
     */
    public final BaseAdInfo copyAdInfo(BaseAdInfo info) {
        if (info == null) {
            return null;
        }
        return info.cloneByJson();
    }

    /**
     * Passes only when more than 1000 ms have gone by since the last accepted click, and only then
     * moves lastClickTime forward. Example: clicks at 5000, 5800 and 6100 ms give true, false,
     * true, because 5800−5000=800 and 6100−5000=1100.
     */
    public final boolean allowClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime > 1000) {
            lastClickTime = now;
            return true;
        }
        return false;
    }

    /**
     * Clears the listener before unregistering so no late callback reaches downloadListener. If
     * unregister throws, the error is logged and packageReceiver stays set.
     */
    public void releasePackageReceiver() {
        try {
            if (packageReceiver != null) {
                packageReceiver.clearListener();
                context.unregisterReceiver(packageReceiver);
                packageReceiver = null;
            }
        } catch (Exception e) {
            AppLogger.errorWithThrowable(HexDecryptUtils.decrypt(new byte[]{}, 88), Base64DecryptUtils.decrypt(new byte[]{}, 112), e);
        }
    }

    /**
     * Keeps at most one package receiver. It is skipped while one exists or when no listener is
     * set, and the new receiver shares downloadListener.
     */
    public final void registerPackageReceiver(String packageName) {
        if (downloadListener != null && packageReceiver == null) {
            IntentFilter packageFilter = new IntentFilter();
            packageFilter.addAction(HexDecryptUtils.decrypt(new byte[]{}, 14));
            packageReceiver = new ad.download.manager.InstallReceiver(packageName);
            packageReceiver.setListener(downloadListener);
            context.registerReceiver(packageReceiver, packageFilter);
        }
    }

    /**
     * Returns true only when the link is non-empty, starts with one of the two prefixes
     * isSchemeUrl accepts, the host app passes the version check, and startActivity throws
     * nothing. Any failure returns false so the caller can fall back to the landing page.
     */
    public final boolean launchDeeplink(String deeplink) {
        if (!TextUtils.isEmpty(deeplink) && isSchemeUrl(deeplink)) {
            if (isHostAppSupported(context)) {
                try {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(deeplink));
                    // Binding the intent to one package means only that app can receive the link.
                    intent.setPackage(Base64DecryptUtils.decrypt(new byte[]{}, 32));
                    // Runs the target in its own task, kept out of recents, instead of joining the
                    // caller's task. NEW_TASK is needed because the start comes from a
                    // non-activity context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    context.getApplicationContext().startActivity(intent);
                    return true;
                } catch (Exception e) {
                    AppLogger.errorWithThrowable(HexDecryptUtils.decrypt(new byte[]{}, 92), HexDecryptUtils.decrypt(new byte[]{}, 30), e);
                }
            }
        }
        return false;
    }

    /**
     * Reports the H5 launch start first. Network URLs then open in the in-app web view. A
     * non-network URL, or any URL when the jump type marks a deeplink, goes to the launcher with
     * no package name. An empty landing URL does nothing and reports nothing.
     */
    public final void openLandingPage(T adInfo, boolean isDeepLinkJump) {
        String landingPageUrl = adInfo.getLandingPageUrl();
        if (!TextUtils.isEmpty(landingPageUrl)) {
            eventTracker.reportEvent(AdEvent.APP_H5_LAUNCH_START, adInfo);
            if (URLUtil.isNetworkUrl(landingPageUrl) && !isDeepLinkJump) {
                openWebView(context, adInfo);
            } else {
                launchUrlByHandler(adInfo.getLandingPageUrl(), null);
            }
        }
    }

    /**
     * Creates a fresh launcher for each call. packageName may be null, as openLandingPage passes
     * it.
     */
    public final boolean launchUrlByHandler(String url, String packageName) {
        AppLogger.debugArgs(HexDecryptUtils.decrypt(new byte[]{}, 228), new Object[0]);
        return LauncherFactory.createLauncher().launch(context, url, packageName);
    }

    /**
     * deeplink must not be null, since startsWith on null throws. launchDeeplink checks for
     * emptiness before calling this.
     */
    public final boolean isSchemeUrl(String deeplink) {
        return deeplink.startsWith(Base64DecryptUtils.decrypt(new byte[]{}, 70)) ||
                deeplink.startsWith(Base64DecryptUtils.decrypt(new byte[]{}, 213));
    }

    /**
     * Unlike releasePackageReceiver, this also drops the install receiver. Both steps share one
     * try block, so an exception from the first unregister skips the second.
     */
    public void releaseReceivers() {
        try {
            if (packageReceiver != null) {
                packageReceiver.clearListener();
                context.unregisterReceiver(packageReceiver);
                packageReceiver = null;
            }
            if (installReceiver != null) {
                context.unregisterReceiver(installReceiver);
                installReceiver = null;
            }
        } catch (Exception e) {
            AppLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 176), Base64DecryptUtils.decrypt(new byte[]{}, 175));
        }
    }

    /**
     * For a download ad whose app is installed, the deeplink is tried first, with launch by
     * package name as the fallback. If the app is missing, installs are watched, and the method
     * either starts the download when there is no link or tries the link through the host app. For
     * other ads, a deeplink is tried first. Any path that does not return ends at openLandingPage.
     */
    public final void handleAdClick(T adInfo) {
        if (adInfo == null) {
            AppLogger.error(Base64DecryptUtils.decrypt(new byte[]{}, 206), HexDecryptUtils.decrypt(new byte[]{}, 60));
            return;
        }

        // Stored before branching so the receivers and the download listener report against this
        // ad.
        this.adInfo = adInfo;
        String jumpType = adInfo.getJumpTargetType();
        // True when the jump type equals one fixed value. Its only use is to make openLandingPage
        // skip the web view.
        boolean isDeepLinkJump = TextUtils.equals(Base64DecryptUtils.decrypt(new byte[]{}, 36), jumpType);

        if (adInfo.isAppDownloadAd()) {
            if (DeviceInfo.isPackageInstalled(context, adInfo.getPackageName())) {
                if (tryOpenDeeplink(adInfo)) {
                    // With no deeplink set, the success is reported as a package-name launch
                    // rather than a deeplink launch.
                    if (TextUtils.isEmpty(adInfo.getDeeplink())) {
                        eventTracker.reportEvent(AdEvent.APP_LAUNCH_SUCCESS_PACKAGENAME, adInfo);
                    } else {
                        eventTracker.reportEvent(AdEvent.APP_LAUNCH_SUCCESS_DEEPLINK, adInfo);
                    }
                } else {
                    // The app is installed but the deeplink attempt failed, so it is launched by
                    // package name. This path returns without opening the landing page.
                    launchByPackageName(adInfo);
                }
                return;
            } else {
                // Float card data takes priority over the landing page URL as the link to try
                // while the app is missing.
                String deeplink = TextUtils.isEmpty(adInfo.getFloatCardData())
                        ? adInfo.getLandingPageUrl()
                        : adInfo.getFloatCardData();

                String debugInfo = Base64DecryptUtils.decrypt(new byte[]{}, 93) + deeplink + HexDecryptUtils.decrypt(new byte[]{}, 20);
                AppLogger.debug(HexDecryptUtils.decrypt(new byte[]{}, 231), debugInfo);

                // Registered before either branch so that an install finishing after the download,
                // or after the link opens, is still caught.
                registerInstallReceiver();

                // With no link at all, the download starts at once and the landing page is not
                // opened.
                if (TextUtils.isEmpty(deeplink)) {
                    startDownload(adInfo);
                    return;
                } else {
                    // The package receiver is registered before the link is launched. If
                    // launchDeeplink fails, control falls through to openLandingPage.
                    registerPackageReceiver(adInfo.getPackageName());
                    if (launchDeeplink(deeplink)) {
                        return;
                    }
                }
            }
        } else {
            // The emptiness check comes first so tryOpenDeeplink runs only when there is a
            // deeplink. A failed attempt falls through to the landing page.
            if (!TextUtils.isEmpty(adInfo.getDeeplink()) && tryOpenDeeplink(adInfo)) {
                eventTracker.reportEvent(AdEvent.APP_LAUNCH_SUCCESS_DEEPLINK, adInfo);
                return;
            }
        }

        openLandingPage(adInfo, isDeepLinkJump);
    }

    /**
     * On a worker thread, deletes a file in an external subdirectory whose name contains the MD5
     * hex of the ad's action URL. The path is built when the task runs, so it uses whatever adInfo
     * holds at that moment.
     */
    public final void openActionUrlAsync() {
        ThreadPools.workerPool.execute(new Runnable() {
            public void run() {
                UpdateInfo.deleteFile(FileUtils2.getExternalSubDir(context) +
                        Base64DecryptUtils.decrypt(new byte[]{}, 184) +
                        Md5Utils.md5Hex(adInfo.getActionUrl()) +
                        HexDecryptUtils.decrypt(new byte[]{}, 98));
            }
        });
    }

    /**
     * Handles three cases. A retrying task is left alone. A task with status 8 and an APK file
     * path reopens that file. Anything else asks the shared controller cache for a controller, and
     * the result replaces downloadTask.
     */
    public final void startDownload(T adInfo) {
        if (downloadTask != null && downloadTask.retrying) {
            return;
        }

        if (downloadTask != null &&
                downloadTask.status == 8 &&
                UpdateInfo.isApkFile(downloadTask.filePath)) {
            downloadTask.openDownloadedFile();
            return;
        }

        downloadTask = AdControllerCache.getInstance().getController(
                context,
                adInfo,
                downloadListener
        );
    }

    /**
     * 采用包名拉取应用
     *
     * @param adInfo 实体类
     */
    public final void launchByPackageName(T adInfo) {
        // The start event is sent before the attempt, so each call reports a start followed by
        // exactly one of success or fail.
        eventTracker.reportEvent(AdEvent.APP_LAUNCH_START_PACKAGENAME, adInfo);
        // A null package name skips the launch and is reported as a failure.
        if (adInfo.getPackageName() != null &&
                DeviceInfo.launchApp(context, adInfo.getPackageName())) {
            eventTracker.reportEvent(AdEvent.APP_LAUNCH_SUCCESS_PACKAGENAME, adInfo);
        } else {
            eventTracker.reportEvent(AdEvent.APP_LAUNCH_FAIL_PACKAGENAME, adInfo);
        }
    }

    /**
     * 根据点击的区域 和广告的点击方式 分发点击事件
     *
     * @param adInfo 实体类
     * @param area   点击区域
     */
    public void handleClickArea(T adInfo, ClickAreaType area) {
        // A null ad is logged and dropped before any area check.
        if (adInfo == null) {
            AppLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 238), HexDecryptUtils.decrypt(new byte[]{}, 210));
            return;
        }
        // A null area skips the area check and the type tagging, and goes straight to the
        // throttled handler.
        if (area == null) {
            AppLogger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 9), HexDecryptUtils.decrypt(new byte[]{}, 151));
            reportAdAsync(adInfo);
            return;
        }
        // The event type depends on both the area and the ad. CLICK_DISABLE stops here with only a
        // debug log, so nothing is reported, opened or downloaded.
        ClickEventType event = ClickEventType.typeOf(area, adInfo);
        if (event == ClickEventType.CLICK_DISABLE) {
            String debugInfo;
            String tag;
            if (adInfo.isAppDownloadAd()) {
                debugInfo = HexDecryptUtils.decrypt(new byte[]{}, 1) + area.getDescribe() + Base64DecryptUtils.decrypt(new byte[]{}, 165);
                tag = Base64DecryptUtils.decrypt(new byte[]{}, 51);
            } else {
                debugInfo = HexDecryptUtils.decrypt(new byte[]{}, 193) + area.getDescribe() + Base64DecryptUtils.decrypt(new byte[]{}, 213);
                tag = Base64DecryptUtils.decrypt(new byte[]{}, 86);
            }
            AppLogger.debug(tag, debugInfo);
            return;
        }
        // The switch only builds debug text. Any event type not listed still reaches the tagging
        // and the report below.
        String describe = "";
        switch (event) {
            case CLICK_NO_AUTO_DOWNLOAD:
                describe = Base64DecryptUtils.decrypt(new byte[]{}, 249) + area.getDescribe() + Base64DecryptUtils.decrypt(new byte[]{}, 1);
                AppLogger.debug(HexDecryptUtils.decrypt(new byte[]{}, 235), describe);
                break;
            case CLICK_AUTO_DOWNLOAD:
                describe = HexDecryptUtils.decrypt(new byte[]{}, 72) + area.getDescribe() + HexDecryptUtils.decrypt(new byte[]{}, 116);
                AppLogger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 141), describe);
                break;
            case DEFAULT:
                if (adInfo.isAppDownloadAd()) {
                    describe = Base64DecryptUtils.decrypt(new byte[]{}, 24) + area.getDescribe() + HexDecryptUtils.decrypt(new byte[]{}, 18);
                    AppLogger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 80), describe);
                } else {
                    describe = Base64DecryptUtils.decrypt(new byte[]{}, 40) + area.getDescribe() + Base64DecryptUtils.decrypt(new byte[]{}, 203);
                    AppLogger.debug(HexDecryptUtils.decrypt(new byte[]{}, 5), describe);
                }
                break;
        }
        // Tagging the ad before reportAdAsync lets the later click handling see which kind of
        // click it was.
        adInfo.setClickEventType(event);
        reportAdAsync(adInfo);
    }

    public boolean isHostAppSupported(Context context) {
        // Passes when the installed version code of one fixed package is at least 1914670.
        // launchDeeplink uses this as its gate.
        return DeviceInfo.getVersionCode(context, Base64DecryptUtils.decrypt(new byte[]{}, 218)) >= 1914670;
    }

    /**
     * Registers at most one install receiver, for two actions and one data scheme. Priority 1000
     * is the highest value IntentFilter allows for apps. onReceive reads the package from the
     * data's scheme-specific part.
     */
    public final void registerInstallReceiver() {
        if (installReceiver == null) {
            IntentFilter pkgFilter = new IntentFilter();
            pkgFilter.setPriority(1000);
            pkgFilter.addAction(Base64DecryptUtils.decrypt(new byte[]{}, 106));
            pkgFilter.addAction(Base64DecryptUtils.decrypt(new byte[]{}, 187));
            pkgFilter.addDataScheme(HexDecryptUtils.decrypt(new byte[]{}, 22));
            installReceiver = new InstallReceiver();
            context.registerReceiver(installReceiver, pkgFilter);
        }
    }

    /**
     * 检验点击区域是否可以打开广告
     *
     * @param adInfo 实体类
     * @param area   点击区域
     * @return true:可以打开广告 false：不能打开广告
     */
    public boolean checkClickEnabled(T adInfo, ClickAreaType area) {
        // Runs the same area check as handleClickArea, but without tagging or reporting. A null
        // area counts as enabled and a null ad as disabled.
        if (adInfo == null) {
            AppLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 86), HexDecryptUtils.decrypt(new byte[]{}, 235));
            return false;
        }
        if (area != null) {
            ClickEventType event = ClickEventType.typeOf(area, adInfo);
            if (event == ClickEventType.CLICK_DISABLE) {
                String debugInfo;
                String tag;
                if (adInfo.isAppDownloadAd()) {
                    debugInfo = Base64DecryptUtils.decrypt(new byte[]{}, 142) + area.getDescribe() + Base64DecryptUtils.decrypt(new byte[]{}, 34);
                    tag = Base64DecryptUtils.decrypt(new byte[]{}, 46);
                } else {
                    debugInfo = HexDecryptUtils.decrypt(new byte[]{}, 150) + area.getDescribe() + HexDecryptUtils.decrypt(new byte[]{}, 114);
                    tag = Base64DecryptUtils.decrypt(new byte[]{}, 131);
                }
                AppLogger.debug(tag, debugInfo);
                return false;
            }
        }
        return true;
    }

    /**
     * 防抖后在线程池中异步处理广告点击
     *
     * @param adInfo 实体类
     */
    public void reportAdAsync(T adInfo) {
        // Clicks inside the one-second window are dropped silently. Accepted clicks run
        // handleAdClick off the caller's thread, since it can start activities, register receivers
        // and start downloads.
        if (!allowClick()) {
            return;
        }
        ThreadUtils.cachedThreadPool.execute(new Runnable() {
            public void run() {
                handleAdClick(adInfo);
            }
        });
    }

    /**
     * Saves the ad under its id before starting the activity and passes only that id plus one
     * fixed value in the extras, so the web view must find the ad by id. A null ad or an empty
     * landing URL returns without opening anything, and launch errors are logged instead of
     * thrown.
     */
    public final void openWebView(Context context, T adInfo) {
        try {
            if (adInfo == null) {
                return;
            }
            if (TextUtils.isEmpty(adInfo.getLandingPageUrl())) {
                return;
            }

            AdStatsReporter.saveInfo(adInfo.getId(), adInfo);
            Intent intent = new Intent(context, WebViewActivity.class);
            // setFlags replaces any earlier flags. NEW_TASK is required because the given context
            // may not be an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Base64DecryptUtils.decrypt(new byte[]{}, 126), adInfo.getId());
            intent.putExtra(HexDecryptUtils.decrypt(new byte[]{}, 228), Base64DecryptUtils.decrypt(new byte[]{}, 4));
            context.startActivity(intent);

            AppLogger.info(Base64DecryptUtils.decrypt(new byte[]{}, 98), Base64DecryptUtils.decrypt(new byte[]{}, 188));
        } catch (Exception e) {
            AppLogger.errorWithThrowable(HexDecryptUtils.decrypt(new byte[]{}, 77), HexDecryptUtils.decrypt(new byte[]{}, 178), e);
        }
    }

    /**
     * Returns true when downloadManager's install check passes, without launching anything here.
     * Otherwise it returns whatever the launcher reports for the deeplink and package. Any
     * Throwable, including one from a null adInfo, gives false.
     */
    public final boolean tryOpenDeeplink(BaseAdInfo adInfo) {
        String deeplink;
        try {
            deeplink = adInfo.getDeeplink();
            if (downloadManager.isInstalled(adInfo.getValidationInfo(), adInfo.getPackageName(), deeplink)) {
                return true;
            }
            return launchUrlByHandler(adInfo.getDeeplink(), adInfo.getPackageName());
        } catch (Throwable t) {
            AppLogger.errorWithThrowable(Base64DecryptUtils.decrypt(new byte[]{}, 153), HexDecryptUtils.decrypt(new byte[]{}, 39), t);
            return false;
        }
    }

    /**
     * Compares each install broadcast with adInfo as it stands when the broadcast arrives.
     */
    public class InstallReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without an action are ignored, as are those without data further down,
            // since the package is read from the data.
            if (intent == null || intent.getAction() == null) {
                return;
            }
            String action = intent.getAction();
            if (action.equals(HexDecryptUtils.decrypt(new byte[]{}, 253))
                    || action.equals(Base64DecryptUtils.decrypt(new byte[]{}, 38))) {
                if (intent.getData() == null) {
                    return;
                }
                String installedPg = intent.getData().getSchemeSpecificPart();
                // Broadcasts for other packages are ignored, so the receivers stay registered
                // until the ad's own package arrives.
                if (TextUtils.equals(adInfo.getPackageName(), installedPg)) {
                    AppLogger.debug(HexDecryptUtils.decrypt(new byte[]{}, 105), Base64DecryptUtils.decrypt(new byte[]{}, 170));

                    eventTracker.reportEvent(AdEvent.APP_INSTALL_SUCCESS, adInfo);
                    // Both receivers are dropped after the first matching broadcast, so a later
                    // install of the same package is not reported again.
                    releasePackageReceiver();

                    try {
                        // Unregisters through the outer context, not the context passed to
                        // onReceive. An IllegalArgumentException, which is thrown for a receiver
                        // that is not registered, is logged.
                        AdClickHandler.this.context.unregisterReceiver(installReceiver);
                        installReceiver = null;
                    } catch (IllegalArgumentException e) {
                        AppLogger.errorWithThrowable(Base64DecryptUtils.decrypt(new byte[]{}, 84), HexDecryptUtils.decrypt(new byte[]{}, 196), e);
                    }

                    // When isAA is true, the app is opened right after install on a pool thread.
                    // The report is deeplink success, package-name success or deeplink failure,
                    // chosen as in handleAdClick.
                    if (adInfo.isAA()) {
                        ThreadUtils.cachedThreadPool.execute(new Runnable() {
                            public void run() {
                                if (eventTracker != null && adInfo != null) {
                                    AdEvent eventName;
                                    if (tryOpenDeeplink(adInfo)) {
                                        if (TextUtils.isEmpty(adInfo.getDeeplink())) {
                                            eventName = AdEvent.APP_LAUNCH_SUCCESS_PACKAGENAME;
                                        } else {
                                            eventName = AdEvent.APP_LAUNCH_SUCCESS_DEEPLINK;
                                        }
                                    } else {
                                        eventName = AdEvent.APP_LAUNCH_FAIL_DEEPLINK;
                                    }
                                    eventTracker.reportEvent(eventName, adInfo);
                                }
                            }
                        });
                    }
                    // Runs for every matching install, whatever isAA returned.
                    openActionUrlAsync();
                }
            }
        }
    }

    /**
     * Turns download callbacks into eventTracker reports for the current adInfo, and forwards
     * start, status, install status, complete and failed calls to an optional delegate. onCancel,
     * onProgress, onInstallStart and onInstallSuccess are not forwarded.
     */
    public class DownloadListener2 implements AdDownloadListener {
        public AdDownloadListener delegate;

        public DownloadListener2(AdDownloadListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onDownloadStart(DownloadHelper task) {
            AppLogger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 168), Base64DecryptUtils.decrypt(new byte[]{}, 33));
            if (delegate != null) {
                delegate.onDownloadStart(task);
            }
        }

        @Override
        public void onCancel() {
            AppLogger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 93), HexDecryptUtils.decrypt(new byte[]{}, 79));
            eventTracker.reportEvent(AdEvent.APP_DOWNLOAD_CANCEL, adInfo);
        }

        @Override
        public void onProgress(int progress) {
            String debugInfo = HexDecryptUtils.decrypt(new byte[]{}, 106) + progress;
            AppLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 124), debugInfo);
            eventTracker.reportEvent(AdEvent.APP_INSTALL_FAIL, adInfo);
        }

        @Override
        public void onDownloadStatus(DownloadHelper task, int code) {
            AppLogger.debugArgs(HexDecryptUtils.decrypt(new byte[]{}, 26), new Object[0]);
            eventTracker.reportEvent(AdEvent.APP_DOWNLOAD_FAIL, adInfo);
            if (delegate != null) {
                delegate.onDownloadStatus(task, code);
            }
        }

        @Override
        public void onInstallStatus(DownloadHelper task, int code) {
            AppLogger.debugArgs(Base64DecryptUtils.decrypt(new byte[]{}, 232), new Object[0]);
            if (delegate != null) {
                delegate.onInstallStatus(task, code);
            }
        }

        @Override
        public void onDownloadComplete(DownloadHelper task) {
            AppLogger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 217), Base64DecryptUtils.decrypt(new byte[]{}, 20));
            // The start time is stamped on the cloneByJson result, and that result is what gets
            // queued as pending. With no current ad, null is passed to addPendingAd.
            BaseAdInfo info = copyAdInfo(adInfo);
            if (info != null) {
                info.setDownloadStartTime(System.currentTimeMillis());
            }
            app.popup.AdStatsReporter.getShared().addPendingAd(info);
            eventTracker.reportEvent(AdEvent.APP_START_DOWNLOAD, adInfo);
            if (delegate != null) {
                delegate.onDownloadComplete(task);
            }
        }

        @Override
        public void onDownloadFailed(DownloadHelper task, String filePath) {
            AppLogger.debugArgs(Base64DecryptUtils.decrypt(new byte[]{}, 152), new Object[0]);
            eventTracker.reportEvent(AdEvent.APP_DOWNLOAD_SUCCESS, adInfo);
            if (delegate != null) {
                delegate.onDownloadFailed(task, filePath);
            }
            // For an APK path, an install start is reported and the install is begun, after the
            // delegate has been told.
            if (UpdateInfo.isApkFile(filePath)) {
                eventTracker.reportEvent(AdEvent.APP_INSTALL_START, adInfo);
                DeviceInfo.installApk(context, filePath);
            }
        }

        @Override
        public void onInstallStart() {
            AppLogger.debug(HexDecryptUtils.decrypt(new byte[]{}, 141), Base64DecryptUtils.decrypt(new byte[]{}, 131));
            eventTracker.reportEvent(AdEvent.APP_INSTALL_START, adInfo);
        }

        @Override
        public void onInstallSuccess() {
            // Only logs here. The install success event comes from InstallReceiver instead.
            AppLogger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 251), Base64DecryptUtils.decrypt(new byte[]{}, 249));
        }
    }
}
