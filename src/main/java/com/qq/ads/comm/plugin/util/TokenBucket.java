/*
 * Rate limiter that refills capacity tokens per minute from elapsed realtime and spends one token
 * per allowed call.
 */
package com.qq.ads.comm.plugin.util;

import android.os.SystemClock;

import com.android.lib.string.decrypt.Base64DecryptUtils;

public final class TokenBucket {
    public final int capacity;
    public long lastTickTime = -1;
    public double tokens;

    public TokenBucket(int capacity) {
        this.capacity = capacity;
        this.tokens = capacity;
    }

    public int getCapacity() {
        return this.capacity;
    }

    /**
     * 没有可用令牌时返回 true
     */
    public boolean tryConsume() {
        boolean limited;
        long lastTickTime = this.lastTickTime;
        long elapsedRealtime = SystemClock.elapsedRealtime();
        // The very first call only starts the clock and is always allowed without spending a
        // token.
        if (lastTickTime == -1) {
            this.lastTickTime = elapsedRealtime;
            limited = false;
        } else {
            this.lastTickTime = elapsedRealtime;
            // Refill is elapsed ms times capacity/60000; e.g. capacity 60 and 500 ms elapsed add
            // 0.5 tokens, then the total is capped at capacity.
            double d = (elapsedRealtime - lastTickTime) * (this.capacity / 60000.0d);
            Logger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 97) + this.tokens + Base64DecryptUtils.decrypt(new byte[]{}, 59) + d);
            this.tokens = this.tokens + d;
            if (this.tokens > this.capacity) {
                this.tokens = this.capacity;
            }
            if (this.tokens < 1) {
                limited = true;
            } else {
                this.tokens--;
                limited = false;
            }
        }
        return limited;
    }
}
