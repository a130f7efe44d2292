package device.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.os.Build;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceInfoJsonTest {
    // The ad request's device block holds the device facts (API level, build number 523), the label, and
    // the other app's provider value, which is asked for once per process even when that fails (no provider
    // app here, so the value is left out and not asked again).
    @Test
    public void deviceBlockHoldsFactsAndLabelAndAsksTheProviderOnce() throws Exception {
        JSONObject json = DeviceInfoJson.buildJson(RuntimeEnvironment.getApplication(), "label");
        assertEquals("label", json.getString("~1"));
        JSONObject info = json.getJSONObject("#230");
        assertEquals(Build.VERSION.SDK_INT, info.getInt("#177"));
        assertEquals(523, info.getInt("~121"));
        assertFalse(json.has("~66"));
        assertFalse(DeviceIds.queryEnabled);
    }
}
