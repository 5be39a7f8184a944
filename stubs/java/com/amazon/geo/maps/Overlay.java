// Stand-in for the Amazon Maps SDK (com.amazon.geo.maps, not served by any registry here): only the
// members that amazonmaps/AmazonMapActivity and LocationOverlay call. No map tiles are drawn.
package com.amazon.geo.maps;

/** Something drawn over the map; kept in {@link MapView#getOverlays()}. */
public abstract class Overlay {
}
