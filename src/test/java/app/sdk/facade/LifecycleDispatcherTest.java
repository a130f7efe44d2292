/*
 * A Recorder replaces ServiceLocator.loader and writes one string per callback into calls. The
 * test drives GameActivity through Robolectric's ActivityController, then checks those strings and
 * SdkFacade's deeplinkParams. The real loader is saved before each test and put back after it.
 */
package app.sdk.facade;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.lifecycle.Lifecycle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.service.ServiceLocator;
import app.service.components.Loader;
import host.GameActivity;

/**
 * The engine's activity (the host stand-in) hands its lifecycle to LifecycleDispatcher, which passes it
 * through SdkLifecycleBridge to the lifecycle services; a deep-link intent's extras and query are kept.
 */
@RunWith(RobolectricTestRunner.class)
public class LifecycleDispatcherTest {

    final List<String> calls = new ArrayList<>();
    Loader saved;

    @Before
    public void record() {
        // ServiceLocator.loader is a shared static, so the previous value is kept for restore();
        // otherwise the Recorder would stay in place for later tests.
        saved = ServiceLocator.loader;
        ServiceLocator.loader = new Recorder();
    }

    @After
    public void restore() {
        ServiceLocator.loader = saved;
    }

    @Test
    public void hostLifecycleReachesTheBridgeAndDeepLinkExtrasAreKept() {
        Application app = RuntimeEnvironment.getApplication();
        // setup() runs create, start and resume, which is why "created" and "resumed" are expected
        // as the first two entries.
        ActivityController<GameActivity> controller =
                Robolectric.buildActivity(GameActivity.class, new Intent(app, GameActivity.class)).setup();
        GameActivity host = controller.get();
        assertEquals(Lifecycle.State.RESUMED, host.getLifecycle().getCurrentState());

        Intent deepLink = new Intent(app, GameActivity.class)
                .setData(Uri.parse("game://open?from=push&stage=3"))
                .putExtra("level", "7");
        // The extra "level" and both query parameters of the data URI end up in the same map, all
        // as strings ("stage" stays "3").
        controller.newIntent(deepLink);
        assertEquals("7", SdkFacade.getInstance().deeplinkParams.get("level"));
        assertEquals("push", SdkFacade.getInstance().deeplinkParams.get("from"));
        assertEquals("3", SdkFacade.getInstance().deeplinkParams.get("stage"));

        Intent request = new Intent("pick");
        host.startActivityForResult(request, 9);
        // RESULT_OK is -1 and the "picked" extra is 1, so the Recorder writes "result 9 -1 1".
        shadowOf(host).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("picked", 1));

        controller.pause();
        assertEquals(Lifecycle.State.STARTED, host.getLifecycle().getCurrentState());
        // The last entry is still expected to be "paused", so stop and destroy add nothing to
        // calls in this run.
        controller.stop().destroy();
        assertEquals(Lifecycle.State.DESTROYED, host.getLifecycle().getCurrentState());

        assertEquals("created", calls.get(0));
        assertEquals("resumed", calls.get(1));
        // The entries after the first two are checked by count, not by position: each of the two
        // must appear exactly once, in any order.
        List<String> rest = calls.subList(2, calls.size());
        assertEquals(1, count(rest, "newIntent game://open?from=push&stage=3"));
        assertEquals(1, count(rest, "result 9 -1 1"));
        assertEquals("paused", calls.get(calls.size() - 1));
    }

    @Test
    public void intentsForOtherActivitiesAreNotTakenAsDeepLinks() {
        Application app = RuntimeEnvironment.getApplication();
        // deeplinkParams lives on the SdkFacade singleton, so the other test may already have
        // filled it; it is cleared first so the size check only sees this call.
        SdkFacade.getInstance().deeplinkParams.clear();
        ActivityController<GameActivity> controller =
                Robolectric.buildActivity(GameActivity.class, new Intent(app, GameActivity.class)).setup();
        Intent other = new Intent().setClassName(app, "other.Screen").putExtra("level", "7");
        // The dispatcher is called directly with an intent whose component names another class. It
        // carries the same "level" extra, so a size of 0 shows the intent was ignored.
        controller.get().dispatcher.onIntent(controller.get(), other);
        assertEquals(0, SdkFacade.getInstance().deeplinkParams.size());
    }

    /**
     * Counts exact equals() matches; gives 0 for an empty list.
     */
    static int count(List<String> list, String value) {
        int n = 0;
        for (String s : list) {
            if (s.equals(value)) {
                n++;
            }
        }
        return n;
    }

    /**
     * Inner class, so each callback appends to the enclosing test's calls list. The callbacks the
     * test does not check are left empty.
     */
    final class Recorder implements Loader {
        @Override
        public void initSdk() {
        }

        @Override
        public void init(Context context) {
        }

        @Override
        public void onApplicationCreated(Application application) {
        }

        @Override
        public void onApplicationAttached(Application application, Context base) {
        }

        @Override
        public void onActivityCreated(Activity activity) {
            calls.add("created");
        }

        @Override
        public void onActivityResumed(Activity activity) {
            calls.add("resumed");
        }

        @Override
        public void onActivityPaused(Activity activity) {
            calls.add("paused");
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            calls.add("destroyed");
        }

        @Override
        public void onNewIntent(Activity activity, Intent intent) {
            calls.add("newIntent " + intent.getData());
        }

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            // getIntExtra falls back to 0 when the extra is missing.
            calls.add("result " + requestCode + " " + resultCode + " " + data.getIntExtra("picked", 0));
        }
    }
}
