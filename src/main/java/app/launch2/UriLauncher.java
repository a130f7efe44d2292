/*
 * Contract for starting an activity from a URI and/or a package name, returning whether it
 * started.
 */
package app.launch2;

import android.content.Context;

public interface UriLauncher {
    public boolean launch(Context appContext,String uri,String pkgName);
}
