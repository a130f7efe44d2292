/*
 * For each per-app entry in the given JSON object, checks the entry's count against the limit from
 * ConfigManager. When the limit is exceeded, it posts a message to ReportUploader's handler after
 * a random delay and records the app in ReportUploader's reported flags, so later runs skip that
 * app.
 */
package com.xiaomi.onetrack.storage;

import android.os.Message;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.onetrack.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 延迟发送任务：数量超过阈值时延迟发送消息
 */
public final class DelayedSendTask implements Runnable {
    public final JSONObject events;

    public DelayedSendTask(JSONObject events) {
        this.events = events;
    }

    @Override
    public void run() {
        Logger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 205), HexDecryptUtils.decrypt(new byte[]{}, 239));
        JSONArray array = events.optJSONArray(Base64DecryptUtils.decrypt(new byte[]{}, 107));
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                // An element that is not a JSON object yields an empty app id, which the emptiness
                // check below then skips.
                String appId = object == null ? "" : object.optString(Base64DecryptUtils.decrypt(new byte[]{}, 17));
                Logger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 48), HexDecryptUtils.decrypt(new byte[]{}, 20) + appId);
                if (!TextUtils.isEmpty(appId)) {
                    int dataCount = object == null ? 0 : object.optInt(HexDecryptUtils.decrypt(new byte[]{}, 42));
                    int dataMaxCount = ConfigManager.getInstance().getInt(appId);
                    boolean isOpti = ReportUploader.needsRefresh(appId);
                    boolean isDelay = ReportUploader.getReportedFlags().containsKey(appId) && ReportUploader.getReportedFlags().get(appId);
                    Logger.debug(HexDecryptUtils.decrypt(new byte[]{}, 79), HexDecryptUtils.decrypt(new byte[]{}, 11) + dataMaxCount + HexDecryptUtils.decrypt(new byte[]{}, 106) + dataCount
                            + Base64DecryptUtils.decrypt(new byte[]{}, 205) + isOpti + Base64DecryptUtils.decrypt(new byte[]{}, 246) + isDelay);
                    // All four conditions must hold: a positive count, a count above the
                    // configured maximum, needsRefresh true, and no earlier flag for this app.
                    // Example: with a maximum of 100, a count of 150, a refresh needed and no
                    // flag, one delayed message is posted, and a later run sees the flag and skips
                    // the app.
                    if (dataCount > 0 && dataCount > dataMaxCount && isOpti && !isDelay) {
                        Message msg = Message.obtain();
                        msg.what = 0;
                        msg.obj = appId;
                        // The delay is uniform in [0, 1,800,000) milliseconds, so apps handled in
                        // the same run usually get different send times.
                        long d = (long) (Math.random() * 1.8E06);
                        Logger.debug(HexDecryptUtils.decrypt(new byte[]{}, 184), Base64DecryptUtils.decrypt(new byte[]{}, 38) + d + Base64DecryptUtils.decrypt(new byte[]{}, 53));
                        ReportUploader.getHandler().sendMessageDelayed(msg, d);
                        // While this flag stays true, the isDelay check keeps further runs from
                        // posting another message for the app.
                        ReportUploader.getReportedFlags().put(appId, true);
                    }
                }
            }
        }
    }
}
