// Stand-in for the Tencent GDT ad SDK (not on Maven Central): only the members the plugin utilities call.
package com.qq.e.comm.plugin.compat;

import android.content.Context;

public class ActionBarHost {
    private final ActionBarWrapper actionBar;

    private ActionBarHost(ActionBarWrapper actionBar) {
        this.actionBar = actionBar;
    }

    /** The support-library action bar of the context's activity; there is no support library here, so none. */
    public static ActionBarHost from(Context context) {
        return null;
    }

    public ActionBarWrapper getActionBar() {
        return actionBar;
    }
}
