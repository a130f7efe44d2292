/*
 * Starts installing a downloaded file when its notification is clicked, looking the file up
 * through NotificationHelper by the URL carried in the intent. A missing intent, empty URL or
 * absent file ends the handler without side effects.
 */
package com.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;

import app.device.util.ApkInstaller;
import app.message.notify.NotificationHelper;

import java.io.File;

/**
 * 下载通知点击
 * NotificationHelper 的通知被点击时收到其广播：文件已下载完成则安装，并移除该通知
 */
public class NotificationClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        // 下载地址：与 NotificationHelper.buildCustomNotification 放入时同一个键
        String url = intent.getStringExtra(Base64DecryptUtils.decrypt(new byte[]{}, 25));
        if (TextUtils.isEmpty(url)) {
            return;
        }
        NotificationHelper helper = NotificationHelper.getInstance(context.getApplicationContext());
        File file = helper.getFile(url);
        if (file == null || !file.exists()) {
            return;
        }
        ApkInstaller.installApk(context, file);
        // The notification is cancelled only after the install has started, so it stays while the
        // file is missing.
        helper.cancelByKey(url);
    }
}
