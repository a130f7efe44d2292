/*
 * Keeps two kinds of data per ad id in one process-wide instance: the reward-video interaction
 * listener and a bitmap of the video's last frame. The reward video page reads them back with the
 * same id. Both maps are concurrent, and null values are dropped before storing.
 */
package ad.reward.cache;

import android.graphics.Bitmap;

import com.miui.zeus.mimo.sdk.RewardVideoAd;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 激励视频按广告 id 保存交互回调与视频末帧图，供激励视频页面取用
 */
public class RewardVideoCache {
    private static final RewardVideoCache INSTANCE = new RewardVideoCache();

    public final ConcurrentHashMap<Long, RewardVideoAd.RewardVideoInteractionListener> listeners = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<Long, Bitmap> bitmaps = new ConcurrentHashMap<>();

    public static RewardVideoCache getInstance() {
        return INSTANCE;
    }

    public RewardVideoAd.RewardVideoInteractionListener getListener(long id) {
        return listeners.get(id);
    }

    public void putListener(long id, RewardVideoAd.RewardVideoInteractionListener listener) {
        // ConcurrentHashMap rejects null values, so a null listener is skipped and never stored;
        // getListener returns null for an id with nothing stored.
        if (listener != null) {
            listeners.put(id, listener);
        }
    }

    public void removeListener(long id) {
        listeners.remove(id);
    }

    public void addBitmap(long id, Bitmap bitmap) {
        if (bitmap != null) {
            bitmaps.put(id, bitmap);
        }
    }

    public Bitmap getBitmap(long id) {
        return bitmaps.get(id);
    }
}
