// Stand-in for the Google Maps library's Polyline: a line that GoogleMap keeps, shown or hidden.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polyline {
    private final PolylineOptions _options;
    private boolean _visible = true;

    public Polyline(PolylineOptions options) {
        _options = options;
    }

    public List<LatLng> getPoints() {
        return _options.points;
    }

    public int getColor() {
        return _options.color;
    }

    public float getWidth() {
        return _options.width;
    }

    public boolean isVisible() {
        return _visible;
    }

    public void setVisible(boolean visible) {
        _visible = visible;
    }
}
