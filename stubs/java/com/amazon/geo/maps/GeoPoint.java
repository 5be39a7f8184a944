// Stand-in for the Amazon Maps SDK (com.amazon.geo.maps, not served by any registry here): only the
// members that amazonmaps/AmazonMapActivity and LocationOverlay call. No map tiles are drawn.
package com.amazon.geo.maps;

/** A point on the map in integer microdegrees. */
public class GeoPoint {

    private final int latitudeE6;
    private final int longitudeE6;

    public GeoPoint(int latitudeE6, int longitudeE6) {
        this.latitudeE6 = latitudeE6;
        this.longitudeE6 = longitudeE6;
    }
}
