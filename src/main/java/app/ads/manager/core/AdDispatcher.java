/*
 * Maps each game ad type to one ad slot record from AdManager2 by matching the slot's tag against
 * the type name, ignoring case. Slots are cached in an enum map and looked up again on a miss.
 * Loading a type asks every registered platform to load that slot, and showing hands the slot to
 * AdManager2.
 */
package app.ads.manager.core;

import android.app.Activity;
import android.app.Application;

import ad.manager.AdInfo;
import ad.manager.AdManager2;
import ad.manager.AssetConfigManager;

import java.util.EnumMap;
import java.util.Map;

/**
 * 游戏广告类型到应用广告位的分发：游戏下发的广告位（AdManager2 中的记录）以 tag 标明它的 AdType，
 * 加载交给已登记的广告平台，展示交给 AdManager2。
 */
public class AdDispatcher {

    public final Map<AdType, AdInfo> slots = new EnumMap<>(AdType.class);
    public Application application;

    public void init(Application application) {
        this.application = application;
        // Loads config sections, applies the source and sends the init report, then picks up the
        // slots.
        AssetConfigManager.getInstance().loadSections(application);
        AssetConfigManager.getInstance().applySource();
        AssetConfigManager.getInstance().sendInitReport(application);
        refresh();
    }

    /** Picks up the game's ad slots again. */
    public void refresh() {
        for (AdInfo adInfo : AdManager2.getManager().ads.values()) {
            for (AdType type : AdType.values()) {
                // All is skipped, so no slot maps to it; for example, tag "video" fills Video. Of
                // two records sharing a tag, the later one in iteration order wins, and existing
                // entries are never removed here.
                if (type != AdType.All && type.name().equalsIgnoreCase(adInfo.getAdTag())) {
                    slots.put(type, adInfo);
                }
            }
        }
    }

    /** The game's slot for the type; one sent since the last look is picked up. */
    public final AdInfo slot(AdType type) {
        AdInfo slot = slots.get(type);
        // A miss triggers one refresh; a type that still has no slot returns null.
        if (slot == null) {
            refresh();
            slot = slots.get(type);
        }
        return slot;
    }

    public void load(AdType type) {
        AdInfo slot = slot(type);
        if (slot == null) {
            return;
        }
        for (AdManager2.AdPlatform platform : AdManager2.getManager().platforms) {
            platform.loadAD(slot);
        }
    }

    public void show(AdType type) {
        AdInfo slot = slot(type);
        if (slot != null) {
            AdManager2.getManager().showAd(slot);
        }
    }

    public boolean isReady(AdType type) {
        AdInfo slot = slot(type);
        // A pending slot also counts as ready.
        return slot != null && (slot.getState() == AdInfo.STATE_LOADED || slot.getState() == AdInfo.STATE_PENDING);
    }

    /** The banner at the game's position: shown now, or only loaded. */
    public void showBanner(Activity activity, int position, boolean autoShow) {
        AdInfo slot = slot(AdType.Banner);
        if (slot == null) {
            return;
        }
        // The position is stored as a string extra before the load or show; for example, position
        // 2 becomes "2".
        slot.putExtra(AdInfo.KEY_POSITION, String.valueOf(position));
        if (autoShow) {
            show(AdType.Banner);
        } else {
            load(AdType.Banner);
        }
    }
}
