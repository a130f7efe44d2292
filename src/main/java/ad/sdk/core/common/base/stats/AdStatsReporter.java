/*
 * Holds ad records by ad id in one static concurrent map, so a page opened later can read a record
 * back by id.
 */
package ad.sdk.core.common.base.stats;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 按广告 id 保存广告记录，供打开的落地页等页面按 id 取用
 */
public final class AdStatsReporter {
    public static final ConcurrentHashMap<Long, BaseAdInfo> infos = new ConcurrentHashMap<>();

    public static void saveInfo(long id, BaseAdInfo info) {
        // A null record is skipped, since the map rejects nulls; a second save under the same id
        // replaces the first.
        if (info != null) {
            infos.put(id, info);
        }
    }
}
