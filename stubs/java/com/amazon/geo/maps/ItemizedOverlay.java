// Stand-in for the Amazon Maps SDK (com.amazon.geo.maps, not served by any registry here): only the
// members that amazonmaps/AmazonMapActivity and LocationOverlay call. No map tiles are drawn.
package com.amazon.geo.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/** An overlay of markers that a subclass hands out through size() and createItem(int). */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

    private final Drawable defaultMarker;
    private final List<Item> items = new ArrayList<Item>();

    public ItemizedOverlay(Drawable defaultMarker) {
        this.defaultMarker = defaultMarker;
    }

    /** Sets the marker's bounds so that its centre lies on the point. */
    protected static Drawable boundCenter(Drawable marker) {
        if (marker != null) {
            int w = marker.getIntrinsicWidth();
            int h = marker.getIntrinsicHeight();
            marker.setBounds(-w / 2, -h / 2, w - w / 2, h - h / 2);
        }
        return marker;
    }

    /** Reads the items again from size() and createItem(int). */
    protected final void populate() {
        items.clear();
        for (int i = 0; i < size(); i++) {
            items.add(createItem(i));
        }
    }

    protected abstract Item createItem(int i);

    public abstract int size();
}
