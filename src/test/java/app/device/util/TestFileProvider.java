package app.device.util;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ProviderInfo;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import com.ex.sqdzz.mig.R;

/**
 * Registers the app's FileProvider under the authority ApkInstaller asks for: the package name plus a
 * hidden suffix, which the decrypt stand-in gives as a token that no manifest can hold.
 */
public final class TestFileProvider {
    public static final String AUTHORITY_SUFFIX = "~39";

    public static void register(Context context) throws Exception {
        // FileProvider keeps each authority's roots in a static cache: drop those of earlier tests' apps
        java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        ProviderInfo info = new ProviderInfo();
        info.authority = context.getPackageName() + AUTHORITY_SUFFIX;
        info.name = FileProvider.class.getName();
        info.packageName = context.getPackageName();
        info.grantUriPermissions = true;
        info.metaData = new Bundle();
        info.metaData.putInt("android.support.FILE_PROVIDER_PATHS", R.xml.file_paths);
        info.applicationInfo = context.getApplicationInfo();
        shadowOf(context.getPackageManager()).addOrUpdateProvider(info);
    }
}
