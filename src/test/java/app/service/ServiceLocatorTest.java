package app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.vi.db.CommonDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.service.components.ApproveDialog;
import app.service.components.PrefStore;
import app.service.components.Sync;

/**
 * The service lookup: each ServiceLocator field that a job uses is served by the implementation that
 * a module's table (or its @ServiceImpl mark) names.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceLocatorTest {

    @Test
    public void fieldsThatJobsUseAreServed() {
        assertEquals("app.lifecycle.module.LifecycleServiceImpl", ServiceLocator.prefs.getClass().getName());
        assertEquals("plugin.ui.dialog.impl.ApproveDialogImpl", ServiceLocator.binder.getClass().getName());

        ServiceRegistry registry = ServiceRegistry.INSTANCE;
        assertSame(ServiceLocator.prefs, registry.getService(PrefStore.class));
        assertSame(ServiceLocator.binder, registry.getService(ApproveDialog.class));
        // a service no module provides stays empty
        assertNull(registry.getService(Sync.class));
        assertNull(ServiceLocator.sync);
    }

    @Test
    public void approveServiceShowsItsDialogOverTheCurrentActivity() {
        Robolectric.buildActivity(Activity.class).setup();
        ServiceLocator.binder.showApprove();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CommonDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
