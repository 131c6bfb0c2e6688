/*
 * Declares AdItem, an empty interface with no methods or constants.
 */
package app.ads.view;

public interface AdItem {
}
