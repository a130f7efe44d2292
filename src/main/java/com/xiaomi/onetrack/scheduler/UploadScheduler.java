/*
 * Runs event uploads on a dedicated background thread through a lazily created singleton. The
 * constructor starts a HandlerThread, binds an UploadHandler to its looper and registers a
 * broadcast receiver for one intent action. Requests are messages whose what code is the retry
 * count. schedule posts one message per code, delayed by OneTrackConfig, and handleMessage runs
 * EventUploader.uploadEvents for it. Code 10 is the exception: it only checks connectivity and,
 * when online, queues code 0 after one second.
 */
package com.xiaomi.onetrack.scheduler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.onetrack.core.ContextProvider;
import com.xiaomi.onetrack.http.NetworkUtils;
import com.xiaomi.onetrack.storage.OneTrackConfig;
import com.xiaomi.onetrack.util.Logger;

public class UploadScheduler {
    private static final String TAG = null;

    private UploadHandler handler;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile UploadScheduler INSTANCE;

    private static final int MSG_CHECK_UPLOAD = 10;

    private UploadScheduler() {
        HandlerThread handlerThread = new HandlerThread(HexDecryptUtils.decrypt(new byte[]{}, 96));
        handlerThread.start();
        handler = new UploadHandler(handlerThread.getLooper());
        Context context = ContextProvider.getContext();
        // The receiver field initializer runs before this constructor body, so receiver is already
        // set when it is registered here.
        registerReceiver(context);
    }

    public static UploadHandler getHandler(UploadScheduler scheduler) {
        return scheduler.handler;
    }

    public void scheduleUpload() {
        getHandler(this).schedule(0);
    }

    public static UploadScheduler getInstance() {
        if (INSTANCE == null) {
            synchronized (UploadScheduler.class) {
                if (INSTANCE == null) {
                    INSTANCE = new UploadScheduler();
                }
            }
        }
        return INSTANCE;
    }

    private BroadcastReceiver receiver = new NetworkChangeReceiver(this);

    private void registerReceiver(Context context) {
        // With no context, no receiver is registered, but the handler still accepts scheduled
        // uploads.
        if (context == null) {
            return;
        }

        try {
            final IntentFilter filter = new IntentFilter();
            filter.addAction(Base64DecryptUtils.decrypt(new byte[]{}, 180));
            context.registerReceiver(receiver, filter);
        } catch (Exception e) {
            Logger.d(Base64DecryptUtils.decrypt(new byte[]{}, 108),
                    Base64DecryptUtils.decrypt(new byte[]{}, 255) + e);
        }
    }

    public static final class UploadHandler extends Handler {

        public UploadHandler(Looper looper) {
            super(looper);
        }

        public void schedule(int retryTimes) {
            // Deduplicates by code: if a message with this code is pending, the call only logs.
            // For example, two quick scheduleUpload calls both use code 0; the second finds it
            // pending, so only one upload runs.
            if (!hasMessages(retryTimes /* Store the retry times in the message code */)) {
                long retryDelay = OneTrackConfig.getRetryDelay(retryTimes);
                Logger.d(Base64DecryptUtils.decrypt(new byte[]{}, 115),
                        HexDecryptUtils.decrypt(new byte[]{}, 163) + retryTimes + Base64DecryptUtils.decrypt(new byte[]{}, 242) + retryDelay);
                sendDelayed(retryTimes, retryDelay);
            } else {
                Logger.d(Base64DecryptUtils.decrypt(new byte[]{}, 4),
                        HexDecryptUtils.decrypt(new byte[]{}, 0) + retryTimes);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Logger.d(HexDecryptUtils.decrypt(new byte[]{}, 196),
                    Base64DecryptUtils.decrypt(new byte[]{}, 132) + msg.what);

            // Code 10 is a connectivity probe that uploads nothing itself.
            if (msg.what == MSG_CHECK_UPLOAD) {
                boolean isConnected = NetworkUtils.isNetworkConnected();
                Logger.d(HexDecryptUtils.decrypt(new byte[]{}, 58),
                        Base64DecryptUtils.decrypt(new byte[]{}, 46) + isConnected);
                if (isConnected) {
                    // Code 0 goes through sendDelayed, which replaces any pending code 0 message
                    // with one due in 1000 ms.
                    sendDelayed(0, 1000);
                }
                return;
            }
            EventUploader.uploadEvents();
        }

        public void cancelAll() {
            removeCallbacksAndMessages(null);
        }

        private void sendDelayed(int retryTimes, long delay) {
            // Removing first keeps at most one pending message per code, so a repeat call resets
            // the delay instead of stacking a second upload.
            removeMessages(retryTimes);
            Logger.d(HexDecryptUtils.decrypt(new byte[]{}, 75),
                    Base64DecryptUtils.decrypt(new byte[]{}, 187) + retryTimes
                    + HexDecryptUtils.decrypt(new byte[]{}, 229) + delay);
            sendEmptyMessageDelayed(retryTimes, delay);
        }
    }

}
