/*
 * Singleton that sets up broadcast handling: the first initialize call constructs the instance,
 * which hands a ReceiverInitTask carrying the application context to AsyncExecutor, and later
 * calls do nothing. register adds two decoded actions to a new IntentFilter and registers the
 * static ActionReceiver with the given context.
 */
package com.xiaomi.onetrack.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.onetrack.util.AsyncExecutor;

public class ReceiverManager {
    private static final String TAG = HexDecryptUtils.decrypt(new byte[]{}, 212);
    private static ReceiverManager instance;
    /**
     * One receiver object is shared by every register call.
     */
    private static BroadcastReceiver receiver = new ActionReceiver();

    private ReceiverManager(Context context) {
        AsyncExecutor.execute(new ReceiverInitTask(this, context.getApplicationContext()));
    }

    public static void initialize(Context context) {
        if (instance == null) {
            instance = new ReceiverManager(context);
        }
    }

    public static void register(Context context) {
        registerActions(context);
    }

    private static void registerActions(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Base64DecryptUtils.decrypt(new byte[]{}, 51));
        filter.addAction(HexDecryptUtils.decrypt(new byte[]{}, 237));
        context.registerReceiver(receiver, filter);
    }
}
