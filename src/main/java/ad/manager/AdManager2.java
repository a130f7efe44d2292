/*
 * Central store for ad records and the views that show them. parseAdList turns the game's JSON
 * into AdInfo records, and register merges them by id into ads, so later lists update records
 * already kept. showAd marks a record pending and hands it, with a binder, to every registered
 * platform; when no activity is in front, it parks the record in AdSessionManager instead. The
 * binder places ad views into named full-screen FrameLayouts on the current activity's content
 * view. These containers are kept in containers and recreated when the activity changes, and a
 * lifecycle callback drops the containers of destroyed activities.
 */
package ad.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ad.layout.banner.AdContent;
import app.device.util.LogUtils;
import app.lifecycle.bootstrap.AppContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 广告管理：解析游戏下发的广告列表，按 id 保存广告记录，交给广告平台展示，
 * 并管理当前 Activity 上按名字区分的广告容器。
 */
public class AdManager2 {

    public static final String TAG = "AdManager2";
    public static final AdManager2 manager = new AdManager2();

    public final Map<Integer, AdInfo> ads = new ConcurrentHashMap<>();
    /**
     * Maps a name to its container. Each entry belongs to the activity it was created for and is
     * replaced when another activity asks for the same name.
     */
    public final HashMap<String, FrameLayout> containers = new HashMap<>();
    public final List<AdPlatform> platforms = new CopyOnWriteArrayList<>();

    /**
     * The application the cleaner was last registered on, so the cleaner is registered once per
     * application rather than once per new container.
     */
    private Application lifecycleApplication;

    private final Application.ActivityLifecycleCallbacks containerCleaner = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle state) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle state) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Drops every container created for the destroyed activity, so the map does not keep
            // its views. Removing through the iterator allows deletion while looping.
            Iterator<FrameLayout> it = containers.values().iterator();
            while (it.hasNext()) {
                if (it.next().getContext() == activity) {
                    it.remove();
                }
            }
        }
    };

    /**
     * 广告平台：展示、加载、关闭一条广告
     */
    public interface AdPlatform {
        void openAD(AdInfo adInfo, AdViewBinder binder);

        void loadAD(AdInfo adInfo);

        void closeAD(AdInfo adInfo);
    }

    public static AdManager2 getManager() {
        return manager;
    }

    public static AdManager2 getInstance() {
        return manager;
    }

    public void registerPlatform(AdPlatform platform) {
        // Duplicates are ignored, so a platform registered twice still gets each ad only once.
        if (platform != null && !platforms.contains(platform)) {
            platforms.add(platform);
        }
    }

    public Application getApplication() {
        return AppContext.getInstance().getApplication();
    }

    public Activity getCurrentActivity() {
        return AppContext.getInstance().getCurrentActivity();
    }

    // ---- 广告列表 ----

    /**
     * 解析游戏下发的广告：一个 JSON 对象或对象数组，每个对象是一条广告的参数表
     */
    public List<AdInfo> parseAdList(String json) {
        List<AdInfo> list = new ArrayList<>();
        // Null or empty input gives an empty list, and so does malformed JSON, which is logged,
        // because either constructor fails before anything is added.
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            String text = json.trim();
            // A leading '[' selects an array, whose non-object elements are skipped. Any other
            // text must be a single object.
            if (text.startsWith("[")) {
                JSONArray array = new JSONArray(text);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    if (obj != null) {
                        // register may return an older record with the same id, so the list holds
                        // the kept records rather than the new ones.
                        list.add(register(toAdInfo(obj)));
                    }
                }
            } else {
                list.add(register(toAdInfo(new JSONObject(text))));
            }
        } catch (JSONException e) {
            LogUtils.logDebugPair(TAG, "bad ad list " + e.getMessage());
        }
        return list;
    }

    public final AdInfo toAdInfo(JSONObject obj) {
        HashMap<String, String> values = new HashMap<>();
        Iterator<String> keys = obj.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // optString turns every value into text, so numbers, booleans and nested JSON reach
            // the map as strings; for example, 5 becomes "5".
            values.put(key, obj.optString(key));
        }
        return new AdInfo(values);
    }

    /** Keeps the record by its id; a newer record for the same id updates the kept one. */
    public final AdInfo register(AdInfo adInfo) {
        int id = adInfo.getId();
        // Records without a usable index are returned unchanged and not kept, so getAdById and
        // removeAd never see them.
        if (id == -1) {
            return adInfo;
        }
        AdInfo kept = ads.get(id);
        // The kept record takes the newer parameters and stays the one in use, with its state and
        // loaded content intact.
        if (kept != null) {
            kept.replaceAd(adInfo);
            return kept;
        }
        ads.put(id, adInfo);
        return adInfo;
    }

    public AdInfo getAdById(int id) {
        return ads.get(id);
    }

    public void removeAd(AdInfo adInfo) {
        if (adInfo != null) {
            ads.remove(adInfo.getId());
        }
    }

    /** The content that the ad's platform loaded for it. */
    public AdContent getAdSource(AdInfo adInfo) {
        if (adInfo == null) {
            return null;
        }
        // The record's own content comes first. Otherwise the content of the record kept under the
        // same id is used, if there is one.
        if (adInfo.content != null) {
            return adInfo.content;
        }
        AdInfo kept = ads.get(adInfo.getId());
        return kept == null ? null : kept.content;
    }

    public AdContent loadAdFromString(String json) {
        List<AdInfo> list = parseAdList(json);
        // Only the first parsed ad is looked up, although parsing registers all of them.
        return list.isEmpty() ? null : getAdSource(list.get(0));
    }

    // ---- 展示 ----

    public void showAdFromString(String json) {
        for (AdInfo adInfo : parseAdList(json)) {
            showAd(adInfo);
        }
    }

    public void showAd(AdInfo adInfo) {
        // Without an activity, only the latest such ad waits, because setPendingAd replaces any
        // earlier one. The ad's state is left unchanged.
        if (getCurrentActivity() == null) {
            AdSessionManager.getSharedInstance().setPendingAd(adInfo);
            return;
        }
        // Set before any platform runs, so a load callback during openAD leaves the state pending.
        adInfo.state = AdInfo.STATE_PENDING;
        AdViewBinder binder = createAdListener(adInfo);
        // Every registered platform gets the ad and the same binder.
        for (AdPlatform platform : platforms) {
            platform.openAD(adInfo, binder);
        }
    }

    public void report(String key) {
        AdSessionManager.getSharedInstance().reportAdEvent(key);
    }

    /**
     * 把广告视图挂到该广告的容器里，Activity 取当前的
     */
    public AdViewBinder createAdListener(final AdInfo adInfo) {
        return new AdViewBinder() {
            @Override
            public void bindView(View attachedView, String tag) {
                // An empty or null tag falls back to the container name from the ad's parameters.
                attachViewByName(attachedView, TextUtils.isEmpty(tag) ? adInfo.getContainerName() : tag);
            }

            @Override
            public Activity getActivity() {
                // Looked up on each call, so a binder used later sees the activity in front at
                // that time, not the one at creation.
                return getCurrentActivity();
            }
        };
    }

    // ---- 容器 ----

    /**
     * 当前 Activity 上名为 name 的全屏容器，没有时新建并加到内容区上
     */
    public FrameLayout getContainer(String name) {
        Activity activity = getCurrentActivity();
        FrameLayout container = containers.get(name);
        // Without an activity, the stored container (or null) is returned unchanged and is not
        // attached.
        if (activity == null) {
            return container;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        // A container made for another activity is detached and replaced, because its views belong
        // to that activity's context.
        if (container == null || container.getContext() != activity) {
            if (container != null && container.getParent() instanceof ViewGroup) {
                ((ViewGroup) container.getParent()).removeView(container);
            }
            container = new FrameLayout(activity);
            containers.put(name, container);
            if (lifecycleApplication != activity.getApplication()) {
                lifecycleApplication = activity.getApplication();
                lifecycleApplication.registerActivityLifecycleCallbacks(containerCleaner);
            }
        }
        // A kept container that was taken off the screen is attached again. It covers the whole
        // content area, above views added earlier.
        if (container.getParent() == null && content != null) {
            content.addView(container, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return container;
    }

    public void attachViewByName(View view, String name) {
        FrameLayout container = getContainer(name);
        // A null view is ignored. So is a missing container, which happens when no activity is in
        // front and none was stored.
        if (view == null || container == null) {
            return;
        }
        // A view can have only one parent, so it is removed from its old parent first; otherwise
        // addView would throw.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
    }
}
