/*
 * Starts an activity from a URI or from an installed package's launch intent, as a new task, and
 * reports whether it started. launch parses the URI, marks it browsable, and clears its component,
 * selector and URI-grant flags. It then binds the intent to pkgName if that package is installed,
 * or uses that package's launch intent when no URI intent was built. startIntent tries a copy
 * bound to the resolved package first, then the intent as given; startActivitySafely turns any
 * exception into false.
 */
package app.launch2;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import app.device.AppLogger;
import app.channel.DeviceInfo;

import java.net.URISyntaxException;

public class DefaultUriLauncher implements UriLauncher {
    @Override
    public boolean launch(Context appContext, String uri, String pkgName) {
        Intent intent = null;
        if (!TextUtils.isEmpty(uri)) {
            try {
                intent = Intent.parseUri(uri, 0);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Clearing the component and selector makes resolution depend on the URI data and
                // the package alone.
                intent.setComponent(null);
                intent.setSelector(null);
                // The grant flags are removed so the started activity receives no URI permissions
                // carried in the parsed URI.
                intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
            } catch (URISyntaxException e) {
                // A parse failure leaves intent null, so only the package launch intent can still
                // be used.
                AppLogger.errorWithThrowable(Base64DecryptUtils.decrypt(new byte[]{}, 30),
                        HexDecryptUtils.decrypt(new byte[]{}, 150), e);
            }
        }
        if (!TextUtils.isEmpty(pkgName) && DeviceInfo.isPackageInstalled(appContext, pkgName)) {
            if (intent != null) {
                intent.setPackage(pkgName);
            } else {
                // getLaunchIntentForPackage can return null, in which case launch returns false.
                intent = appContext.getPackageManager().getLaunchIntentForPackage(pkgName);
            }
        }
        if (intent != null) {
            // NEW_TASK is needed because appContext need not be an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return startIntent(appContext, intent);
        }
        return false;
    }

    public final boolean startActivitySafely(Intent intent,Context appContext){
        try{
            appContext.startActivity(intent);
            return true;
        }catch (Exception ignored){}
        return false;
    }

    // Tries a copy bound to the resolved package first, then the intent as given.
    public boolean startIntent(Context appContext, Intent intent) {
        if (appContext == null || intent == null) {
            AppLogger.error(Base64DecryptUtils.decrypt(new byte[]{}, 86),
                    Base64DecryptUtils.decrypt(new byte[]{}, 62));
            return false;
        }
        boolean start = false;
        if (TextUtils.isEmpty(intent.getPackage())) {
            // The copy is bound to a package so the original stays unbound for the fallback
            // attempt.
            Intent matchIntent = new Intent(intent);
            IntentUtils.setPackageFromResolve(matchIntent, appContext);
            start = startActivitySafely(matchIntent,appContext);
        }
        if (!start) {
            start = startActivitySafely(intent,appContext);
        }
        return start;
    }

}
