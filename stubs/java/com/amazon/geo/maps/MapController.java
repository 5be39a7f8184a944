// Stand-in for the Amazon Maps SDK (com.amazon.geo.maps, not served by any registry here): only the
// members that amazonmaps/AmazonMapActivity and LocationOverlay call. No map tiles are drawn.
package com.amazon.geo.maps;

/** Moves a {@link MapView}: it keeps the centre and zoom level it is given. */
public class MapController {

    private GeoPoint center;
    private int zoom;

    MapController() {
    }

    public void setCenter(GeoPoint point) {
        center = point;
    }

    public int setZoom(int zoomLevel) {
        zoom = zoomLevel;
        return zoom;
    }
}
