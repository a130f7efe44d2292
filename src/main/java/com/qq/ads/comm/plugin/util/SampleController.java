/*
 * Decides per string whether a device id is kept in shared preferences, sampling a config-driven
 * percentage of string hashes. recordSample either saves the id or removes a stored key, and
 * getInstance hands out one lazily created instance.
 */
package com.qq.ads.comm.plugin.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.qq.e.comm.plugin.core.SdkContext;

public class SampleController {
    public static volatile SampleController instance;

    public void recordSample(String str) {
        try {
            int ratio = SdkContext.getInstance().getConfig().getInt(HexDecryptUtils.decrypt(new byte[]{}, 38), 0);
            // abs(hashCode % 100) lies in 0..99, so ratio acts as a percentage; e.g. hash -1234
            // gives 34, which is kept when ratio is 50. The default ratio 0 clears for every
            // input.
            if (TextUtils.isEmpty(str) || Math.abs(str.hashCode() % 100) >= ratio) {
                clearStoredValue();
            } else {
                saveGeneratedId();
            }
        } catch (Exception e) {
            Logger.debug(Base64DecryptUtils.decrypt(new byte[]{}, 198) + e.getMessage());
        }
    }

    private void saveGeneratedId() {
        SharedPreferences.Editor edit = SdkContext.getInstance().getContext().getApplicationContext().getSharedPreferences(HexDecryptUtils.decrypt(new byte[]{}, 122), Context.MODE_PRIVATE).edit();
        edit.putString(Base64DecryptUtils.decrypt(new byte[]{}, 63), DeviceIdProvider.getId());
        edit.apply();
    }

    private void clearStoredValue() {
        SharedPreferences.Editor edit = SdkContext.getInstance().getContext().getApplicationContext().getSharedPreferences(HexDecryptUtils.decrypt(new byte[]{}, 154), Context.MODE_PRIVATE).edit();
        edit.remove(Base64DecryptUtils.decrypt(new byte[]{}, 215));
        edit.apply();
    }

    public static SampleController getInstance() {
        // Double-checked locking; the volatile field makes other threads see a fully built
        // instance.
        if (instance == null) {
            synchronized (SampleController.class) {
                if (instance == null) {
                    instance = new SampleController();
                }
            }
        }
        return instance;
    }
}
