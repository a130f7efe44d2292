/*
 * Process-wide list of weak references to popup dismiss listeners. Listeners that have been
 * collected drop out on the next register call.
 */
package app.lifecycle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 在显示的弹窗登记处（弱引用，弹窗释放后自动消失）
 */
public final class PopupRegistry {
    public static final PopupRegistry INSTANCE = new PopupRegistry();

    public final List<WeakReference<PopupDismissListener>> listeners = new ArrayList<>();

    public static PopupRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Prunes cleared references first, then appends. There is no duplicate check, so registering
     * the same listener twice stores two references.
     */
    public synchronized void register(PopupDismissListener listener) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (listeners.get(i).get() == null) {
                listeners.remove(i);
            }
        }
        listeners.add(new WeakReference<>(listener));
    }
}
