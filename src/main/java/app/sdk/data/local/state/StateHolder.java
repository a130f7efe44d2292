/*
 * Lazily created, process-wide holder for one mutable timestamp, lastTime, which starts at 0.
 */
package app.sdk.data.local.state;

public class StateHolder {
    public long lastTime = 0;

    public static StateHolder instance;

    public static StateHolder getInstance() {
        if (instance == null) {
            instance = new StateHolder();
        }
        return instance;
    }
}
