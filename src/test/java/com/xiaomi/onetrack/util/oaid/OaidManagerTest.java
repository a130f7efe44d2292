/*
 * Tests the OAID lookup against a fake vendor binder that Robolectric's shadow application hands
 * out for a bind intent stored in PrimaryOaidHelper.service. Lookups run on a worker thread while
 * the test thread keeps idling the main looper, because the service connection arrives there. A
 * shared count of binder transactions shows when a kept or given-up answer is reused instead of
 * asking again. A last test drives IOaidProvider's proxy directly to check the transaction code
 * each call sends.
 */
package com.xiaomi.onetrack.util.oaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;

import com.xiaomi.onetrack.util.oaid.aidl.IOaidProvider;
import com.xiaomi.onetrack.util.oaid.helpers.PrimaryOaidHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OaidManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Counts transactions on every FakeIdService; the tests compare it before and after a lookup
     * to prove no new call was made.
     */
    private final AtomicInteger calls = new AtomicInteger();

    /** A vendor identifier service that answers through the IMultiIdService wire format. */
    private final class FakeIdService extends Binder {
        final boolean supported;

        FakeIdService(boolean supported) {
            this.supported = supported;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            calls.incrementAndGet();
            // Code 3 is answered as the support query with an int; any other code gets a string
            // built from the package the caller sent, so the tests can see which package was
            // asked.
            if (code == 3) {
                // enforceInterface throws if the caller wrote a different interface token, so a
                // lookup using the wrong descriptor fails here.
                data.enforceInterface("#2");
                reply.writeNoException();
                reply.writeInt(supported ? 1 : 0);
            } else {
                data.enforceInterface("~147");
                reply.writeNoException();
                reply.writeString("oaid-" + data.readString());
            }
            return true;
        }
    }

    @After
    public void tearDown() {
        // The helper's intent is static, so it is cleared to keep one test's fake service from
        // reaching the next.
        PrimaryOaidHelper.service = null;
    }

    private void connect(Binder service) {
        Intent intent = new Intent().setClassName("vendor", "IdService");
        // Robolectric hands this binder to any bind made with an intent equal to this one.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName("vendor", "IdService"), service);
        PrimaryOaidHelper.service = intent;
    }

    private String getOaidOffMainThread(final OaidManager manager) throws Exception {
        FutureTask<String> task = new FutureTask<>(new Callable<String>() {
            @Override
            public String call() {
                return manager.getOaid(app);
            }
        });
        new Thread(task).start();
        // Gives the lookup up to 10 s, idling the main looper and then waiting 20 ms for the task
        // on each pass.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                return task.get(20, TimeUnit.MILLISECONDS);
            } catch (TimeoutException notYet) {
                // the service connection is delivered on the main thread
            }
        }
        throw new AssertionError("no answer from the OAID lookup");
    }

    // Off the main thread the OAID is read from the vendor service bound through
    // BlockingServiceConnection, asked for this package, and kept; on the main thread it is refused ("").
    @Test
    public void oaidIsReadForThisPackageAndKept() throws Exception {
        connect(new FakeIdService(true));
        OaidManager manager = new OaidManager();
        // Called on the test's own main thread, the lookup is refused with the empty string before
        // any bind.
        assertEquals("", manager.getOaid(app));
        assertEquals("oaid-" + app.getPackageName(), getOaidOffMainThread(manager));
        int asked = calls.get();
        assertEquals("oaid-" + app.getPackageName(), getOaidOffMainThread(manager));
        // An unchanged count shows the second answer came from the kept value, not from the
        // service.
        assertEquals(asked, calls.get());
    }

    // With no id to be had, the manager asks three times and then answers "" without asking again.
    @Test
    public void emptyAnswerIsRetriedThreeTimesOnly() throws Exception {
        connect(new FakeIdService(false));
        OaidManager manager = new OaidManager();
        for (int i = 0; i < 3; i++) {
            assertEquals("", getOaidOffMainThread(manager));
        }
        int asked = calls.get();
        // Three lookups made three transactions, one each, and the fourth lookup below adds none.
        assertEquals(3, asked);
        assertEquals("", getOaidOffMainThread(manager));
        assertEquals(asked, calls.get());
    }

    // Each provider call asks the remote for its own method: the id is call 1, limit tracking call 2
    // (a nonzero answer, the usual encoding of true, means tracking is limited).
    @Test
    public void providerCallsUseTheirOwnCodes() {
        final List<Integer> codes = new ArrayList<>();
        IOaidProvider provider = new IOaidProvider.OaidProviderProxy(new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                codes.add(code);
                reply.writeNoException();
                if (code == 1) {
                    reply.writeString("id");
                } else {
                    reply.writeInt(1);
                }
                return true;
            }
        });
        assertEquals("id", provider.getId());
        assertTrue(provider.isLimitTracking());
        assertEquals(Arrays.asList(1, 2), codes);
    }
}
