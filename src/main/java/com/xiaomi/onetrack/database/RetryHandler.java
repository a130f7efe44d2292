/*
 * Drives batched uploads on a looper thread and retries failed ones with a growing delay. Message
 * codes other than MSG_CHECK name an upload type: handleMessage passes the code to
 * UploadManager.uploadBatch. If that fails, a single MSG_CHECK is queued. MSG_CHECK runs
 * backoffRetry, which retries type 2 and re-arms itself until it succeeds. While a MSG_CHECK is
 * pending, scheduleMessage adds nothing, so retryDelay paces uploads. The constructor registers a
 * broadcast receiver delivered on this handler's thread.
 */
package com.xiaomi.onetrack.database;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.onetrack.core.ContextProvider;
import com.xiaomi.onetrack.storage.OneTrackConfig;
import com.xiaomi.onetrack.util.AsyncExecutor;
import com.xiaomi.onetrack.util.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

public class RetryHandler extends Handler {
    /**
     * Ceiling for retryDelay, 1,200,000 ms (20 minutes).
     */
    private static final int MAX_DELAY = 20 * 60 * 1000;
    private static final int MEDIUM_DELAY = 15 * 1000;
    private static final int SHORT_DELAY = 5 * 1000;
    private static final String TAG = null;
    private final int BASE_DELAY = 10 * 1000;
    private final int MAX_RETRY_DELAY = MAX_DELAY;
    /**
     * Code for the backoff check; the upload types posted in ScheduleTask are 0 to 2, so 1000 does
     * not collide with them.
     */
    private final int MSG_CHECK = 1000;
    private BroadcastReceiver receiver;
    private AtomicBoolean registered;
    /**
     * Shared by handleMessage and backoffRetry: each failed check doubles it, a successful one
     * resets it to BASE_DELAY.
     */
    private int retryDelay;

    public RetryHandler(Looper looper) {
        super(looper);
        retryDelay = BASE_DELAY;
        registered = new AtomicBoolean(false);
        receiver = new ActionReceiver(this);
        // Passing null here makes registration a no-op, so no broadcasts arrive.
        registerReceiver(ContextProvider.getContext());
    }

    private void backoffRetry() {
        // Only a type 2 upload is retried here, whatever type failed first.
        if (!UploadManager.getInstance().uploadBatch(2)) {
            removeMessages(MSG_CHECK);
            // Exponential backoff, capped at the maximum delay
            retryDelay *= 2;
            // Starting at 10,000 ms, seven failures in a row give 20k, 40k, 80k, 160k, 320k, 640k,
            // then 1,280k, which is capped to 1,200,000.
            if (retryDelay > MAX_DELAY) {
                retryDelay = MAX_DELAY;
            }
            Logger.log(Base64DecryptUtils.decrypt(new byte[]{}, 42),
                    HexDecryptUtils.decrypt(new byte[]{}, 40) + retryDelay);
            sendEmptyMessageDelayed(MSG_CHECK, retryDelay);
        } else {
            // Success stops the loop, since no new MSG_CHECK is posted on this path.
            retryDelay = BASE_DELAY;
            Logger.log(Base64DecryptUtils.decrypt(new byte[]{}, 133),
                    Base64DecryptUtils.decrypt(new byte[]{}, 244));
        }
    }

    /**
     * Returns the flag object itself, so a caller can read or change this handler's state.
     */
    public static AtomicBoolean getRegistered(RetryHandler retryHandler) {
        return retryHandler.registered;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Uploads and retries run only if identity passes, the network is up and isInitialized
        // returns false; otherwise the message is just logged and dropped.
        if (!OneTrackConfig.checkIdentity() || !OneTrackConfig.isNetworkAvailable() || OneTrackConfig.isInitialized()) {
            Logger.log(HexDecryptUtils.decrypt(new byte[]{}, 71),
                    Base64DecryptUtils.decrypt(new byte[]{}, 156) + OneTrackConfig.checkIdentity()
                    + HexDecryptUtils.decrypt(new byte[]{}, 106) + OneTrackConfig.isNetworkAvailable()
                    + Base64DecryptUtils.decrypt(new byte[]{}, 164) + OneTrackConfig.isInitialized());
        } else if (msg.what == MSG_CHECK) {
            backoffRetry();
        } else {
            boolean uploadBatch = UploadManager.getInstance().uploadBatch(msg.what);
            Logger.log(Base64DecryptUtils.decrypt(new byte[]{}, 83),
                    Base64DecryptUtils.decrypt(new byte[]{}, 153) + uploadBatch
                    + Base64DecryptUtils.decrypt(new byte[]{}, 248) + msg.what);
            if (!uploadBatch) {
                Logger.log(HexDecryptUtils.decrypt(new byte[]{}, 9),
                        HexDecryptUtils.decrypt(new byte[]{}, 175));
                // Keeps at most one backoff check queued, so repeated failures don't stack timers.
                if (!hasMessages(MSG_CHECK)) {
                    sendEmptyMessageDelayed(MSG_CHECK, (long) retryDelay);
                    Logger.log(HexDecryptUtils.decrypt(new byte[]{}, 210),
                            HexDecryptUtils.decrypt(new byte[]{}, 43) + retryDelay);
                }
            }
        }
    }

    public void scheduleMessage(int type, boolean mark) {
        // A pending backoff check suppresses new scheduling, and mark does not override it.
        if (hasMessages(MSG_CHECK)) {
            Logger.log(HexDecryptUtils.decrypt(new byte[]{}, 134),
                    Base64DecryptUtils.decrypt(new byte[]{}, 149) + type);
        } else {
            if (mark) {
                removeMessages(type);
            }
            if (!hasMessages(type)) {
                // mark=true means send now: any queued message of this type was removed above, so
                // it is replaced with one at delay 0. mark=false keeps an already queued one and
                // otherwise uses the configured per-type delay.
                long delay = mark ? 0 : OneTrackConfig.getRetryDelay(type);
                Logger.log(HexDecryptUtils.decrypt(new byte[]{}, 122),
                        Base64DecryptUtils.decrypt(new byte[]{}, 249) + type
                        + HexDecryptUtils.decrypt(new byte[]{}, 118) + delay);
                sendDelayed(type, delay);
            }
        }
    }

    private void registerReceiver(Context context) {
        if (context == null) {
            return;
        }
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(HexDecryptUtils.decrypt(new byte[]{}, 94));
            // Passing this handler makes the receiver's callbacks run on this handler's looper.
            context.registerReceiver(receiver, intentFilter, null, this);
        } catch (Exception e) {
            Logger.log(Base64DecryptUtils.decrypt(new byte[]{}, 178),
                    HexDecryptUtils.decrypt(new byte[]{}, 250) + e);
        }
    }

    private void sendDelayed(int type, long delay) {
        // Removing first ensures only one message per type is queued after this call.
        removeMessages(type);
        Logger.log(HexDecryptUtils.decrypt(new byte[]{}, 232),
                HexDecryptUtils.decrypt(new byte[]{}, 59) + type
                + Base64DecryptUtils.decrypt(new byte[]{}, 130) + delay);
        sendEmptyMessageDelayed(type, delay);
    }

    public void start() {
        AsyncExecutor.execute(new StartTask(this));
    }
}
