/*
 * Routes ad lifecycle calls for an AdInfo to a registered NativeAdHolder or AdListener, using one
 * shared instance obtained through Singleton. Holders are found by numeric id first, then by key
 * string; listeners are found only by key. Each public method does one lookup and, when a match
 * exists, forwards a single call; a missing match is silently ignored. Nothing in this class adds
 * entries, so the public maps must be filled before calls can reach anything.
 */
package ad.manager;

import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import ad.layout.banner.AdContent;
import app.device.util.LogUtils;
import app.util.singleton.Singleton;

import java.util.HashMap;

public class NativeAdManager extends Singleton {

    /**
     * Listeners keyed by AdInfo.getKey(); these HashMaps are unsynchronized and shared through the
     * singleton.
     */
    public final HashMap<String, AdListener> listenerMap = new HashMap<>();
    public final HashMap<String, NativeAdHolder> holderByName = new HashMap<>();
    public final HashMap<Integer, NativeAdHolder> holderById = new HashMap<>();

    /**
     * The cast assumes Singleton.getInstance returns an object of the requested class.
     */
    public static NativeAdManager obtainInstance() {
        return (NativeAdManager) Singleton.getInstance(NativeAdManager.class);
    }

    /**
     * Only the id entry is dropped; a holder stored under the same key in holderByName remains
     * reachable through findHolder.
     */
    public final void removeById(AdInfo adInfo) {
        if (adInfo != null && holderById.size() > 0) {
            holderById.remove(Integer.valueOf(adInfo.getId()));
        }
    }

    // Looks up the holder by id first, then by key
    public final NativeAdHolder findHolder(AdInfo adInfo) {
        if (adInfo != null) {
            // An id match wins even if the key maps to a different holder.
            if (holderById.size() > 0 && holderById.containsKey(adInfo.getId()))
                return holderById.get(adInfo.getId());
            // The key fallback returns whatever holderByName holds, which is null for an unknown
            // key; an empty or null key skips straight to null.
            if (holderByName.size() > 0 && !TextUtils.isEmpty(adInfo.getKey()))
                return holderByName.get(adInfo.getKey());
        }

        return null;
    }

    public void closeListenerByKey(String key) {
        AdListener listener = listenerMap.get(key);
        if (listener != null) listener.onAdClosed();
    }

    public void forwardToHolder(AdInfo adInfo, TrackingEvent event) {
        NativeAdHolder holder = findHolder(adInfo);
        if (holder != null) holder.handleEvent(adInfo, event);
    }

    public void dispatchToListener(AdInfo adInfo) {
        AdListener listener = findListener(adInfo);
        if (listener != null) listener.onAdLoaded(adInfo);
    }

    /**
     * Forwards to holder.release, not holder.show; releaseAd below does the reverse.
     */
    public void showAd(AdInfo adInfo) {
        NativeAdHolder holder = findHolder(adInfo);
        LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 107),
                HexDecryptUtils.decrypt(new byte[]{}, 55));
        if (holder != null) {
            LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 25),
                    HexDecryptUtils.decrypt(new byte[]{}, 123));
            holder.release(adInfo);
        }
    }

    public void renderAd(AdInfo adInfo) {
        NativeAdHolder holder = findHolder(adInfo);
        if (holder != null) holder.render(adInfo);
    }

    /**
     * Delegates to AdManager2, passing the pool string unchanged.
     */
    public AdContent getAdFromPool(String pool) {
        return AdManager2.getManager().loadAdFromString(pool);
    }

    public void dispatchListenerEvent(AdInfo adInfo, TrackingEvent event) {
        AdListener listener = findListener(adInfo);
        if (listener != null) listener.onAdEvent(adInfo, event);
    }

    public final AdListener findListener(AdInfo adInfo) {
        // A null or empty key returns null, so an AdInfo identified only by id never reaches a
        // listener.
        if (adInfo != null && !TextUtils.isEmpty(adInfo.getKey())) {
            return listenerMap.get(adInfo.getKey());
        }
        return null;
    }

    public void releaseAd(AdInfo adInfo) {
        NativeAdHolder holder = findHolder(adInfo);
        if (holder != null) holder.show(adInfo);
    }

    /**
     * Logs the holderByName size, then closes the holder and removes only its id entry; the key
     * entry and any listener stay registered.
     */
    public void destroyAd(AdInfo adInfo) {
        String message = Base64DecryptUtils.decrypt(new byte[]{}, 237)
                + holderByName.size();
        LogUtils.logDebugPair(HexDecryptUtils.decrypt(new byte[]{}, 49), message);
        NativeAdHolder holder = findHolder(adInfo);
        if (holder != null) {
            LogUtils.logDebugPair(Base64DecryptUtils.decrypt(new byte[]{}, 176),
                    Base64DecryptUtils.decrypt(new byte[]{}, 84));
            holder.close(adInfo);
            removeById(adInfo);
        }
    }

    /**
     * Callbacks reached through dispatchToListener, closeListenerByKey and dispatchListenerEvent.
     */
    public interface AdListener {
        void onAdLoaded(AdInfo adInfo);

        void onAdClosed();

        void onAdEvent(AdInfo adInfo, TrackingEvent event);
    }

    /**
     * Each method is reached from one manager method: handleEvent from forwardToHolder, close from
     * destroyAd, show from releaseAd, render from renderAd, release from showAd.
     */
    public interface NativeAdHolder {
        void handleEvent(AdInfo adInfo, TrackingEvent event);

        void close(AdInfo adInfo);

        void show(AdInfo adInfo);

        void render(AdInfo adInfo);

        void release(AdInfo adInfo);
    }
}
