/*
 * Caches one OAID per process and makes at most three lookup attempts until a non-empty value is
 * found. getOaid uses the system source when EnvInfo reports one; otherwise it tries
 * PrimaryOaidHelper and then SecondaryOaidHelper. It holds the instance lock throughout, so
 * concurrent callers wait for a single lookup. It refuses to run on the main thread.
 */
package com.xiaomi.onetrack.util.oaid;

import android.content.Context;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.onetrack.util.DeviceUtil;
import com.xiaomi.onetrack.util.EnvInfo;
import com.xiaomi.onetrack.util.Logger;
import com.xiaomi.onetrack.util.ThreadUtil;
import com.xiaomi.onetrack.util.oaid.helpers.PrimaryOaidHelper;
import com.xiaomi.onetrack.util.oaid.helpers.SecondaryOaidHelper;

public class OaidManager {
    private static volatile OaidManager instance;
    private static final String TAG = "";
    private final int MAX_RETRY_COUNT = 3;
    private volatile boolean initialized = false;
    private volatile String oaid = "";
    private volatile int retryCount = 0;

    public OaidManager() {
    }

    /**
     * Double-checked lazy singleton; the volatile field keeps other threads from seeing a partly
     * built instance.
     */
    public static OaidManager getInstance() {
        if (instance == null) {
            synchronized (OaidManager.class) {
                if (instance == null) {
                    instance = new OaidManager();
                }
            }
        }
        return instance;
    }

    private boolean isRetryLimitReached() {
        return this.retryCount >= 3;
    }

    /**
     * On the main thread this throws in debug mode, and otherwise logs and returns "". A cached
     * non-empty value is returned without touching the counter. Every lookup attempt adds one to
     * retryCount, whether or not it finds a value. So after three calls that each find nothing,
     * later calls return the cached value at once without querying anything.
     */
    public String getOaid(Context context) {
        synchronized (this) {
            if (ThreadUtil.isMainThread()) {
                if (Logger.debugMode) {
                    throw new IllegalStateException(HexDecryptUtils.decrypt(new byte[]{}, 76));
                }
                Logger.e(TAG, Base64DecryptUtils.decrypt(new byte[]{}, 0));
                return "";
            }
            if (this.oaid != null && !this.oaid.equals("")) {
                return this.oaid;
            }
            if (isRetryLimitReached()) {
                Logger.d(TAG, Base64DecryptUtils.decrypt(new byte[]{}, 39));
                return this.oaid;
            }
            // The system result is stored and counted as an attempt even if it is empty. An empty
            // answer is therefore retried on later calls from this same source and never falls
            // back to the helpers.
            if (EnvInfo.hasSystemOaid()) {
                this.oaid = DeviceUtil.getOaid(context);
                this.retryCount++;
                return this.oaid;
            }
            String primaryOaid = new PrimaryOaidHelper().getOaid(context);
            if (primaryOaid == null || primaryOaid.equals("")) {
                String secondaryOaid = new SecondaryOaidHelper().getOaid(context);
                if (secondaryOaid == null || secondaryOaid.equals("")) {
                    this.retryCount++;
                    return this.oaid;
                }
                this.oaid = secondaryOaid;
                this.retryCount++;
                return secondaryOaid;
            }
            this.oaid = primaryOaid;
            this.retryCount++;
            return primaryOaid;
        }
    }
}
