/*
 * Lazily created singleton that relays a boolean change notification to one registered Listener.
 * setListener must have been called before notifyChanged, which invokes the listener directly with
 * no null check.
 */
package app.sdk.facade;

import com.android.lib.string.decrypt.Base64DecryptUtils;

/**
 * 开关管理器 负责开关的监听
 */
public class SwitchManager {
    public static SwitchManager instance = null;

    public static SwitchManager getInstance() {
        if (instance == null) {
            instance = new SwitchManager();
        }
        return instance;
    }

    public SwitchManager() {
        Base64DecryptUtils.decrypt(new byte[]{}, 21);
    }

    public Listener listener = null;

    public void notifyChanged(boolean isChanged) {
        listener.onChanged(isChanged);
    }

    /**
     * Replaces any earlier listener, because only one is held.
     */
    public void setListener(Listener listener) {
        this.listener = listener;


    }

    public interface Listener {
        void onChanged(boolean isSuccess);
    }
}
