/*
 * Chooses one activity when several can handle an intent, and binds the intent to that activity's
 * package. resolveActivity queries the matching activities with their filters and sorts them by
 * display name. It returns, in this order: the preferred package, the first candidate whose filter
 * lists the data host, the fallback package, then the first sorted entry. setPackageFromResolve
 * applies this only to intents with a scheme.
 */
package app.launch2;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class IntentUtils {
    public static ResolveInfo resolveActivity(Intent intent, Context appContext) {
        PackageManager pm = appContext.getPackageManager();
        // GET_RESOLVED_FILTER fills ri.filter, which matchesDataAuthority reads.
        List<ResolveInfo> ris = pm.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);

        if (ris == null) {
            return null;
        }
        // A single candidate is returned without sorting. An empty list falls through and returns
        // null.
        if (ris.size() == 1) {
            return ris.get(0);
        } else if (ris.size() > 1) {
            // Sorting by label makes the last-resort pick the first one alphabetically, not query
            // order.
            Collections.sort(ris, new ResolveInfo.DisplayNameComparator(pm));

            // Remember the two known packages among the candidates.
            ResolveInfo fallbackRI = null;
            ResolveInfo preferredRI = null;
            // If a package appears more than once, the last match in sorted order is kept.
            for (ResolveInfo ri: ris) {
                if (TextUtils.equals(ri.activityInfo.packageName, Base64DecryptUtils.decrypt(new byte[]{}, 152))) {
                    fallbackRI = ri;
                } else if (TextUtils.equals(ri.activityInfo.packageName, Base64DecryptUtils.decrypt(new byte[]{}, 50))) {
                    preferredRI = ri;
                }
            }
            if (preferredRI != null) {
                return preferredRI;
            }

            // No preferred package, so look for a candidate whose filter
            // matches the data host.
            ResolveInfo exactMatch = null;
            for (ResolveInfo ri: ris) {
                if (matchesDataAuthority(intent, ri)) {
                    exactMatch = ri;
                    break;
                }
            }
            if (exactMatch != null) {
                return exactMatch;
            }
            if (fallbackRI != null) {
                return fallbackRI;
            }

            // Just go with the first one.
            return ris.get(0);
        }

        return null;
    }

    public static boolean matchesDataAuthority(Intent intent, ResolveInfo ri) {
        final Uri data = intent.getData();
        if (data == null) {
            return false;
        }

        if (!ri.filter.hasDataAuthority(data)) {
            return false;
        }

        final Iterator<IntentFilter.AuthorityEntry> iter = ri.filter.authoritiesIterator();
        if (iter != null) {
            while (iter.hasNext()) {
                final IntentFilter.AuthorityEntry entry = iter.next();
                if (TextUtils.equals(entry.getHost(), data.getHost())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void setPackageFromResolve(Intent intent, Context appContext) {
        // Intents without a scheme, and intents for which nothing resolves, are left unchanged.
        if (intent != null && intent.getScheme() != null) {
            ResolveInfo resolve = resolveActivity(intent, appContext);
            if (resolve == null) {
                return;
            }
            intent.setPackage(resolve.activityInfo.packageName);
        }
    }
}
