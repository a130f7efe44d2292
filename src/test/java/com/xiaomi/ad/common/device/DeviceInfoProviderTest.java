package com.xiaomi.ad.common.device;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceInfoProviderTest {
    @After
    public void tearDown() {
        ShadowSystemProperties.reset();
    }

    // Ids: without the ROM's id class the device id is null; the ids count as valid only when both
    // system properties (~140, ~40) are set.
    @Test
    public void idsNeedTheRomClassAndBothProperties() {
        assertNull(new DeviceInfoProvider().getDeviceId(RuntimeEnvironment.getApplication()));
        assertFalse(DeviceInfoProvider.hasValidIds());
        ShadowSystemProperties.override("~140", "a");
        assertFalse(DeviceInfoProvider.hasValidIds());
        ShadowSystemProperties.override("~40", "b");
        assertTrue(DeviceInfoProvider.hasValidIds());
    }
}
