/*
 * Coordinates ad loading, showing and reward delivery through static state shared by all callers.
 * init must run first: it stores the activity and builds a main-looper Handler whose message codes
 * route delayed requests to preloading, showing, banner hiding, position-based shows, a weekly
 * refresh and an error dialog. The schedule methods remove a code before reposting it, so each
 * code has at most one pending request. Shows go either through AdDispatcher by AdType or through
 * AdManager by position id. A reward outcome reaches the listener stored by showRewardAd, or the
 * reward proxy, at most once before the listener is cleared.
 */
package app.ads.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import celb.BackgroundMusic;
import celb.utils.Constants;
import celb.utils.MLog;
import celb.work.ADType;
import celb.work.AdManager;
import celb.work.Adpos.AdTypeImpl;
import celb.work.SKUPlayerAcitvity;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.StringUtils;

import app.ads.manager.core.AdRewardListener;
import app.ads.manager.core.AdDispatcher;
import app.ads.manager.core.AdCallbackProxy;
import app.ads.manager.core.AdType;
import app.ads.manager.reward.RewardItemCallback;

import java.util.HashMap;

public class AdController {

    public static Activity currentActivity;
    private static final String TAG = AdController.class.getSimpleName();


    public static RewardItemCallback rewardProxy;
    public static AdCallbackProxy fallbackProxy;
    /**
     * Listener from the latest showRewardAd. onRewardGranted and onRewardFailed consume and clear
     * it, so a later callback without a new showRewardAd reports nothing.
     */
    public static AdRewardListener pendingReward;
    /**
     * Appended after "gameapi-" as the second argument in handler cases 114, 115 and 116, e.g.
     * "level1" gives "gameapi-level1".
     */
    public static String currentPosId = "";
    /**
     * Position shown by message 115. scheduleMainMenu resets it to this default.
     */
    public static String mainMenuPosId = "intervalmainmenu";

    public static Handler mainHandler;
    public static AdDispatcher adDispatcher = new AdDispatcher();
    
    /**
     * 7 * 24 * 3600 * 1000 = 604,800,000 ms, one week. The product fits in an int before it is
     * widened to long.
     */
    private static final long REFRESH_INTERVAL_MS = 7 * 24 * 3600 * 1000;

    public static int debugLevel = 1048044;

    static {
        new HashMap<>();
    }

    public static void onRefreshTick() {
        refreshAds();
    }

    /**
     * Each refresh reposts message 290 for a week later, and message 290 calls back here, so once
     * started the refreshes repeat weekly while the handler exists.
     */
    public static void refreshAds() {
        if (adDispatcher != null) {
            adDispatcher.refresh();
        }
        rescheduleRefresh();
    }

    public static void rescheduleRefresh() {
        if (mainHandler == null) {
            return;
        }
        // Removing first keeps a single pending refresh, so repeated calls restart the week
        // instead of stacking.
        mainHandler.removeMessages(290);
        mainHandler.sendEmptyMessageDelayed(290, getWeekInterval());
    }

    public static void init(Activity activity) {
        currentActivity = activity;
        // Bound to the activity's main looper, so every case below runs on the UI thread, whatever
        // thread posted the message.
        mainHandler = new Handler(activity.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1161:
                        showAd(AdType.Native);
                        break;
                    case 290:
                        onRefreshTick();
                        break;
                    // Each AdType has its own code (see getMessageWhat), so pending preloads of
                    // different types don't cancel each other. The message object carries the
                    // type.
                    case 117:
                    case 118:
                    case 119:
                    case 120:
                    case 121:
                        preloadAd((AdType) msg.obj);
                        break;
                    case 110:
                        showErrorDialog((String) msg.obj);
                        break;
                    case 2114:
                        // Hides the banner through the default SKU's banner implementation. With
                        // no default SKU nothing happens.
                        if (AdManager.instance().getDefaultSKU() != null) {
                            AdTypeImpl adTypeBannerImpl = AdManager.instance().getDefaultSKU().getAdTypeImpl(ADType.Banner);
                            if (adTypeBannerImpl != null) {
                                adTypeBannerImpl.hidden();
                            }
                            MLog.info(TAG, "banners hidden is call ");
                        }
                        break;
                    case 114:
                        AdManager.instance().showPosAds("banner", "gameapi-" + currentPosId);
                        break;
                    case 115:
                        AdManager.instance().showPosAds(mainMenuPosId, "gameapi-" + currentPosId);
                        break;
                    case 116:
                        // Shows with an empty first argument, then marks an ad as shown in the
                        // disk cache.
                        AdManager.instance().showPosAds("", "gameapi-" + currentPosId);
                        markAdShown();
                        break;

                }
            }
        };
        // 500 ms after init this posts code 121, which preloads all four types.
        scheduleAd(AdType.All, 500);

    }

    public static void showRewardAd(final AdRewardListener adCallback, String posId) {
        // Stored before showing so the reward callbacks that follow can find it. Replacing an
        // unresolved listener means the earlier one is never called.
        pendingReward = adCallback;
        currentPosId = posId;
        markAdShown();

        AdManager.instance().showPosAds("", posId);
    }

    public static long getWeekInterval() {
        return REFRESH_INTERVAL_MS;
    }

    public static boolean isBlocked() {
        return false;
    }

    public static void initAdCore(Application application) {
       if (adDispatcher != null) {
            adDispatcher.init(application);
        }
    }

    /**
     * The position is also recorded and logged as the debug level. The banner is shown through the
     * dispatcher, then 30 s later message 114 asks AdManager for the "banner" position. That
     * delayed request is posted even when the dispatcher is null.
     */
    public static void showBannerAd(Activity activity, int adPosition, boolean autoShow) {
        setDebugLevel(adPosition);
        if (adDispatcher != null) {
            adDispatcher.showBanner(activity, adPosition, autoShow);
            rescheduleRefresh();
        }
        scheduleBanner(30000L);
    }

    public static void checkEmptyOnUiThread(final String s) {
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(s)) {

                }

            }
        });
    }

    public static boolean isRewardVideoReady() {
        boolean isVideoReady = AdManager.instance().isVideoReady("");
        MLog.info(TAG, "isVideoReady for [buff_mfzs], return: " + isVideoReady);
        return isVideoReady;
    }

    /**
     * Each listed type maps to its own preload code. All, and any type not listed, falls to 121.
     */
    public static int getMessageWhat(AdType adType) {
        switch (adType) {
            case Banner:
                return 117;
            case Inter:
                return 118;
            case Native:
                return 119;
            case Video:
                return 120;
        }
        return 121;
    }

    /**
     * Does nothing before init. Reposting a type cancels its earlier pending request, e.g. a call
     * with delay 500 after one with 2000 leaves only the 500 ms request.
     */
    public static void scheduleAd(AdType adType, long delay) {
        if (mainHandler == null) {
            return;
        }

        if (isBlocked()) {
            return;
        }
        android.os.Message msg = new android.os.Message();
        msg.what = getMessageWhat(adType);
        msg.obj = adType;
        mainHandler.removeMessages(msg.what);
        mainHandler.sendMessageDelayed(msg, delay);
    }

    public static void scheduleBanner(long delay) {
        if (mainHandler == null) {
            return;
        }
        if (isBlocked()) {
            return;
        }
        mainHandler.removeMessages(114);
        mainHandler.sendEmptyMessageDelayed(114, delay);
    }

    /**
     * The handler treats the delay as milliseconds, so 500 means half a second. There is no
     * handler check here, so init must have run.
     */
    public static void schedulePostInter(String posId, Integer delaySec) {
        MLog.info("show postInter:", posId);
        currentPosId = posId;
        mainMenuPosId = posId;
        mainHandler.removeMessages(115);
        mainHandler.sendEmptyMessageDelayed(115, delaySec);
    }

    public static void scheduleMainMenu() {
        mainMenuPosId = "intervalmainmenu";
        schedulePostInter("intervalmainmenu", 500);
    }

    /**
     * Sets the list to show and the position tag separately, then shows after a fixed 500 ms.
     */
    public static void schedulePostInterWithPos(String listId, String posId) {
        MLog.info("show postInter:", listId);

        if (mainHandler == null) {
            return;
        }

        currentPosId = posId;
        mainMenuPosId = listId;
        mainHandler.removeMessages(115);
        mainHandler.sendEmptyMessageDelayed(115, 500L);
    }

    public static void preloadAd(AdType adType) {
        preloadAdType(adType);
    }

    public static void preloadAdType(AdType adType) {
        if (adDispatcher == null) {
            return;
        }

        // All expands to four loads in the order Banner, Inter, Video, Native.
        if (adType == AdType.All) {
            adDispatcher.load(AdType.Banner);
            adDispatcher.load(AdType.Inter);
            adDispatcher.load(AdType.Video);
            adDispatcher.load(AdType.Native);
        } else {
            adDispatcher.load(adType);
        }
    }

    /**
     * When a rewardProxy is set, only the proxy is notified, with item 0, and the listener is not
     * called. Either way the listener is cleared, so a duplicate grant is ignored.
     */
    public static void onRewardGranted(String module) {
        if (pendingReward != null) {
            if (rewardProxy != null) {
                rewardProxy.onRewardItem(new Integer(0));
            } else {
                pendingReward.onReward(true, module);
            }
        }
        pendingReward = null;
    }

    /**
     * Reports false to the listener, then clears it so no second outcome is delivered.
     */
    public static void onRewardFailed(String module) {
        checkEmptyOnUiThread(module);
        if (pendingReward != null) {
            pendingReward.onReward(false, module);
        }
        pendingReward = null;
    }

    public static void onMainMenuTimeout(String listId) {
        scheduleMainMenu();

    }

    /**
     * Needs the player activity instance and does nothing without it. MUSIC_SW defaults to "1"
     * when absent. "1" in any letter case resumes the music, and any other value pauses it.
     */
    public static void toggleBackgroundMusic() {
        if (SKUPlayerAcitvity.sInstance == null) {
            return;
        }
        String mus = CacheDiskUtils.getInstance().getString("MUSIC_SW", "1");
        if (mus.equalsIgnoreCase("1")) {
            BackgroundMusic.getInstance(SKUPlayerAcitvity.sInstance).resumeBackgroundMusic();
        } else {
            BackgroundMusic.getInstance(SKUPlayerAcitvity.sInstance).pauseBackgroundMusic();
        }
    }

    /**
     * Stores "1" under Constants.Keys with a CacheDiskUtils save time of 5 seconds. isCacheEmpty
     * therefore turns false, then true again once the entry expires.
     */
    public static void markAdShown() {
        CacheDiskUtils.getInstance().put(Constants.Keys, "1", 5);
    }

    /**
     * Shows the type when the dispatcher reports it ready. Otherwise it starts a load, and for
     * Video it also reports a failed reward so a waiting listener is not left pending.
     */
    public static void dispatchShowAd(AdType adType) {
        if (isBlocked()) {
            return;
        }
        if (adDispatcher == null) {
            new StringBuilder().append("Attemt show Ads ").append(adType.toString());
            return;
        }
        if (canShowAd(adType)) {
            adDispatcher.show(adType);
        } else {
            adDispatcher.load(adType);
            if (adType == AdType.Video) {
                onRewardFailed("");
            }
        }
    }

    public static boolean canShowAd(AdType adType) {
        if (isBlocked() || adDispatcher == null) {
            return false;
        }
        return adDispatcher.isReady(adType);
    }

    public static void showAd(AdType adType) {
        dispatchShowAd(adType);
    }

    public static void setDebugLevel(int aDebugLevel) {
        debugLevel = aDebugLevel;
        Log.e("Holo_Debug", debugLevel + "");
    }

    public static int itemId2Type(String s) {
        // The item's type is its numeric id; an id that is not a number has type 0
        try {
            // For example, " 12 " gives 12 and "abc" gives 0. A null id also gives 0, because its
            // NullPointerException is a RuntimeException.
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * True when no markAdShown entry is cached or the entry has expired.
     */
    public static boolean isCacheEmpty() {
        return StringUtils.isEmpty(CacheDiskUtils.getInstance().getString(Constants.Keys));
    }

    /**
     * With a fallbackProxy set, no dialog is shown. Otherwise the positive button runs the item
     * lookup and the negative button only closes the dialog.
     */
    public static void showAlertDialog(String module) {
        if (fallbackProxy != null) {
            itemId2Type(module);
        } else {

            AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
            builder.setTitle("");
            builder.setNegativeButton("", null);
            builder.setPositiveButton("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    itemId2Type(module);
                }
            });

            builder.create().show();
        }
    }

    /**
     * Reached from handler message 110, with the message object as the module.
     */
    public static void showErrorDialog(String module) {
        showAlertDialog(module);
    }

}
