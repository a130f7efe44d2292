/*
 * Logs a debug message when a broadcast's action equals either of two decoded action strings and
 * ignores every other action; ReceiverManager registers one shared instance of it.
 */
package com.xiaomi.onetrack.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.xiaomi.onetrack.util.Logger;

public final class ActionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(Base64DecryptUtils.decrypt(new byte[]{}, 238))
                || action.equals(Base64DecryptUtils.decrypt(new byte[]{}, 214))) {
            // Which of two decoded messages is logged depends on whether the action also equals a
            // third decoded string.
            String message = action.equals(Base64DecryptUtils.decrypt(new byte[]{}, 216))
                    ? Base64DecryptUtils.decrypt(new byte[]{}, 194)
                    : HexDecryptUtils.decrypt(new byte[]{}, 88);
            Logger.debug(HexDecryptUtils.decrypt(new byte[]{}, 163), message);
        }
    }
}
