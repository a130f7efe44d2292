/*
 * Exposes string values and byte transforms whose work is done by gdtadv.getobjresult, each method
 * passing its own fixed integer code (260 to 264), the value 1 and any argument, then casting the
 * result. The three static fields are computed once, when the class is first touched, so
 * SdkContext.getInstance() must already hold a configured instance by then.
 */
package com.qq.ads.comm.plugin.util;

import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.qq.e.comm.plugin.core.SdkContext;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import yaq.gdtadv;

public class GdtNativeBridge {

    public static final String formattedKey =
            String.format(Base64DecryptUtils.decrypt(new byte[]{}, 113), new Object[]{});

    /**
     * Read from config once at class initialization; fallbackValue below depends on it, and static
     * fields initialize in textual order, so it must stay declared first.
     */
    public static final String configValue =
            SdkContext.getInstance().getConfig().getString(
                    Base64DecryptUtils.decrypt(new byte[]{}, 46)
            );
    /**
     * 配置为空时取默认值
     */
    public static final String fallbackValue =
            TextUtils.isEmpty(configValue) ? HexDecryptUtils.decrypt(new byte[]{-24}, 217) : configValue;

    public static String getPrimaryValue() {
        // The cast throws ClassCastException if a non-String comes back; null passes through
        // unchanged.
        return (String) gdtadv.getobjresult(260, 1);
    }

    public static String getValueFor(String name) {
        return (String) gdtadv.getobjresult(261, 1, name);
    }

    /**
     * @comment 加密
     */
    public static byte[] encryptBytes(byte[] content) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        // Codes 262 here and 264 in decryptBytes return byte arrays; neither method touches the
        // input itself before handing it over.
        return (byte[]) gdtadv.getobjresult(262, 1, content);
    }

    public static String getSecondaryValue(String key) {
        return (String) gdtadv.getobjresult(263, 1, key);
    }

    /**
     * @comment 解密
     */
    public static byte[] decryptBytes(byte[] content) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        return (byte[]) gdtadv.getobjresult(264, 1, content);
    }
}
