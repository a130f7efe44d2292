/*
 * Tests CacheCleaner.clearAll on real files under the app's directories, ProcessUtils against a
 * process list set on the ActivityManager shadow, and PermissionUtils against a package installed
 * with no requested permissions.
 */
package app.device.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.os.Process;

import org.robolectric.RuntimeEnvironment;

import com.android.lib.string.decrypt.Base64DecryptUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilJobsTest {

    @Test
    public void clearAllEmptiesTheCacheAndFilesDirectories() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // mkdirs returns true only if it created the directories, so a leftover a/b would fail
        // here.
        File nested = new File(app.getCacheDir(), "a/b");
        assertTrue(nested.mkdirs());
        write(new File(nested, "c.bin"));
        write(new File(app.getFilesDir(), "d.txt"));
        File other = new File(app.getFilesDir().getParentFile(), "extra");
        assertTrue(other.mkdirs());
        write(new File(other, "e.txt"));

        // The cache and files directories are emptied, and the extra path given is removed
        // entirely.
        CacheCleaner.clearAll(app, other.getPath());

        // The directory "a" is gone along with its nested file, so deletion goes down the whole
        // tree.
        assertFalse(new File(app.getCacheDir(), "a").exists());
        assertFalse(new File(app.getFilesDir(), "d.txt").exists());
        assertFalse(other.exists());
    }

    @Test
    public void mainProcessIsTheOneNamedAfterThePackage() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // the service name it asks for is a hidden string: the test registers the manager under its token
        ShadowContextImpl context = Shadow.extract(app.getBaseContext());
        // The manager is registered under the token so ProcessUtils' lookup finds it.
        context.setSystemService(Base64DecryptUtils.decrypt(new byte[]{}, 45), manager);

        // A single running process with this pid, named after the package, counts as the main
        // process.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), Process.myPid(), null);
        shadowOf(manager).setProcesses(Collections.singletonList(info));
        assertTrue(ProcessUtils.isMainProcess(app));

        // The same info object is renamed in place; with a ":push" suffix the process is no longer
        // main, and its name is returned as is.
        info.processName = app.getPackageName() + ":push";
        assertFalse(ProcessUtils.isMainProcess(app));
        assertEquals(app.getPackageName() + ":push", ProcessUtils.getProcessName(app));
    }

    @Test
    public void appThatRequestsNoPermissionsHasNoneRequested() {
        Application app = RuntimeEnvironment.getApplication();
        // The installed package lists no requested permissions. The wrapper reports its name, so
        // the lookup inspects that package.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.nopermissions";
        shadowOf(app.getPackageManager()).installPackage(info);
        Context context = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.example.nopermissions";
            }
        };
        assertFalse(PermissionUtils.isPermissionRequested(context, "android.permission.INTERNET"));
    }

    /**
     * Writes a three-byte file so the directories hold real content for clearAll to remove.
     */
    static void write(File f) throws Exception {
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[]{1, 2, 3});
        out.close();
    }
}
