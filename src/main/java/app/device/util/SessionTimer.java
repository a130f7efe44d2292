/*
 * Keeps two timestamps on the shared instance: startTime, saved in KvStore at the first init ever
 * and reloaded later, and firstLaunchTime, reset to the clock at every init. init must run before
 * the getters, which measure time elapsed since these fields and return 0 when the clock is not
 * past them.
 */
package app.device.util;

import app.util.singleton.Singleton;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

/**
 * 会话计时器
 * <p>
 */

public class SessionTimer extends Singleton {
    /**
     * 本次启动时间
     */
    public long firstLaunchTime;
    /**
     * 首次启动时间
     */
    public long startTime;

    /**
     * 获取当前的实例对象
     *
     * @return 实例对象
     */
    public static SessionTimer getSharedInstance() {
        return (SessionTimer) SessionTimer.getInstance(SessionTimer.class);
    }

    /**
     * 获取从开始计时开始到现在的秒数
     *
     * @return 秒数
     */
    public int getSecondsSinceStart() {
        long ts = System.currentTimeMillis();
        int secSinceStart = 0;
        if (ts > firstLaunchTime) {
            // Integer division drops partial seconds; 2500 ms elapsed gives 2.
            secSinceStart = (int) ((ts - firstLaunchTime) / 1000);
        }
        return secSinceStart;
    }

    /**
     * 获取从第一次启动到现在经历的总时间(毫秒)
     *
     * @return 第一到启动到现在经理的总时间(毫秒)
     */
    public long getMillisSinceFirstLaunch() {
        long ts = System.currentTimeMillis();
        long sinceFirstLaunch = 0;
        if (ts > startTime) {
            sinceFirstLaunch = ts - startTime;
        }
        return sinceFirstLaunch;
    }

    /**
     * 初始化
     */
    public void init() {
        long now = System.currentTimeMillis();

        startTime = KvStore.getLong(Base64DecryptUtils.decrypt(new byte[]{}, 141), 0);
        // A stored 0 means no first start was saved, so the current time is saved and used
        // instead.
        if (0 == startTime) {
            KvStore.putLong(HexDecryptUtils.decrypt(new byte[]{}, 99), now);
            startTime = now;
        }

        long lastLaunch = KvStore.getLong(Base64DecryptUtils.decrypt(new byte[]{}, 221), 0);

        // Saves the current time on each init, and firstLaunchTime is then set to the same value.
        KvStore.putLong(Base64DecryptUtils.decrypt(new byte[]{}, 144), now);
        firstLaunchTime = now;
    }
}
