/*
 * Turns each broadcast into message 10 on the scheduler's Handler, so the upload check runs on
 * that handler's thread instead of inside onReceive.
 */
package com.xiaomi.onetrack.scheduler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 网络变化时让调度器检查是否可以上传
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    private static final int MSG_CHECK_UPLOAD = 10;
    public final UploadScheduler scheduler;

    public NetworkChangeReceiver(UploadScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        UploadScheduler.getHandler(scheduler).sendEmptyMessage(MSG_CHECK_UPLOAD);
    }
}
