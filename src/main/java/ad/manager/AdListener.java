/*
 * Marker listener type for the ad package that adds nothing to BaseAdListener.
 */
package ad.manager;

public interface AdListener extends BaseAdListener {
}
