// Stand-in for the Google Maps library's Marker: a point that GoogleMap keeps, shown or hidden.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final GoogleMap _map;
    private final MarkerOptions _options;
    private boolean _visible = true;

    public Marker(GoogleMap map, MarkerOptions options) {
        _map = map;
        _options = options;
    }

    public String getTitle() {
        return _options.title;
    }

    public String getSnippet() {
        return _options.snippet;
    }

    public BitmapDescriptor getIcon() {
        return _options.icon;
    }

    public boolean isVisible() {
        return _visible;
    }

    public void setVisible(boolean visible) {
        _visible = visible;
    }

    public void showInfoWindow() {
        // Ignores visibility, where the real Marker shows it only when visible.
        _map.showInfoWindow(this);
    }
}
