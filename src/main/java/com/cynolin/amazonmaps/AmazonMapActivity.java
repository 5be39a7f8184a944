/*
 * Shows one location on a map. onCreate reads a coordinate string from the intent extras and
 * parses it into a GeoPoint in microdegrees. It puts a single blue marker there through a
 * LocationOverlay and centers the map on it at zoom 17. Without extras the map opens with no
 * marker at its default position.
 */
package com.cynolin.amazonmaps;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.amazon.geo.maps.GeoPoint;
import com.amazon.geo.maps.MapActivity;
import com.amazon.geo.maps.MapController;
import com.amazon.geo.maps.MapView;
import com.amazon.geo.maps.OverlayItem;
import com.cynolin.R;

public class AmazonMapActivity extends MapActivity {

    private static final String TAG = "AmazonMaps";
    private MapView mapView;
    private MapController mapController;
    public static final String LOCATION_COORDINATES = "LocationCoordinates";

    private GeoPoint location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.amazon_map_layout);
        mapView = (MapView) findViewById(R.id.amazonmapview);
        mapController = mapView.getController();
        mapView.setBuiltInZoomControls(true);

        Bundle extras = this.getIntent().getExtras();

        if ( extras != null ) {
            location = parseLocationCoordinates((String) extras.get(LOCATION_COORDINATES));

            Drawable blueMarker = getResources().getDrawable(R.drawable.marker_blue);

            LocationOverlay itemizedOverlay = new LocationOverlay(this, blueMarker);
            itemizedOverlay.addOverlayItem(new OverlayItem(location, "Title", "Subtitle"));
            mapView.getOverlays().add(itemizedOverlay);
            mapController.setCenter(location);
            mapController.setZoom(17);
        }

    }
    
    /**
     * Expects text shaped like geo:LAT,LON?z=15, with the first comma between the two numbers;
     * without a comma or the exact ?z=15 suffix an index is -1 and substring throws. For
     * geo:40.5,-3.25?z=15 the parts 40.5 and -3.25 are scaled by 1E6 and truncated to 40500000 and
     * -3250000.
     */
    private GeoPoint parseLocationCoordinates( String location ) {
        String latitudeString = location.substring(location.indexOf("geo:") + 4, location.indexOf(","));
        String longitudeString = location.substring(location.indexOf(",") + 1,location.indexOf("?z=15"));
        
        int latitude = (int)(Double.parseDouble(latitudeString) * 1E6);
        int longitude = (int)(Double.parseDouble(longitudeString) * 1E6);
        
        return new GeoPoint( latitude, longitude );
        
    }

    @Override
    protected boolean isRouteDisplayed() {

        return false;
    }
}
