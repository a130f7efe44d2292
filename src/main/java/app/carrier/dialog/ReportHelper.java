/*
 * Builds values for reporting and signing: an integer version read from a bundled asset, a
 * DisplayConfig converted from a Payload, a yes/no flag from SplashConfig, a device id taken from
 * the first non-empty of four sources, and an upper-case hex digest over sorted request
 * parameters. All members are static and keep no state, so they can be called in any order. The
 * other class in this package records each DisplayConfig through its onRecord method, and only
 * mode 0 adds to its count.
 */
package app.carrier.dialog;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.reyun.tracking.utils.az;

import app.data.Payload;
import app.device.util.HashUtils;
import app.device.util.LogUtils;
import app.splash.SplashConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class ReportHelper {

    /**
     * Joins two decoded path segments with the file separator, reads the asset into memory,
     * decodes it with a decoded charset name, removes a decoded substring, trims the rest and
     * parses it. A missing asset, or empty text, returns 0.
     */
    public static int loadVersion(final Context context) {
        final String fileName = HexDecryptUtils.decrypt(new byte[]{}, 0x38) + File.separator+
                HexDecryptUtils.decrypt(new byte[]{},
                        0x30);
        String versionFromSdk = null;
        InputStream open = null;
        try {
            open = context.getAssets().open(fileName);
            // available() is taken as the whole asset size, and a single read() is expected to
            // fill the buffer.
            byte[] buf = new byte[open.available()];
            open.read(buf);
            versionFromSdk = new String(buf, HexDecryptUtils.decrypt(new byte[]{}, 0x1F) );
        } catch (final IOException ignored)  {
            // no-op
        } finally {
            try {
                if (open != null) {
                    open.close();
                }
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }

        final String logInfo =
                HexDecryptUtils.decrypt(new byte[]{},
                        0x60) + versionFromSdk;
        LogUtils.logDebugFlow(
                Base64DecryptUtils.decrypt(new byte[]{},
                        0xB6), logInfo);

        // versionFromSdk is still null when the asset could not be opened or read, so that case
        // also returns 0 here.
        if (TextUtils.isEmpty(versionFromSdk)) {
            return 0;
        }

         // 截取出来数字
        versionFromSdk = versionFromSdk.replace(HexDecryptUtils.decrypt(new byte[]{}, 0x35), "").trim();
        // Nothing catches a NumberFormatException, so asset text that is not a plain integer after
        // stripping makes this method throw.
        final int version = Integer.valueOf(versionFromSdk);

        final String internalLogInfo =
                Base64DecryptUtils.decrypt(new byte[]{}, 0x11) + version;
        LogUtils.logDebugFlow(HexDecryptUtils.decrypt(new byte[]{}, 0xA7), internalLogInfo);
        return version;
    }

    public static boolean isMainThread() {
        // Compares the id of the main looper's thread with the id of the calling thread.
        if (!(Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId())) {
            return false;
        }
        return true;
    }

    /**
     * Null input gives null. Empty numeric fields fall back to 0, or to -1 for the level.
     * Non-numeric text throws NumberFormatException. Mode is always set to 0, which is the only
     * mode that UsageLimiter.onRecord adds to its count.
     */
    public static DisplayConfig toReportInfo(final Payload payload) {
        if (payload == null) {
            return null;
        }
        final DisplayConfig info = new DisplayConfig();
        final String category = payload.getCategory();
        final String content = payload.getContent();
        final String source = payload.getSource();

        info.setSubtitle(payload.getTitle());
        info.setDepth(TextUtils.isEmpty(category) ? 0 : Integer.valueOf(category));
        info.setIndex(TextUtils.isEmpty(content) ? 0 : Integer.valueOf(content));
        info.setTitle(payload.getSummary());
        info.setLevel(TextUtils.isEmpty(source) ? -1 : Integer.valueOf(source));
        info.setLabel(Base64DecryptUtils.decrypt(new byte[]{}, 0xA9));
        info.setMode(0);
        return info;
    }

    public static boolean isAllowed() {
        final String uploadExt = SplashConfig.getInstance()
                .getExtra(HexDecryptUtils.decrypt(new byte[]{}, 0x5E));
        final String logInfo =
                Base64DecryptUtils.decrypt(new byte[]{}, 0xC4)
                        + uploadExt;
        LogUtils.logDebugFlow(HexDecryptUtils.decrypt(new byte[]{}, 0xE7),
                logInfo);

        // A missing or empty extra counts as allowed.
        if (TextUtils.isEmpty(uploadExt)) {
            return true;
        }

        // The value is lower-cased before the exact comparison, so the match ignores case on the
        // stored side only.
        final boolean internalFlag =
                TextUtils.equals(Base64DecryptUtils.decrypt(new byte[]{}, 0xB5),
                        uploadExt.toLowerCase());

        return internalFlag;
    }

    /**
     * Tries four sources in a fixed order and returns the first non-empty one. It returns "" when
     * all four are empty, never null.
     */
    public static String getDeviceId() {
        String deviceId = az.qjxrIJ();
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        deviceId = az.GCjZGi();
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        deviceId = az.oTbOk();
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        deviceId = az.JYKTjfUz();
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        return "";
    }

    /**
     * 根据参数生成签名
     */
    public static String buildSignString(final HashMap<String, String> params) {
        final StringBuffer text = new StringBuffer();
        // The TreeMap sorts keys in ascending natural order, so the signed text does not depend on
        // HashMap iteration order. A null map, or a null key, throws NullPointerException here.
        final TreeMap<String, String> map = new TreeMap<String, String>(params);
        final Iterator iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            final Map.Entry mapEntry = (Map.Entry) iterator.next();
            // Entries with a null or empty value are skipped, and so is the one key equal to a
            // decoded constant. For {b="2", a="1", c=""}, only a and then b are appended.
            if (mapEntry.getValue() != null && ((String) mapEntry.getValue()).length() > 0) {
                final Object key = mapEntry.getKey();
                if (!HexDecryptUtils.decrypt(new byte[]{}, 0x7D).equals(key)) {
                    // Each kept pair is written as key, a separator, value and a terminator, in
                    // sorted key order.
                    text.append((String) mapEntry.getKey())
                            .append(Base64DecryptUtils.decrypt(new byte[]{},
                                    0xA5)).append((String) mapEntry.getValue())
                            .append(Base64DecryptUtils.decrypt(new byte[]{}, 0x36));
                }
            }
        }
        // A decoded suffix and a value from az go after all the pairs, and the whole text is then
        // hashed and upper-cased.
        text.append(HexDecryptUtils.decrypt(new byte[]{}, 0xF2));
        text.append(az.vdQKyGR());

        return HashUtils.digestHexSafe(text.toString()).toUpperCase();
    }

}
