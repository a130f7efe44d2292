/*
 * Runs the exit dialog and the translucent ad host under Robolectric. Before each test the app
 * context and activity tracker are set up, and after each test the shared ad and listener
 * registries are emptied. The host receives an ad id as JSON in an intent extra. That ad is then
 * found in AdManager2, and the host must finish only when the ad that closes is its own.
 */
package com.torretec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.ads.dialog.FinishDialogActivity;
import com.ex.sqdzz.mig.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ad.manager.AdInfo;
import ad.manager.AdManager2;
import ad.manager.AdSessionManager;
import app.lifecycle.ActivityTracker;
import app.lifecycle.bootstrap.AppContext;

/**
 * The ad activities: the exit dialog and the translucent ad host.
 */
@RunWith(RobolectricTestRunner.class)
public class AdActivitiesTest {

    /**
     * INDEX is the JSON key carrying an ad's id, used both in the intent extra and in AdInfo
     * params. EXTRA names the intent extra.
     */
    static final String INDEX = HexDecryptUtils.decrypt(new byte[]{}, 207);
    static final String EXTRA = Base64DecryptUtils.decrypt(new byte[]{}, 69);

    @Before
    public void setUp() {
        AppContext.getInstance().init(RuntimeEnvironment.getApplication());
        // The flag is cleared first so that register is not skipped for this test's application.
        ActivityTracker.getInstance().registered = false;
        ActivityTracker.getInstance().register(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Both managers are shared singletons, so leftover ads or listeners would carry into the
        // next test.
        AdManager2.getManager().ads.clear();
        AdSessionManager.getSharedInstance().listeners.clear();
    }

    // The exit dialog ignores back and closes on either of its buttons
    @Test
    public void exitDialogClosesOnItsButtonsOnly() {
        FinishDialogActivity dialog = Robolectric.buildActivity(FinishDialogActivity.class).setup().get();
        dialog.onBackPressed();
        assertFalse(dialog.isFinishing());
        dialog.findViewById(R.id.huu).performClick();
        assertTrue(dialog.isFinishing());

        FinishDialogActivity other = Robolectric.buildActivity(FinishDialogActivity.class).setup().get();
        other.findViewById(R.id.c4g).performClick();
        assertTrue(other.isFinishing());
    }

    // The translucent host shows the ad it is given, closes when that ad, and no other, closes,
    // and stops listening once destroyed
    @Test
    public void translucentHostClosesOnItsOwnAdsClose() {
        int listeners = AdSessionManager.getSharedInstance().listeners.size();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TranslucentActivity.class)
                .putExtra(EXTRA, "{\"" + INDEX + "\":\"5\"}");
        ActivityController<TranslucentActivity> controller = Robolectric.buildActivity(TranslucentActivity.class, intent).setup();
        TranslucentActivity host = controller.get();
        AdInfo shown = AdManager2.getManager().getAdById(5);
        assertNotNull(shown);
        assertEquals(AdInfo.STATE_PENDING, shown.getState());

        java.util.HashMap<String, String> params = new java.util.HashMap<>();
        params.put(INDEX, "6");
        // An ad with a different id (6) closing must not end the host.
        new AdInfo(params).onClosed();
        assertFalse(host.isFinishing());

        shown.onClosed();
        assertTrue(host.isFinishing());
        controller.destroy();
        // Destroying the host must remove its listener, so the count returns to its value from
        // before the activity started.
        assertEquals(listeners, AdSessionManager.getSharedInstance().listeners.size());
    }
}
