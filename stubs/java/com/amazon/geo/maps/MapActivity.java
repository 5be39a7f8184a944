// Stand-in for the Amazon Maps SDK (com.amazon.geo.maps, not served by any registry here): only the
// members that amazonmaps/AmazonMapActivity and LocationOverlay call. No map tiles are drawn.
package com.amazon.geo.maps;

import android.app.Activity;

/** Base of a screen that shows a {@link MapView}. */
public abstract class MapActivity extends Activity {

    /** Whether the screen shows a route; the SDK asks each subclass. */
    protected abstract boolean isRouteDisplayed();
}
