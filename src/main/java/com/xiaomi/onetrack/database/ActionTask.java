/*
 * Runs when a broadcast intent arrives. If the intent's action matches either of two configured
 * action strings, it asks UploadManager to schedule a message and then asks UploadScheduler to
 * schedule an upload. The intent and dispatcher are final fields set once at construction, and run
 * reads only the intent.
 */
package com.xiaomi.onetrack.database;

import android.content.Intent;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.onetrack.scheduler.UploadScheduler;
import com.xiaomi.onetrack.util.Logger;

/**
 * 处理从Action接收的任务
 */
public class ActionTask implements Runnable {
    public final Intent intent;
    public final ActionDispatcher dispatcher;

    public ActionTask(ActionDispatcher dispatcher, Intent intent) {
        this.dispatcher = dispatcher;
        this.intent = intent;
    }

    @Override
    public void run() {
        String action = intent.getAction();
        if (action.equals(Base64DecryptUtils.decrypt(new byte[]{}, 60)) || action.equals(Base64DecryptUtils.decrypt(new byte[]{}, 224))) {
            Logger.info(HexDecryptUtils.decrypt(new byte[]{}, 68), HexDecryptUtils.decrypt(new byte[]{}, 107));
            int flag;
            // The flag is 0 when the action equals this third string and 2 otherwise. This check
            // only runs after one of the two strings above has matched.
            if (action.equals(HexDecryptUtils.decrypt(new byte[]{}, 89))) {
                flag = 0;
            } else {
                flag = 2;
            }
            // The message is scheduled before the upload is requested, with false as the second
            // argument in both branches.
            UploadManager.getInstance().scheduleMessage(flag, false);
            UploadScheduler.getInstance().scheduleUpload();
        }
    }
}
