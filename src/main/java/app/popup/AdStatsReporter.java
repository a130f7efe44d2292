/*
 * Queues ad records marked for activation popups, then shows them one at a time on the main
 * thread. A popup shows only while it is unexpired and its app is installed, once the spacing
 * interval has passed and a focused activity matches it. addPopup collects records in memory and
 * debounces a main-looper message by 300 ms; its handler calls drainPending, whose onStart moves
 * the batch into PopupStorage before runPopupLoop's worker-thread loop reads records from there.
 * The loop and the dialog callbacks share isPopupShowing, isBusy and the stored last-show time,
 * which together pace successive popups. A separate map keeps ad records by package name for
 * callers to add and remove.
 */
package app.popup;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.miui.zeus.mimo.sdk.activate.ActivatePopupStyleType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import app.landing.ClickHandler;
import app.channel.DeviceInfo;
import app.device.AppLogger;
import app.device.SdkState;
import app.device.ThreadPools;
import app.device.ThreadUtils;
import app.launch2.LauncherFactory;
import app.popup.view.PopupView;
import app.tracking.AnalyticsTracker;
import app.lifecycle.ActivityTracker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdStatsReporter {
    /**
     * Latest ad record per package name; a later record for the same package replaces the earlier
     * one.
     */
    private final Map<String, BaseAdInfo> pendingAds = new HashMap<>();
    /**
     * Popups added since the last drain, keyed by PopupInfo.getKey(); emptied in drainPending's
     * onStart when they move into PopupStorage.
     */
    private final Map<Long, PopupInfo> pendingPopups = new HashMap<>();
    private final PopupHandler handler = new PopupHandler(Looper.getMainLooper(), this);
    private ClickHandler installChecker;
    private PopupView popupDialog;
    /**
     * True from the moment a dialog is posted to the UI thread until its onDismissed callback, so
     * the loop does not post a second dialog meanwhile.
     */
    private boolean isPopupShowing;
    /**
     * Set while a runPopupLoop worker loop is active, so a second call only runs its callbacks and
     * returns instead of starting another loop.
     */
    private boolean isCancelled;
    /**
     * Set by drainPending when it stores new records; it ends the loop's wait for a matching
     * activity so the loop rereads the first stored record.
     */
    private boolean isBusy;

    private AdStatsReporter() {
        installChecker = new ClickHandler(SdkState.getContext());
    }

    public static AdStatsReporter getShared() {
        return SingletonHolder.getInstance();
    }

    /**
     * Runs on a worker thread and calls onStart first in every case, so drainPending's records are
     * stored even when a loop is already active; the running loop then picks them up and this call
     * just reports onComplete.
     */
    public void runPopupLoop(final PopupCallback callback) {
        ThreadPools.workerPool.execute(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onStart();
                }
                if (isCancelled) {
                    if (callback != null) {
                        callback.onComplete();
                    }
                    return;
                }
                isCancelled = true;
                // Ends only when PopupStorage has no records; each pass removes a record, waits,
                // or posts one dialog.
                while (!PopupStorage.isEmpty()) {
                    if (isPopupShowing) {
                        try {
                            Thread.sleep(300);
                        } catch (Exception e) {
                            AppLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 151) , e.getMessage());
                        }
                        continue;
                    }

                    final PopupInfo popup = PopupStorage.getFirstRecord();
                    // A null first record in a non-empty store clears the whole store so the loop
                    // can end.
                    if (popup == null) {
                        PopupStorage.clearStore();
                        continue;
                    }
                    final long nowMillis = System.currentTimeMillis();
                    final long intervalMs = popup.getIntervalMillis();
                    if (!isEligibleToShow(popup, nowMillis)) {
                        PopupStorage.removeRecord(popup);
                        continue;
                    }

                    // The last show time may lie in the future, since onShown stores now plus the
                    // cooldown. With interval 5000 and a last show 2000 ms ago, delta is 2000 and
                    // the thread sleeps 3000 ms; with a last show time 10000 ms ahead, delta is
                    // -10000 and it sleeps 15000 ms.
                    final long delta = nowMillis - PopupStorage.getLastShowTime();
                    if (delta < intervalMs) {
                        // Sleeping only pays if the popup will still be unexpired and installed
                        // after a full interval; otherwise it is dropped now.
                        if (isEligibleToShow(popup, nowMillis + intervalMs)) {
                            try {
                                Thread.sleep(intervalMs - delta);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            PopupStorage.removeRecord(popup);
                            continue;
                        }
                    }
                    // Polls every 300 ms until the current activity has window focus and matches
                    // the popup, or until drainPending sets isBusy.
                    while (!isBusy) {
                        Activity activity = ActivityTracker.getInstance().getCurrentActivity();
                        if (activity != null && activity.hasWindowFocus() && isActivityMatched(popup)) {
                            break;
                        }
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            AppLogger.error(HexDecryptUtils.decrypt(new byte[]{}, 134) , e.getMessage());
                        }
                    }
                    // New records arrived while waiting; clear the flag and restart with whatever
                    // is first in storage now.
                    if (isBusy) {
                        isBusy = false;
                        continue;
                    }
                    // Checked again because the waits above can outlast the popup's expiry.
                    if (!isEligibleToShow(popup, System.currentTimeMillis())) {
                        PopupStorage.removeRecord(popup);
                        continue;
                    }

                    // Set before posting so the next pass waits in the 300 ms poll instead of
                    // picking the same record, which stays stored until onShown removes it.
                    isPopupShowing = true;
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showDialog(popup, ActivatePopupStyleType.typeOf(popup.getStyleType()), System.currentTimeMillis());
                        }
                    });
                }
                // Reached only once storage is empty; clearing the flag lets the next runPopupLoop
                // call start a new loop.
                isCancelled = false;
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    public BaseAdInfo removePendingAd(String key) {
        return pendingAds.remove(key);
    }

    /**
     * Called from PopupHandler on the main thread; the move into storage itself happens in onStart
     * on the worker thread.
     */
    private void drainPending() {
        runPopupLoop(new PopupCallback() {
            @Override
            public void onStart() {
                List<PopupInfo> allItems = new ArrayList<>();
                for (Map.Entry<Long, PopupInfo> entry : pendingPopups.entrySet()) {
                    PopupInfo popup = entry.getValue();
                    if (popup == null) {
                        continue;
                    }
                    allItems.add(popup);
                }
                pendingPopups.clear();
                // Only a non-empty batch interrupts the running loop's activity wait.
                isBusy = !allItems.isEmpty();
                PopupStorage.saveRecords(allItems, true);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public void startPopupLoop() {
        runPopupLoop(null);
    }

    /**
     * Eligible while age since the popup's timestamp is below its expiry span and its package is
     * installed. With timestamp 1000 and expiry 60000 it stays eligible up to time 60999.
     */
    private boolean isEligibleToShow(PopupInfo popup, long currentTime) {
        if (isIntervalElapsed(popup, currentTime)) {
            return false;
        }
        if (!DeviceInfo.isPackageInstalled(SdkState.getApplication(), popup.getPackageName())) {
            return false;
        }
        return true;
    }

    /**
     * False when no activity is tracked; otherwise compares the popup's activity class name with
     * the current activity's class name.
     */
    private boolean isCurrentActivity(PopupInfo popup) {
        Activity activity = ActivityTracker.getInstance().getCurrentActivity();
        if (activity == null) {
            return false;
        }
        return TextUtils.equals(popup.getActivityClassName(), activity.getClass().getName());
    }

    /**
     * Launches with the deep link and package only when installChecker.isInstalled returns false;
     * any Throwable from the check or launch is logged rather than thrown into the dialog
     * callback.
     */
    private void launchPopupAction(PopupInfo popup) {
        try {
            String s = popup.getDeepLink();
            String s2 = popup.getPackageName();
            String s3 = popup.getLandingUrl();
            if (!installChecker.isInstalled(s3, s2, s)) {
                LauncherFactory.createLauncher().launch(SdkState.getApplication(), s, s2);
            }
        } catch (Throwable th) {
            AppLogger.errorWithThrowable(
                    Base64DecryptUtils.decrypt(new byte[]{}, 19),
                    Base64DecryptUtils.decrypt(new byte[]{}, 204),
                    th);
        }
    }

    /**
     * Nulling the field lets showDialog and the callbacks call this repeatedly without dismissing
     * the same dialog twice.
     */
    private void dismissPopup() {
        if (popupDialog != null) {
            popupDialog.dismiss();
            popupDialog = null;
        }
    }

    /**
     * Ignores null records and those with an empty package name.
     */
    public void addPendingAd(BaseAdInfo record) {
        if (record == null) {
            return;
        }
        String packageName = record.getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        pendingAds.put(packageName, record);
    }

    private boolean isIntervalElapsed(PopupInfo popup, long currentTime) {
        return currentTime - popup.getTimestamp() >= popup.getExpireMillis();
    }

    /**
     * Ignores records not flagged for popup activation. Removing and resending message 1001
     * debounces: adds less than 300 ms apart lead to a single drain 300 ms after the last one.
     */
    public void addPopup(BaseAdInfo record, long nowMs) {
        if (record == null) return;
        if (!record.isPopupActivate()) return;
        PopupInfo next = PopupInfo.create(record, nowMs);
        pendingPopups.put(next.getKey(), next);
        handler.removeMessages(1001);
        handler.sendEmptyMessageDelayed(1001, 300);
    }

    /**
     * A popup with a non-zero retry count may show over any focused activity; otherwise only over
     * its own activity class.
     */
    private boolean isActivityMatched(PopupInfo popup) {
        return popup.getRetryCount() != 0 || isCurrentActivity(popup);
    }

    /**
     * Runs on the UI thread. Any earlier dialog is dismissed before the style type builds a new
     * one, so at most one dialog is referenced at a time.
     */
    private void showDialog(final PopupInfo popup, final ActivatePopupStyleType styleId, final long nowMs) {
        AnalyticsTracker.trackEvent(
                popup.getAdId(),
                HexDecryptUtils.decrypt(new byte[]{}, 175),
                isCurrentActivity(popup) ? HexDecryptUtils.decrypt(new byte[]{}, 244) : HexDecryptUtils.decrypt(new byte[]{}, 101),
                nowMs,
                ""
        );

        dismissPopup();
        popupDialog = styleId.create();
        popupDialog.show(popup, new PopupView.PopupCallback() {
            @Override
            public void onOpenClicked(View v) {
                AnalyticsTracker.trackEvent(
                        popup.getAdId(),
                        Base64DecryptUtils.decrypt(new byte[]{}, 195),
                        Base64DecryptUtils.decrypt(new byte[]{}, 30),
                        nowMs,
                        ""
                );
                dismissPopup();
                launchPopupAction(popup);
            }

            @Override
            public void onShown() {
                AnalyticsTracker.trackEvent(
                        popup.getAdId(),
                        HexDecryptUtils.decrypt(new byte[]{}, 23),
                        styleId == ActivatePopupStyleType.POPUP_A
                                ? HexDecryptUtils.decrypt(new byte[]{}, 186)
                                : Base64DecryptUtils.decrypt(new byte[]{}, 190),
                        nowMs,
                        ""
                );
                // Storage work goes to the worker pool; the last-show time is set cooldown ms
                // ahead so the loop's interval wait also covers the cooldown.
                ThreadPools.workerPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        PopupStorage.removeRecord(popup);
                        PopupStorage.setLastShowTime(System.currentTimeMillis() + popup.getCooldownMillis());
                    }
                });
            }

            @Override
            public void onCancelClicked(View v) {
                dismissPopup();
            }

            // Clearing isPopupShowing releases the loop's 300 ms poll; the last-show time stored
            // here is the dismissal time, from which the next interval is measured.
            @Override
            public void onDismissed() {
                isPopupShowing = false;
                popupDialog = null;
                AnalyticsTracker.trackEvent(
                        popup.getAdId(),
                        HexDecryptUtils.decrypt(new byte[]{}, 238),
                        Base64DecryptUtils.decrypt(new byte[]{}, 18),
                        nowMs,
                        ""
                );
                ThreadPools.workerPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        PopupStorage.setLastShowTime(System.currentTimeMillis());
                    }
                });
            }
        });
    }

    /**
     * Holds the reporter only weakly and runs on the main looper; message 1001 triggers
     * drainPending and any other message is ignored.
     */
    public static class PopupHandler extends Handler {
        private WeakReference<AdStatsReporter> outerRef;

        public PopupHandler(Looper looper, AdStatsReporter app) {
            super(looper);
            this.outerRef = new WeakReference<>(app);
        }

        @Override
        public void handleMessage(Message msg) {
            if (outerRef == null) {
                return;
            }
            AdStatsReporter app = outerRef.get();
            if (app == null) {
                return;
            }
            if (msg.what == 1001) {
                app.drainPending();
            }
        }
    }

    /**
     * onStart runs on the worker thread before the loop checks whether one is already active;
     * onComplete runs when that call ends, either at once or after storage empties.
     */
    public interface PopupCallback {
        void onStart();
        void onComplete();
    }

    /**
     * The instance is built on first access to getShared, through class initialization of this
     * holder.
     */
    private static class SingletonHolder {
        private static final AdStatsReporter instance = new AdStatsReporter();

        public static AdStatsReporter getInstance() {
            return instance;
        }
    }
}
