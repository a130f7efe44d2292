/*
 * Does no work in onReceive itself: each intent is handed to an ActionTask on AsyncExecutor,
 * keeping the receiver callback short.
 */
package com.xiaomi.onetrack.database;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xiaomi.onetrack.util.AsyncExecutor;

/**
 * 接收广播并交给 ActionTask 在后台处理
 */
public class ActionDispatcher extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AsyncExecutor.execute(new ActionTask(this, intent));
    }
}
