/*
 * Sets versionName on Robolectric's package info, reads the version through VersionChecker and
 * saves it through PrefsStore. The test then writes values under the keys isVersionChanged
 * compares and changes them one at a time.
 */
package app.service.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.device.util.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class VersionCheckerTest {

    @Test
    public void versionIsSavedAndComparedWithTheInstalledOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.versionName = "1.0";
        // versionCode is a static that persists across tests, so it is set to -1 before reading.
        VersionChecker.versionCode = -1;
        long code = VersionChecker.getVersionCode(app);
        assertEquals(info.getLongVersionCode(), code);

        VersionChecker.saveVersion(app);
        // The default -2 tells a missing key apart from any saved code.
        assertEquals(code, PrefsStore.getLong(HexDecryptUtils.decrypt(new byte[]{}, 101), "", -2));
        assertEquals(VersionChecker.versionName, PrefsStore.getString(Base64DecryptUtils.decrypt(new byte[]{}, 132), "", null));

        // the keys it checks are hidden strings: the test writes their tokens
        PrefsStore.putLong2(Base64DecryptUtils.decrypt(new byte[]{}, 228), "", code);
        PrefsStore.putLong2(Base64DecryptUtils.decrypt(new byte[]{}, 142), "", code);
        PrefsStore.putLong2(Base64DecryptUtils.decrypt(new byte[]{}, 134), "", code);
        // The three longs equal the current code and the stored name matches, so no change is
        // reported.
        assertFalse(VersionChecker.isVersionChanged(app));

        // Only the stored name differs, and that alone counts as a change.
        PrefsStore.putString2(Base64DecryptUtils.decrypt(new byte[]{}, 132), "", VersionChecker.versionName + ".old");
        assertTrue(VersionChecker.isVersionChanged(app));
        PrefsStore.putString2(Base64DecryptUtils.decrypt(new byte[]{}, 132), "", VersionChecker.versionName);
        // The name is restored and one long is lowered by one. A change is still reported, so each
        // stored value is checked on its own.
        PrefsStore.putLong2(Base64DecryptUtils.decrypt(new byte[]{}, 134), "", code - 1);
        assertTrue(VersionChecker.isVersionChanged(app));
    }
}
