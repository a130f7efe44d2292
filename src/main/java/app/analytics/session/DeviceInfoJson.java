/*
 * Builds a flat JSON object of device, network, install and session attributes, read from the
 * DeviceInfo singleton plus two values from the tracking library's az class, for use as a payload.
 * A lazily created shared instance exposes toJson, which keeps no state of its own, so each call
 * reads the current values again. Every key is produced at call time by the HexDecryptUtils or
 * Base64DecryptUtils helper. A failure part way through is logged rather than thrown.
 */
package app.analytics.session;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.reyun.tracking.utils.az;

import app.analytics.device.DeviceInfo;
import app.device.util.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceInfoJson {

    /**
     * Public and mutable, so any caller may replace or clear it; getInstance creates a new object
     * whenever it finds null here.
     */
    public static DeviceInfoJson instance = null;

    /**
     * Creates the instance on the first call and then returns that same object until the field is
     * reset.
     */
    public static DeviceInfoJson getInstance() {
        if (instance == null) {
            instance = new DeviceInfoJson();
        }
        return instance;
    }

    /**
     * Collects the device and session attributes into a JSON payload.
     */
    public JSONObject toJson() {
        // Created before the try block so the method returns an object even when a put throws;
        // entries added before the failure stay in it.
        JSONObject deviceInfoJson = new JSONObject();
        try {
            // Each put pairs a key from a decrypt helper with a value read from DeviceInfo at this
            // moment. With org.json, putting a null value removes the key instead of storing null,
            // so an attribute that is null right now is simply absent from the payload.
            deviceInfoJson.put(HexDecryptUtils.decrypt(new byte[]{}, 0x26), DeviceInfo.getInstance().getCpuAbi());
            deviceInfoJson.put(Base64DecryptUtils.decrypt(new byte[]{}, 0xEC), DeviceInfo.getInstance().getCarrierCode());
            deviceInfoJson.put(HexDecryptUtils.decrypt(new byte[]{}, 0xBB), DeviceInfo.getInstance().getRuntimeInfo());
            deviceInfoJson.put(HexDecryptUtils.decrypt(new byte[]{}, 0x7D), DeviceInfo.getInstance().getIpAddress());
            deviceInfoJson.put(HexDecryptUtils.decrypt(new byte[]{}, 0xAA), DeviceInfo.getInstance().getAppKey());
            deviceInfoJson.put(Base64DecryptUtils.decrypt(new byte[]{}, 0x11), DeviceInfo.getInstance().connectionType);
            deviceInfoJson.put(HexDecryptUtils.decrypt(new byte[]{}, 0x52), DeviceInfo.getInstance().getSerial());
            deviceInfoJson.put(Base64DecryptUtils.decrypt(new byte[]{}, 0xD9), DeviceInfo.getInstance().deviceId);
            deviceInfoJson.put(HexDecryptUtils.decrypt(new byte[]{}, 0x9C), DeviceInfo.getInstance().getGoogleAdId());
            deviceInfoJson.put(HexDecryptUtils.decrypt(new byte[]{}, 0x09), DeviceInfo.getInstance().installChannel);
            deviceInfoJson.put(Base64DecryptUtils.decrypt(new byte[]{}, 0x0F), DeviceInfo.getInstance().getHashedDeviceId());
            deviceInfoJson.put(HexDecryptUtils.decrypt(new byte[]{}, 0x65), DeviceInfo.getInstance().getCachedDeviceId());
            deviceInfoJson.put(HexDecryptUtils.decrypt(new byte[]{}, 0x23), DeviceInfo.getInstance().getCachedInstallChannel());
            deviceInfoJson.put(Base64DecryptUtils.decrypt(new byte[]{}, 0x84), DeviceInfo.getInstance().getUserAgent());
            deviceInfoJson.put(Base64DecryptUtils.decrypt(new byte[]{}, 0x81), DeviceInfo.getInstance().getEncodedParams());
            deviceInfoJson.put(Base64DecryptUtils.decrypt(new byte[]{}, 0x9B), DeviceInfo.getInstance().appKey);
            deviceInfoJson.put(Base64DecryptUtils.decrypt(new byte[]{}, 0xC9), DeviceInfo.getInstance().macAddress);
            deviceInfoJson.put(Base64DecryptUtils.decrypt(new byte[]{}, 0x60), DeviceInfo.getInstance().androidId);
            deviceInfoJson.put(Base64DecryptUtils.decrypt(new byte[]{}, 0x2E), DeviceInfo.getInstance().bundleId);
            deviceInfoJson.put(HexDecryptUtils.decrypt(new byte[]{}, 0xC5), DeviceInfo.getInstance().networkType);
            deviceInfoJson.put(Base64DecryptUtils.decrypt(new byte[]{}, 0x18), DeviceInfo.getInstance().serialNumber);
            deviceInfoJson.put(Base64DecryptUtils.decrypt(new byte[]{}, 0xFA), DeviceInfo.getInstance().osType);
            deviceInfoJson.put(Base64DecryptUtils.decrypt(new byte[]{}, 0x9D), DeviceInfo.getInstance().getScreenDensity());
            // These two values come from the tracking library's az class rather than from
            // DeviceInfo.
            deviceInfoJson.put(HexDecryptUtils.decrypt(new byte[]{}, 0x7D), az.fwcydE());
            deviceInfoJson.put(HexDecryptUtils.decrypt(new byte[]{}, 0xA0), az.WniytqojCVyjGXjN());
            deviceInfoJson.put(HexDecryptUtils.decrypt(new byte[]{}, 0x99), DeviceInfo.getInstance().osRelease);
            deviceInfoJson.put(Base64DecryptUtils.decrypt(new byte[]{}, 0x54), DeviceInfo.getInstance().deviceBrand);
            deviceInfoJson.put(Base64DecryptUtils.decrypt(new byte[]{}, 0x34), DeviceInfo.getInstance().deviceModel);
            deviceInfoJson.put(HexDecryptUtils.decrypt(new byte[]{}, 0xC4), DeviceInfo.getInstance().getDeviceId());
            deviceInfoJson.put(HexDecryptUtils.decrypt(new byte[]{}, 0x11), DeviceInfo.getInstance().countryCode);
            deviceInfoJson.put(HexDecryptUtils.decrypt(new byte[]{}, 0xE1), DeviceInfo.getInstance().getBootTime());
            deviceInfoJson.put(Base64DecryptUtils.decrypt(new byte[]{}, 0x09), DeviceInfo.getInstance().getMemorySize());
            deviceInfoJson.put(HexDecryptUtils.decrypt(new byte[]{}, 0x2C), DeviceInfo.getInstance().getInstallChannel());
            deviceInfoJson.put(HexDecryptUtils.decrypt(new byte[]{}, 0x5B), DeviceInfo.getInstance().getOsBuild());
            deviceInfoJson.put(HexDecryptUtils.decrypt(new byte[]{}, 0x42), DeviceInfo.getInstance().carrierName);
            deviceInfoJson.put(HexDecryptUtils.decrypt(new byte[]{}, 0x53), DeviceInfo.getInstance().getLaunchCount());
            deviceInfoJson.put(HexDecryptUtils.decrypt(new byte[]{}, 0x4A), DeviceInfo.getInstance().sessionCount);
            deviceInfoJson.put(Base64DecryptUtils.decrypt(new byte[]{}, 0x20), DeviceInfo.getInstance().networkType);
            // An empty array is added as the last entry, so this field is present with no items
            // unless an earlier put has already failed.
            deviceInfoJson.put(Base64DecryptUtils.decrypt(new byte[]{}, 0x47), new JSONArray());
        } catch (Exception e) {
            e.printStackTrace();
            // Logs the exception message after printing the stack trace. The caller is not told of
            // the failure and gets back the partly filled object.
            LogUtils.logDebug(HexDecryptUtils.decrypt(new byte[]{}, 0xDD), Base64DecryptUtils.decrypt(new byte[]{}, 0x3F) + e.getMessage());
        }
        return deviceInfoJson;
    }

}
