/*
 * Exercises IntentLauncher.openUrl and AppLauncher.launchApp against Robolectric's shadow package
 * manager. Each test installs fake packages with installHandler, calls the code under test, then
 * takes the next started activity from the shadow application to inspect the intent that was
 * built.
 */
package app.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import app.launcher.AppLauncher;
import com.miui.zeus.landingpage.sdk.activity.WebViewActivity;

// Job: open a URL (landing page, bound package, or the handler whose host matches) and launch an app.
@RunWith(RobolectricTestRunner.class)
public class IntentLauncherTest {
    Application app;
    /**
     * Packages and filters added through this shadow are what intent resolution sees during the
     * test.
     */
    ShadowPackageManager pm;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        pm = shadowOf(app.getPackageManager());
    }

    void installHandler(String pkg, String host) {
        ComponentName c = new ComponentName(pkg, pkg + ".Main");
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pm.installPackage(pi);
        pm.addActivityIfNotPresent(c);
        IntentFilter f = new IntentFilter(Intent.ACTION_VIEW);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        f.addCategory(Intent.CATEGORY_BROWSABLE);
        f.addDataScheme("demo");
        // A null port accepts any port, so only the scheme and the host decide whether a URI
        // matches.
        f.addDataAuthority(host, null);
        pm.addIntentFilterForActivity(c, f);
    }

    @Test
    public void landingUrlOpensTheLandingPage() {
        // the landing prefix is hidden: the stand-in's token stands for it
        assertTrue(IntentLauncher.openUrl("~58//landing.example/page", true, 3));
        Intent started = shadowOf(app).getNextStartedActivity();
        // The started intent must target WebViewActivity and carry the URL, the boolean and the
        // int passed to openUrl under the three extra keys checked here.
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("~58//landing.example/page", started.getStringExtra("#44"));
        assertTrue(started.getBooleanExtra("#51", false));
        assertEquals(3, started.getIntExtra("#48", 0));
    }

    @Test
    public void severalHandlersPickTheOneWhoseHostMatches() {
        installHandler("com.alpha.shop", "alpha.example");
        installHandler("com.beta.shop", "beta.example");
        // Both packages handle the demo scheme, so only the host in the intent URI, beta.example,
        // separates them. The started intent must be pinned to com.beta.shop, the package whose
        // filter host matches.
        assertTrue(IntentLauncher.openUrl("intent://beta.example/item#Intent;scheme=demo;action=android.intent.action.VIEW;end", false, 0));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.beta.shop", started.getPackage());
        // The BROWSABLE category must also be on the launched intent.
        assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE));
    }

    @Test
    public void launchAppByPackage() {
        installHandler("com.alpha.shop", "alpha.example");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // A MAIN/LAUNCHER filter on the same Main activity gives the package a launcher entry,
        // which this test needs for launchApp to return true.
        pm.addIntentFilterForActivity(new ComponentName("com.alpha.shop", "com.alpha.shop.Main"), launcher);
        assertTrue(AppLauncher.launchApp(app, "com.alpha.shop"));
        assertEquals("com.alpha.shop", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        // For a package that is not installed, launchApp returns false rather than starting
        // anything.
        assertFalse(AppLauncher.launchApp(app, "com.not.installed"));
    }
}
