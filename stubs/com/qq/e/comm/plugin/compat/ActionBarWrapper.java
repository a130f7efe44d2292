// Stand-in for the Tencent GDT ad SDK (not on Maven Central): only the members the plugin utilities call.
package com.qq.e.comm.plugin.compat;

public class ActionBarWrapper {
    private boolean showing = true;

    public void setShowHideAnimationEnabled(boolean enabled) {
    }

    public void show() {
        showing = true;
    }

    public void hide() {
        showing = false;
    }

    public boolean isShowing() {
        return showing;
    }
}
