/*
 * Receives the outcome of the agreement gate: granted or denied.
 */
package app.gate;

public interface GateCallback {
    void onGranted();
    void onDenied();
}
