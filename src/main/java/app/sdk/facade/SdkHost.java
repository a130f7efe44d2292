/*
 * Marker interface that declares no methods.
 */
package app.sdk.facade;

public interface SdkHost {
}
