/*
 * Works out a device identifier and keeps it in the key-value store. getDeviceId reads the stored
 * value and, when it is empty, starts resolveDeviceId after a 1500 ms wait. resolveDeviceId
 * prefers a valid Android ID and otherwise falls back to collectDeviceIdSources, which tries
 * several az values in turn. Each chosen value is turned into a name-based UUID, and idSource
 * records which source won. The fields are shared by all these methods on the single instance.
 */
package app.bootstrap2;

import android.os.Build;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.reyun.tracking.utils.az;

import app.lifecycle.bootstrap.AppContext;
import app.device.util.Base64Utils;
import app.device.util.KvStore;
import app.device.util.LogUtils;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceIdHelper {

    /**
     * Created lazily by getInstance on the first call and reused for every later call.
     */
    public static DeviceIdHelper instance;
    /**
     * Zero means no request time has been recorded yet; getDeviceId sets it once and never resets
     * it.
     */
    public long lastRequestTime;
    public String deviceId; // 设备ID
    public String idSource; // 设备ID来源

    /**
     * Set above zero by resolveDeviceId when it gets an empty Android ID, and by getDeviceId when
     * it retries; while it is above zero, resolveDeviceId goes on even without an Android ID.
     */
    public int retryCount;

    public static DeviceIdHelper getInstance() {
        if (instance == null) {
            instance = new DeviceIdHelper();
        }
        return instance;
    }


    public void refreshDeviceId(String androidId) {
        resolveDeviceId(androidId, false);
    }


    /**
     * Null or empty input is invalid; any other id is valid unless the whole of it matches the
     * decoded pattern (matches, not find).
     */
    public boolean isValidId(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        // 与排除规则匹配的ID视为无效
        String regex = HexDecryptUtils.decrypt(new byte[]{}, 13);
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(id);
        boolean isMatcher = matcher.matches();
        return !isMatcher;
    }

    /**
     * Example: a first call at 1000 ms stores 1000; a call at 2000 ms waits, since 1000 is not
     * over 1500; a call at 2600 ms retries. lastRequestTime is not moved after a retry, so each
     * later call that still finds no id retries again.
     */
    public String getDeviceId() {
        deviceId = KvStore.getString(Base64DecryptUtils.decrypt(new byte[]{}, 153), "");
        if (TextUtils.isEmpty(deviceId)) {
            if (AppContext.getInstance().isActive()) {
                long lastTime = lastRequestTime;
                long now = System.currentTimeMillis();
                if (lastTime == 0L) { //上次未请求过
                    lastRequestTime = now;
                } else if (now - lastRequestTime > 1500L) {
                    retryCount++;
                    resolveDeviceId(az.GCjZGi(), true);
                }
            }
        }
        return deviceId;
    }


    /**
     * A valid stored id ends the call at once. Otherwise the first call with an empty Android ID
     * only raises retryCount, so the next call goes on even without one.
     */
    public void resolveDeviceId(String androidId, boolean tryCollect9) {
        deviceId = KvStore.getString(HexDecryptUtils.decrypt(new byte[]{}, 209), "");
        if (isValidId(deviceId)) {
            return;
        }
        if (retryCount > 0 || !TextUtils.isEmpty(androidId)) {
            String content = Base64DecryptUtils.decrypt(new byte[]{}, 62) + androidId;
            LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 119), content);
            if (isValidId(androidId)) {
                idSource = Base64DecryptUtils.decrypt(new byte[]{}, 153);
                // nameUUIDFromBytes builds a version-3 UUID from the MD5 of the bytes, so the same
                // Android ID always gives the same device ID.
                deviceId = UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
                KvStore.getMMKV()
                    .putString(Base64DecryptUtils.decrypt(new byte[]{}, 246), deviceId);
                KvStore.getMMKV()
                    .putString(HexDecryptUtils.decrypt(new byte[]{}, 105), idSource);
            } else {
                // Collection runs only when the app has a current state or the caller asks for it,
                // as getDeviceId's retry does.
                if (AppContext.getInstance().getCurrentState() != null || tryCollect9) {
                    collectDeviceIdSources();
                }
            }
        } else {
            retryCount++;
        }

    }

    /**
     * 依次尝试多个来源生成设备ID，并在有效时保存
     */
    public final void collectDeviceIdSources() {
        // Each step below runs only while deviceId is still invalid, so the first source that
        // yields a valid UUID wins and later sources are skipped.
        String id = "";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            id = az.oTbOk() + az.YqurAvAFZSzJZrkTmmd();
            if (!TextUtils.isEmpty(id)) {
                idSource = az.YqurAvAFZSzJZrkTmmd() + HexDecryptUtils.decrypt(new byte[]{}, 117);
                deviceId = UUID.nameUUIDFromBytes(id.getBytes()).toString();
            }
            String content = HexDecryptUtils.decrypt(new byte[]{}, 148) + id;
            LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 98), content);
        }
        if (!isValidId(deviceId)) {
            id = az.qjxrIJ();
            if (!TextUtils.isEmpty(id)) {
                idSource = id + Base64DecryptUtils.decrypt(new byte[]{}, 75);
                deviceId = UUID.nameUUIDFromBytes(id.getBytes()).toString();
            }
            String content = HexDecryptUtils.decrypt(new byte[]{}, 171) + id;
            LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 60), content);
        }
        if (!isValidId(deviceId)) {
            id = az.LLLjXtEteNw();
            if (!TextUtils.isEmpty(id)) {
                idSource = id + Base64DecryptUtils.decrypt(new byte[]{}, 68);
                deviceId = UUID.nameUUIDFromBytes(id.getBytes()).toString();
            }
            String content = Base64DecryptUtils.decrypt(new byte[]{}, 116) + id;
            LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 99), content);
        }
        if (!isValidId(deviceId)) {
            id = az.UWIrceBZKuIEFVYCjG();
            // This source is used only when the az value, in lower case, equals one of the two
            // decoded strings.
            if (!TextUtils.isEmpty(id) && (id.toLowerCase().equals(Base64DecryptUtils.decrypt(new byte[]{}, 224)) || id.toLowerCase().equals(HexDecryptUtils.decrypt(new byte[]{}, 149)))) {
                id = az.DWPFTWEvRZrxmsQLvYBo("") + az.YqurAvAFZSzJZrkTmmd();
                if (!TextUtils.isEmpty(id)) {
                    idSource = az.YqurAvAFZSzJZrkTmmd() + HexDecryptUtils.decrypt(new byte[]{}, 202);
                    deviceId = UUID.nameUUIDFromBytes(id.getBytes()).toString();
                }
                String content = HexDecryptUtils.decrypt(new byte[]{}, 232) + id;
                LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 141), content);
            }
        }
        if (!isValidId(deviceId) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            id = az.zfGWdjZYdX();
            // The value is read again in the concatenation, so it is not the one checked here.
            if (!TextUtils.isEmpty(id) && !id.equals(Base64DecryptUtils.decrypt(new byte[]{}, 153))) {
                id = az.zfGWdjZYdX() + az.KPxbRiQTWfQsrlAZNMX();
                if (!TextUtils.isEmpty(id)) {
                    idSource = az.KPxbRiQTWfQsrlAZNMX() + HexDecryptUtils.decrypt(new byte[]{}, 64);
                    deviceId = UUID.nameUUIDFromBytes(id.getBytes()).toString();
                }
                String content = Base64DecryptUtils.decrypt(new byte[]{}, 48) + id;
                LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 176), content);
            }
        }

        if (!isValidId(deviceId)) {
            id = az.wSkcRAstkbXs() + az.YqurAvAFZSzJZrkTmmd();
            if (!TextUtils.isEmpty(id)) {
                idSource = az.YqurAvAFZSzJZrkTmmd() + HexDecryptUtils.decrypt(new byte[]{}, 228);
                deviceId = UUID.nameUUIDFromBytes(id.getBytes()).toString();
            }
            String content = Base64DecryptUtils.decrypt(new byte[]{}, 59) + id;
            LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 119), content);
        }

        // When every source has failed, a decoded constant becomes the device ID, so deviceId is
        // not left empty or invalid.
        if (!isValidId(deviceId)) {
            LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 53), Base64DecryptUtils.decrypt(new byte[]{}, 216));
            deviceId = Base64DecryptUtils.decrypt(new byte[]{}, 87);
        }
        // Both values are written to the store unless the final ID equals the decoded string.
        if (!deviceId.equals(HexDecryptUtils.decrypt(new byte[]{}, 245))) {
            KvStore.getMMKV()
                .putString(HexDecryptUtils.decrypt(new byte[]{}, 92), deviceId);
            KvStore.getMMKV()
                .putString(Base64DecryptUtils.decrypt(new byte[]{}, 75), idSource);
        }
    }

    /**
     * Loads idSource on first use, first from the store and then from a decoded default. The
     * result is Base64 of its bytes, not a hash, so it can be decoded back to the source.
     */
    public String getHashedIdSource() {
        if (TextUtils.isEmpty(idSource)) {
            idSource = KvStore.getMMKV().getString(HexDecryptUtils.decrypt(new byte[]{}, 234), "");
            if (TextUtils.isEmpty(idSource)) {
                idSource = Base64DecryptUtils.decrypt(new byte[]{}, 46);
            }
        }
        String encode = Base64Utils.encode(idSource.getBytes());
        String content = Base64DecryptUtils.decrypt(new byte[]{}, 100) + encode;
        LogUtils.logDebug(Base64DecryptUtils.decrypt(new byte[]{}, 65), content);
        return encode;
    }
}
