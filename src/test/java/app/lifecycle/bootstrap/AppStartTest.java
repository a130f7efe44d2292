/*
 * Boots the application that Robolectric builds from the manifest, waits for the start-up modules,
 * and starts the launcher activity from the package's launch intent. It then prints the modules,
 * services, receivers, sent events, full log and launcher screen texts. Final assertions check the
 * app status, the activity tracked as current, and one expected text. waitForModules polls
 * modulesDone while idling the main looper, so that start-up work posted to it can finish.
 */
package app.lifecycle.bootstrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.device.SdkState;
import app.init.modules.InitModule;
import app.init.modules.ModuleInitializer;
import app.lifecycle.ActivityTracker;
import app.service.ServiceRegistry;

/**
 * The start, as Android does it: the manifest's Application (attach, create, the start-up modules and
 * services), then the launcher activity. Run alone, it is the start command: it prints what start-up set
 * going and the texts on the launcher screen.
 *
 *     mvn -B -o test -Dtest=AppStartTest
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsAndShowsTheLauncherScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The application returned here is the one declared in the manifest, already attached and
        // created before the test body runs.
        assertTrue(app instanceof AppBootstrap);
        assertNotNull(SdkState.getContext());
        // The report below reads module state, so start-up has to be complete first.
        waitForModules();

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity host = Robolectric.buildActivity(launcher, launch).setup().get();
        // Idling runs work the activity posted during setup, so the collected texts reflect the
        // settled screen.
        shadowOf(Looper.getMainLooper()).idle();

        List<String> texts = new ArrayList<>();
        collectTexts(host.getWindow().getDecorView(), texts);

        System.out.println("=== start: " + app.getClass().getName() + " (" + app.getPackageName() + ")");
        System.out.println("status " + AppContext.getInstance().getStatus() + ", session " + SdkState.getSessionId()
                + ", launch funnel level " + Analytics2.logLevel);
        System.out.println("--- modules");
        for (Class<? extends InitModule> module : ModuleInitializer.getModuleClasses()) {
            System.out.println("  " + module.getSimpleName());
        }
        System.out.println("--- services");
        for (Map.Entry<Class, SparseArray<Object>> e : ServiceRegistry.INSTANCE.getServices().entrySet()) {
            // valueAt(0) prints only the first implementation registered for each service class.
            System.out.println("  " + e.getKey().getName() + " -> " + e.getValue().valueAt(0).getClass().getName());
        }
        System.out.println("--- receivers");
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            StringBuilder actions = new StringBuilder();
            Iterator<String> it = w.getIntentFilter().actionsIterator();
            // actionsIterator can return null for a filter without actions, hence the null check.
            while (it != null && it.hasNext()) {
                actions.append(' ').append(it.next());
            }
            System.out.println("  " + w.getBroadcastReceiver().getClass().getName() + ":" + actions);
        }
        System.out.println("--- events sent (Analytics2.sendEvent; the names are hidden-string tokens)");
        String eventTag = Base64DecryptUtils.decrypt(new byte[]{}, 79);
        String eventPrefix = HexDecryptUtils.decrypt(new byte[]{}, 40);
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // endsWith accepts any tag that ends with the event tag, not only an exact match.
            if (item.tag.endsWith(eventTag) && item.msg.startsWith(eventPrefix)) {
                System.out.println("  " + item.msg.substring(eventPrefix.length()));
            }
        }
        System.out.println("--- log");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println("  " + item.tag + ": " + item.msg);
        }
        System.out.println("--- screen of " + host.getClass().getName() + " (current activity "
                + ActivityTracker.getInstance().getCurrentActivity().getClass().getSimpleName() + ")");
        for (String text : texts) {
            System.out.println("  " + text);
        }
        Intent next = shadowOf(host).peekNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            System.out.println("--- activity it opened: " + next.getComponent().getClassName());
        }

        assertEquals(3, AppContext.getInstance().getStatus());
        // The tracker must report the launcher activity just built as the current one.
        assertEquals(host, ActivityTracker.getInstance().getCurrentActivity());
        assertTrue(texts.contains("TextView: Game host"));
    }

    static void waitForModules() throws InterruptedException {
        // Polls for up to 30 seconds in 20 ms steps, idling the main looper each round so tasks
        // that start-up posted to it can run.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end && !modulesDone()) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails with this message if the deadline passes before start-up is done.
        assertTrue("the start-up modules ran", modulesDone());
    }

    static boolean modulesDone() {
        // Start-up counts as done once AppGlobal's context is no longer null.
        return com.market.sdk.utils.AppGlobal.getContext() != null;
    }

    /**
     * Walks the view tree depth-first, in child order, recording each TextView, subclasses such as
     * Button included, as its simple class name and text.
     */
    static void collectTexts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add((view.getClass().getSimpleName()) + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }
}
