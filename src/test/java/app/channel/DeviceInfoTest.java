/*
 * Reads package version codes, installed state, device id, language, channels and ROM type through
 * DeviceInfo, ChannelProvider and RomDetector in Robolectric's application.
 */
package app.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Locale;

import app.device.RomDetector;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    // Package facts for an installed and a missing package; with no IMEI to read and the OEM lookups
    // naming hidden classes and properties, the other facts fall back to their defaults.
    @Test
    public void versionIdsChannelsAndRom() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The expected value is read straight from PackageManager for the app's own package.
        int code = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        assertEquals(code, DeviceInfo.getVersionCodeOfSelf(context));
        // A package that is not installed gives -1 for the version code and false for
        // isPackageInstalled.
        assertEquals(-1, DeviceInfo.getVersionCode(context, "no.such.package"));
        assertTrue(DeviceInfo.isPackageInstalled(context, context.getPackageName()));
        assertFalse(DeviceInfo.isPackageInstalled(context, "no.such.package"));

        assertNull(DeviceInfo.getDeviceId(context));
        assertEquals(Locale.getDefault().getLanguage(), DeviceInfo.getLanguage2());

        // The channel list holds a single entry.
        assertEquals(Collections.singletonList(Base64DecryptUtils.decrypt(new byte[]{}, 145)), ChannelProvider.getChannels(context));
        assertEquals(HexDecryptUtils.decrypt(new byte[]{}, 185), RomDetector.getRomType());
        assertNull(RomDetector.getRomName(context));
    }
}
