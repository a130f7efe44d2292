package app.gate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.ralmevio.dialog.AgreementActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.reporting.RemoteConfig;

@RunWith(RobolectricTestRunner.class)
public class GateHelperTest {
    private final int[] granted = new int[1];
    private final int[] denied = new int[1];
    private final GateCallback callback = new GateCallback() {
        @Override
        public void onGranted() {
            granted[0]++;
        }

        @Override
        public void onDenied() {
            denied[0]++;
        }
    };

    @Before
    public void fresh() {
        GateHelper.instance = null;
    }

    private static boolean pref(String file, String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    private static AgreementActivity screen(Intent intent, int tag) {
        AgreementActivity screen = Robolectric.buildActivity(AgreementActivity.class, intent).get();
        Button button = new Button(screen);
        button.setTag(tag);
        screen.onClick(button);
        return screen;
    }

    // The flag is read and written under hidden file and key names (tokens here): a launch with the
    // flag read as set goes straight on; accept writes the flag and lets the game go on.
    @Test
    public void firstLaunchShowsTheAgreementAcceptSetsTheFlagAndALaterLaunchSkipsIt() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        GateHelper.launchGate(game, 0, callback);
        Intent shown = shadowOf(game).getNextStartedActivity();
        assertEquals(AgreementActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(0, granted[0]);

        AgreementActivity screen = screen(shown, 2);
        assertTrue(pref(Base64DecryptUtils.decrypt(new byte[]{}, 181), Base64DecryptUtils.decrypt(new byte[]{}, 200)));
        assertEquals(1, granted[0]);
        assertTrue(screen.isFinishing());

        RuntimeEnvironment.getApplication().getSharedPreferences(Base64DecryptUtils.decrypt(new byte[]{}, 114), Context.MODE_PRIVATE)
                .edit().putBoolean(Base64DecryptUtils.decrypt(new byte[]{}, 49), true).commit();
        GateHelper.launchGate(game, 0, callback);
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals(2, granted[0]);
    }

    // With a status that asks for no confirmation, decline resets the flag and tells the game.
    @Test
    public void declineResetsTheFlag() {
        Bundle meta = new Bundle();
        meta.putString(RemoteConfig.KEY_STATUS, "1");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData = meta;
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        RuntimeEnvironment.getApplication().getSharedPreferences(HexDecryptUtils.decrypt(new byte[]{}, 169), Context.MODE_PRIVATE)
                .edit().putBoolean(HexDecryptUtils.decrypt(new byte[]{}, 162), true).commit();
        GateHelper.launchGate(game, 0, callback);

        AgreementActivity screen = screen(shadowOf(game).getNextStartedActivity(), 1);
        assertFalse(pref(HexDecryptUtils.decrypt(new byte[]{}, 169), HexDecryptUtils.decrypt(new byte[]{}, 162)));
        assertEquals(1, denied[0]);
        assertEquals(0, granted[0]);
        assertTrue(screen.isFinishing());
    }
}
