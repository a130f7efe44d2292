/*
 * Puts a known ANDROID_ID into Robolectric's secure settings and checks that DeviceIdHelper
 * derives its device id from it and stores that id in KvStore. It then checks that DeviceInfoJson
 * reports this device's first ABI, model, raw ANDROID_ID and package name.
 */
package app.bootstrap2;

import static org.junit.Assert.assertEquals;

import android.os.Build;
import android.provider.Settings;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.reyun.tracking.utils.az;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

import app.analytics.device.DeviceInfo;
import app.analytics.session.DeviceInfoJson;
import app.device.util.KvStore;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdHelperTest {

    @Test
    public void deviceIdAndDeviceJsonComeFromThisDevice() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        // The helper is a singleton. Nulling it makes getInstance build a new one that reads the
        // id set above.
        DeviceIdHelper.instance = null;
        DeviceIdHelper helper = DeviceIdHelper.getInstance();
        helper.refreshDeviceId(az.GCjZGi());
        // The expected id is the name-based (version 3, MD5) UUID of the ANDROID_ID's bytes, so
        // the same ANDROID_ID always gives the same device id.
        String expected = UUID.nameUUIDFromBytes("a1b2c3d4".getBytes()).toString();
        assertEquals(expected, helper.deviceId);
        assertEquals(expected, KvStore.getString(Base64DecryptUtils.decrypt(new byte[]{}, 246), ""));

        // The device info is loaded first so toJson has values to report.
        DeviceInfo.getInstance().loadDeviceInfo();
        JSONObject json = DeviceInfoJson.getInstance().toJson();
        assertEquals(Build.SUPPORTED_ABIS[0], json.getString(HexDecryptUtils.decrypt(new byte[]{}, 0x26)));
        assertEquals(Build.MODEL, json.getString(Base64DecryptUtils.decrypt(new byte[]{}, 0x34)));
        // The JSON holds the raw ANDROID_ID, not the UUID derived from it.
        assertEquals("a1b2c3d4", json.getString(Base64DecryptUtils.decrypt(new byte[]{}, 0x60)));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), json.getString(Base64DecryptUtils.decrypt(new byte[]{}, 0x2E)));
    }
}
