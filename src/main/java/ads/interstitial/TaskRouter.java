/*
 * Routes ad requests, each an AdInfo, to one of seven ad managers by comparing the ad's type
 * string with fixed constants, with separate entry points for binding, loading, showing, closing
 * and releasing. One shared instance holds the managers. Requests that arrive before
 * AdSdkInitializer reports it is ready are held back: handleTask and reportEvent park one request
 * in currentTask, while cacheTask stores others in pendingTasks. startLoad starts SDK
 * initialization once, using the loading flag as a guard. On success the parked request is shown
 * and the queued ones are replayed through cacheTask; on failure each one receives onLoadFailed
 * with the error code.
 */
package ads.interstitial;

import android.app.Activity;
import android.text.TextUtils;

import app.device.util.LogUtils;

import ad.manager.AdInfo;
import ad.manager.AdViewBinder;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.util.HashMap;
import java.util.Map;

public class TaskRouter {

    /**
     * Created on the first getInstance call and reused after that.
     */
    public static TaskRouter instance;

    public BannerAdManager pageHandler;

    public InterstitialAdManager clickHandler;

    public TemplateAdManager imageHandler;

    public FeedAdManager scrollHandler;

    public InterstitialAdFacade reportHandler;

    public RewardVideoManager shareHandler;

    /**
     * Set while an init request is running, so repeated startLoad calls don't call init again.
     * Only onFailed clears it, which lets a later call retry.
     */
    public boolean loading;

    // Tasks queued until the SDK has finished initializing
    public Map<String, AdInfo> pendingTasks = new HashMap<>();

    /**
     * This slot holds a single request, so a second handleTask or reportEvent before init finishes
     * replaces the first one.
     */
    public AdInfo currentTask;

    /**
     * The managers in the fields above are each given one setup or check call when the router is
     * built.
     */
    public InterstitialAdManager2 taskItemHandler;

    /**
     * Every manager is built here, so all seven exist before any routing method can use them.
     */
    public TaskRouter() {
        this.pageHandler = new BannerAdManager();
        this.pageHandler.initAdWidth();

        this.clickHandler = new InterstitialAdManager();
        this.clickHandler.checkParams();

        this.imageHandler = new TemplateAdManager();
        this.imageHandler.hasPermissions();

        this.scrollHandler = new FeedAdManager();
        this.scrollHandler.init();

        this.reportHandler = new InterstitialAdFacade();
        this.reportHandler.isEnabled();

        this.shareHandler = new RewardVideoManager();
        this.shareHandler.checkParams();

        this.taskItemHandler = new InterstitialAdManager2();
        this.taskItemHandler.isAllowed();
    }

    public static TaskRouter getInstance() {
        if (instance == null) {
            instance = new TaskRouter();
        }

        return instance;
    }

    /**
     * Left empty on purpose; the activity is not used.
     */
    public void onActivityCreated(Activity activity) {
        // do nothing
    }

    /**
     * Does nothing once the SDK is initialized. The type is captured by the callback and later
     * decides how currentTask is shown.
     */
    public void startLoad(String unitId, String type) {
        if (!AdSdkInitializer.getInstance().isInitialized()) {
            if (loading) {
                return;
            }

            loading = true;
            AdSdkInitializer.getInstance().init(unitId, new AdSdkInitializer.InitCallback() {
                @Override
                public void onSuccess() {
                    // Logs how many requests were queued while init was running.
                    String message = HexDecryptUtils.decrypt(new byte[]{}, 190) + pendingTasks.size();
                    LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 192), message);

                    // The parked request is shown with the type given to the startLoad call that
                    // began init.
                    if (currentTask != null) {
                        showTask(currentTask, type);
                    }

                    // Each queued request goes back through cacheTask. Clearing the map after the
                    // loop, not inside it, keeps it from being changed during iteration.
                    if (pendingTasks != null && pendingTasks.size() > 0) {
                        for (AdInfo adInfo : pendingTasks.values()) {
                            cacheTask(adInfo);
                        }

                        pendingTasks.clear();
                    }
                }

                @Override
                public void onFailed(int code) {
                    // Clearing the flag allows a later startLoad to try init again. Every waiting
                    // request is failed with the same code and then dropped.
                    loading = false;
                    if (currentTask != null) {
                        currentTask.onLoadFailed("", "", String.valueOf(code), "");
                        currentTask = null;
                    }
                    for (AdInfo adInfo : pendingTasks.values()) {
                        adInfo.onLoadFailed("", "", String.valueOf(code), "");
                    }
                    pendingTasks.clear();
                }
            });
        }
    }

    /**
     * Picks a manager's bind or show method based on adInfo's type. Four constants share the feed
     * manager, two different constants both go to taskItemHandler, and an unmatched type is
     * ignored without notice. A null type throws at the first equals call.
     */
    public void routeTask(AdInfo adInfo, AdViewBinder binder) {
        String type = adInfo.getType();

        if (type.equals(HexDecryptUtils.decrypt(new byte[]{}, 156))
                || type.equals(Base64DecryptUtils.decrypt(new byte[]{}, 223))
                || type.equals(Base64DecryptUtils.decrypt(new byte[]{}, 24))
                || type.equals(HexDecryptUtils.decrypt(new byte[]{}, 115))) {
            scrollHandler.onAdBound(adInfo, binder);
        } else if (type.equals(HexDecryptUtils.decrypt(new byte[]{}, 150))) {
            pageHandler.scheduleLoad(adInfo, binder);
        } else if (type.equals(HexDecryptUtils.decrypt(new byte[]{}, 60))) {
            // Logs the type, id and title before the ad is shown.
            LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 1), HexDecryptUtils.decrypt(new byte[]{}, 82) + type + Base64DecryptUtils.decrypt(new byte[]{}, 115) + adInfo.getId() + Base64DecryptUtils.decrypt(new byte[]{}, 73) + adInfo.getTitle());
            taskItemHandler.showAd(adInfo, binder);
        } else if (type.equals(HexDecryptUtils.decrypt(new byte[]{}, 180))) {
            reportHandler.showAd(adInfo, binder);
        } else if (type.equals(Base64DecryptUtils.decrypt(new byte[]{}, 143))) {
            LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 184), HexDecryptUtils.decrypt(new byte[]{}, 28) + type + Base64DecryptUtils.decrypt(new byte[]{}, 204) + adInfo.getId() + Base64DecryptUtils.decrypt(new byte[]{}, 47) + adInfo.getTitle());
            shareHandler.showAd(adInfo, binder);
        } else if (type.equals(Base64DecryptUtils.decrypt(new byte[]{}, 33))) {
            imageHandler.onAdReady(adInfo, binder);
        } else if (type.equals(HexDecryptUtils.decrypt(new byte[]{}, 217))) {
            LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 219), HexDecryptUtils.decrypt(new byte[]{}, 1) + type + Base64DecryptUtils.decrypt(new byte[]{}, 177) + adInfo.getId() + HexDecryptUtils.decrypt(new byte[]{}, 60) + adInfo.getTitle());
            taskItemHandler.showAd(adInfo, binder);
        }
    }

    /**
     * One type constant sends the request to the facade's loadAd; every other type, including
     * null, goes to the feed manager.
     */
    public final void showTask(AdInfo adInfo, String type) {
        if (TextUtils.equals(type, Base64DecryptUtils.decrypt(new byte[]{}, 1))) {
            reportHandler.loadAd(adInfo);
        } else {
            scrollHandler.onAdRequested(adInfo);
        }
    }

    /**
     * Only the first argument is used, as the unit id, so calling with no arguments throws. The
     * result is always true, whatever happens during init.
     */
    public boolean onLoadRequested(String... params) {
        startLoad(params[0], null);

        return true;
    }

    /**
     * Before init, requests are queued by id; a second request with the same id replaces the
     * first. Once the SDK is ready, the request is sent to a manager's load-style method based on
     * its type.
     */
    public void cacheTask(AdInfo adInfo) {
        String type = adInfo.getType();

        if (!AdSdkInitializer.getInstance().isInitialized()) {
            // Appending an empty string turns any id into a string key, so a null id becomes the
            // key "null".
            pendingTasks.put(adInfo.getId() + "", adInfo);
            return;
        }

        // Logs the type, the id and the current queue size.
        String message = Base64DecryptUtils.decrypt(new byte[]{}, 223) + type + Base64DecryptUtils.decrypt(new byte[]{}, 115) + adInfo.getId() + HexDecryptUtils.decrypt(new byte[]{}, 36) + pendingTasks.size();
        LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 152), message);

        if (type.equals(Base64DecryptUtils.decrypt(new byte[]{}, 163))
                || type.equals(HexDecryptUtils.decrypt(new byte[]{}, 242))
                || type.equals(HexDecryptUtils.decrypt(new byte[]{}, 99))
                || type.equals(Base64DecryptUtils.decrypt(new byte[]{}, 137))) {
            // Four type constants share the feed manager's handler.
            scrollHandler.handleAdType(adInfo);
        } else if (type.equals(Base64DecryptUtils.decrypt(new byte[]{}, 149))) {
            pageHandler.refreshEntry(adInfo);
        } else if (type.equals(Base64DecryptUtils.decrypt(new byte[]{}, 126))) {
            String taskMessage = Base64DecryptUtils.decrypt(new byte[]{}, 188) + type + Base64DecryptUtils.decrypt(new byte[]{}, 132) + adInfo.getId() + Base64DecryptUtils.decrypt(new byte[]{}, 180) + adInfo.getTitle();
            LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 237), taskMessage);
            // Logs the type, id and title, then loads through taskItemHandler. The last branch of
            // this chain does the same.
            taskItemHandler.loadAd(adInfo);
        } else if (type.equals(Base64DecryptUtils.decrypt(new byte[]{}, 25))) {
            reportHandler.refreshAd(adInfo);
        } else if (type.equals(Base64DecryptUtils.decrypt(new byte[]{}, 211))) {
            String shareMessage = Base64DecryptUtils.decrypt(new byte[]{}, 216) + type + HexDecryptUtils.decrypt(new byte[]{}, 1) + adInfo.getId() + HexDecryptUtils.decrypt(new byte[]{}, 91) + adInfo.getTitle();
            LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 215), shareMessage);
            shareHandler.loadAd(adInfo);
        } else if (type.equals(HexDecryptUtils.decrypt(new byte[]{}, 244))) {
            // The template manager's runOnMainThread is used as its load entry point.
            imageHandler.runOnMainThread(adInfo);
        } else if (type.equals(HexDecryptUtils.decrypt(new byte[]{}, 97))) {
            String taskMessage = Base64DecryptUtils.decrypt(new byte[]{}, 143) + type + HexDecryptUtils.decrypt(new byte[]{}, 176) + adInfo.getId() + Base64DecryptUtils.decrypt(new byte[]{}, 174) + adInfo.getTitle();
            LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 58), taskMessage);
            taskItemHandler.loadAd(adInfo);
        }
    }

    /**
     * Before init, the request is parked and init is started with the ad's own unit id; afterwards
     * it is shown right away.
     */
    public void handleTask(AdInfo adInfo, String type) {
        if (!AdSdkInitializer.getInstance().isInitialized()) {
            currentTask = adInfo;
            startLoad(adInfo.getUnitId(), type);
        } else {
            showTask(adInfo, type);
        }
    }

    /**
     * The close and destroy counterpart of routeTask and cacheTask. It logs the type first and
     * ignores any type it does not match.
     */
    public void dispatchByType(AdInfo adInfo) {
        String type = adInfo.getType();
        String message = Base64DecryptUtils.decrypt(new byte[]{}, 57) + type;
        LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 108), message);

        if (type.equals(HexDecryptUtils.decrypt(new byte[]{}, 90))
                || type.equals(HexDecryptUtils.decrypt(new byte[]{}, 224))
                || type.equals(Base64DecryptUtils.decrypt(new byte[]{}, 0))
                || type.equals(Base64DecryptUtils.decrypt(new byte[]{}, 83))) {
            scrollHandler.onAdClosed(adInfo);
        } else if (type.equals(HexDecryptUtils.decrypt(new byte[]{}, 28))) {
            pageHandler.registerEntry(adInfo);
        } else if (type.equals(Base64DecryptUtils.decrypt(new byte[]{}, 47))
                || type.equals(Base64DecryptUtils.decrypt(new byte[]{}, 56))) {
            // Two constants lead to destroying through taskItemHandler.
            taskItemHandler.destroyAd(adInfo);
        } else if (type.equals(Base64DecryptUtils.decrypt(new byte[]{}, 231))) {
            reportHandler.destroyAd(adInfo);
        } else if (type.equals(Base64DecryptUtils.decrypt(new byte[]{}, 202))) {
            shareHandler.closeAd(adInfo);
        } else if (type.equals(Base64DecryptUtils.decrypt(new byte[]{}, 172))) {
            imageHandler.closeAd(adInfo);
        }
    }

    /**
     * Unlike the other entry points, this one does no type check and calls the release method on
     * all seven managers. clickHandler is used only here and in the constructor.
     */
    public void processTask(AdInfo adInfo) {
        pageHandler.removeEntry(adInfo);
        clickHandler.destroyAd(adInfo);
        imageHandler.removeAd(adInfo);
        scrollHandler.onAdRemoved(adInfo);
        reportHandler.releaseAd(adInfo);
        shareHandler.destroyAd(adInfo);
        taskItemHandler.releaseAd(adInfo);
    }

    /**
     * Builds a new AdInfo from six entries: four come from the arguments and two are fixed values.
     */
    public void reportEvent(String action, String adId, String position, String type) {
        HashMap<String, String> map = new HashMap<>();
        map.put(Base64DecryptUtils.decrypt(new byte[]{}, 52), action);
        map.put(Base64DecryptUtils.decrypt(new byte[]{}, 14), adId);
        map.put(HexDecryptUtils.decrypt(new byte[]{}, 35), position);
        map.put(HexDecryptUtils.decrypt(new byte[]{}, 10), type);
        map.put(Base64DecryptUtils.decrypt(new byte[]{}, 204), HexDecryptUtils.decrypt(new byte[]{}, 212));
        map.put(Base64DecryptUtils.decrypt(new byte[]{}, 147), HexDecryptUtils.decrypt(new byte[]{}, 189));

        AdInfo adInfo = new AdInfo(map);
        if (!AdSdkInitializer.getInstance().isInitialized()) {
            currentTask = adInfo;
            // Unlike handleTask, the adId argument is used as the unit id when starting init.
            startLoad(adId, type);
        } else {
            showTask(adInfo, type);
        }
    }
}
