/*
 * Keeps map markers in a list and serves them to the base itemized overlay, with each marker image
 * anchored at its center.
 */
package com.cynolin.amazonmaps;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.amazon.geo.maps.ItemizedOverlay;
import com.amazon.geo.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

public class LocationOverlay extends ItemizedOverlay<OverlayItem> {
    private final List<OverlayItem> locations = new ArrayList<OverlayItem>();
    private Context context;

    public LocationOverlay(Context context, Drawable defaultMarker) {
        super(boundCenter(defaultMarker));
        this.context = context;
    }

    public LocationOverlay(Drawable defaultMarker) {
        super(boundCenter(defaultMarker));
    }

    public void addOverlayItem(OverlayItem overlay) {
        locations.add(overlay);
        // populate() makes the base class read size() and createItem(i) again, so a newly added
        // item only shows after this call.
        populate();
    }

    @Override
    public int size() {
        return locations.size();
    }

    @Override
    protected OverlayItem createItem(int i) {
        return locations.get(i);
    }

}
