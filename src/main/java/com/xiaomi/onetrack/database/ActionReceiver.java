/*
 * Ignores the intent's contents: every broadcast queues a ScheduleTask for this receiver on
 * AsyncExecutor, and the RetryHandler is kept in a public field.
 */
package com.xiaomi.onetrack.database;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xiaomi.onetrack.util.AsyncExecutor;

/**
 * 收到广播后重新调度上传
 */
public class ActionReceiver extends BroadcastReceiver {
    public final RetryHandler retryHandler;

    public ActionReceiver(RetryHandler retryHandler) {
        this.retryHandler = retryHandler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AsyncExecutor.execute(new ScheduleTask(this));
    }
}
