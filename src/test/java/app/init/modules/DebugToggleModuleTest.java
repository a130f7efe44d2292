/*
 * Checks that DebugToggleModule registers its DebugReceiver only once, even when init runs twice,
 * and that the receiver stores a flag in SharedPreferences and switches MimoSdk debug mode
 * according to the action it gets. The test counts DebugReceiver registrations through
 * Robolectric's ShadowApplication before and after init. It calls onReceive directly instead of
 * sending a broadcast, and reads the flag back through storedFlag.
 */
package app.init.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.miui.zeus.mimo.sdk.MimoSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class DebugToggleModuleTest {

    @Test
    public void debugBroadcastWritesTheFlagAndSwitchesTheSdk() {
        Application app = RuntimeEnvironment.getApplication();
        // Counting before init keeps the check relative, so receivers already registered in the
        // same application do not change the expected before + 1.
        int before = debugReceivers(app);
        DebugToggleModule module = new DebugToggleModule();
        module.init(app);
        // The repeated init checks that registration is idempotent: a second call must not add
        // another receiver.
        module.init(app);
        assertEquals(before + 1, debugReceivers(app));

        BroadcastReceiver receiver = null;
        // The registered filter must carry both actions. The loop keeps the last matching
        // receiver, and the count check above ensures there is only one.
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.getBroadcastReceiver() instanceof DebugToggleModule.DebugReceiver) {
                receiver = w.getBroadcastReceiver();
                assertTrue(w.getIntentFilter().hasAction(Base64DecryptUtils.decrypt(new byte[]{}, 43)));
                assertTrue(w.getIntentFilter().hasAction(HexDecryptUtils.decrypt(new byte[]{}, 95)));
            }
        }
        assertNotNull(receiver);

        // the actions it compares are hidden strings: the test sends their tokens
        receiver.onReceive(app, new Intent(Base64DecryptUtils.decrypt(new byte[]{}, 207)));
        assertEquals(Base64DecryptUtils.decrypt(new byte[]{}, 127), storedFlag(app));
        assertTrue(MimoSdk.isDebugOn());

        // The second action reverses the first: it stores a different value and turns debug mode
        // off.
        receiver.onReceive(app, new Intent(Base64DecryptUtils.decrypt(new byte[]{}, 44)));
        assertEquals(Base64DecryptUtils.decrypt(new byte[]{}, 230), storedFlag(app));
        assertFalse(MimoSdk.isDebugOn());

        // any other action leaves the flag as it is
        receiver.onReceive(app, new Intent("other"));
        assertEquals(Base64DecryptUtils.decrypt(new byte[]{}, 230), storedFlag(app));
    }

    /**
     * Counts only DebugReceiver instances among all registered receivers, so receivers from other
     * modules are ignored.
     */
    static int debugReceivers(Application app) {
        int n = 0;
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.getBroadcastReceiver() instanceof DebugToggleModule.DebugReceiver) {
                n++;
            }
        }
        return n;
    }

    /**
     * The null default makes the comparisons above fail if nothing was written at all.
     */
    static String storedFlag(Application app) {
        return app.getSharedPreferences(Base64DecryptUtils.decrypt(new byte[]{}, 167), Context.MODE_PRIVATE)
                .getString(HexDecryptUtils.decrypt(new byte[]{}, 123), null);
    }
}
