/*
 * Holds process-wide SDK state and the checks built on it. The initialized flag is set and read
 * under the class lock. checkIdentity combines two ConfigManager tokens with an EnvInfo test, and
 * getRetryDelay chooses how long to wait before a given retry.
 */
package com.xiaomi.onetrack.storage;

import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.onetrack.crypto.ConfigManager;
import com.xiaomi.onetrack.http.NetworkUtils;
import com.xiaomi.onetrack.util.EnvInfo;
import com.xiaomi.onetrack.util.Logger;

/**
 * 管理SDK级别配置
 */
public class OneTrackConfig {
    private static String tag = Base64DecryptUtils.decrypt(new byte[]{}, 107);
    //SDK是否已经初始化
    private volatile static boolean initialized = false;

    private volatile static boolean enabled = true;

    /**
     * 检查两个凭据是否均非空，且 EnvInfo 检查未命中
     *
     * @return true/false
     */
    public static boolean checkIdentity() {
        // Any exception leaves ret false, so the check fails. This includes a tokens array with
        // fewer than two entries.
        boolean ret = false;
        try {
            String[] tokens = ConfigManager.getInstance().getTokens();
            ret = !TextUtils.isEmpty(tokens[0]) && !TextUtils.isEmpty(tokens[1]);
            // Even with both tokens present, a true result from EnvInfo.check makes the answer
            // false.
            ret &= !EnvInfo.check(tag);
        } catch (Exception e) {
            Logger.log(tag, HexDecryptUtils.decrypt(new byte[]{}, 111), e);
        }
        return ret;
    }

    /**
     * 判断SDK是否初始化完成
     *
     * @return true/false
     */
    public static synchronized boolean isInitialized() {
        return initialized;
    }

    /**
     * 判断网络可用
     *
     * @return true/false
     */
    public static boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkConnected();
    }

    public static int getRetryDelay(int retryCount) {
        // In debug logging mode, retries run immediately with no delay.
        if (Logger.isDebug) {
            Logger.log(tag, HexDecryptUtils.decrypt(new byte[]{}, 221));
            return 0;
        }
        int delay;
        try {
            // The list is indexed by retryCount + 1, so retryCount 0 reads entry 1. An index past
            // the end, such as retryCount 2 on a three-entry list, throws and drops to the
            // fallback. A null entry also throws when unboxed and drops to the fallback.
            delay = ConfigFetcher.getIntervals().get(retryCount + 1);
        } catch (Exception e) {
            // 异常时直接返回60S
            delay = 60000;
        }
        Logger.log(tag, HexDecryptUtils.decrypt(new byte[]{}, 122) + delay);
        return delay;
    }

    /**
     * 用于标记SDK初始化完成
     *
     * @param ready SDK是否初始化完成
     */
    public static synchronized void setInitialized(boolean ready) {
        initialized = ready;
    }
}
