// Stand-in for the Google Maps library's GoogleMap, which no registry here serves. It draws no map:
// it keeps the markers and lines added to it, its type, its camera and its settings, and shows a
// marker's info window, made by the map's InfoWindowAdapter, in its MapFragment's view.
package com.google.android.gms.maps;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);
        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    // What the map holds, in the order it was added or set.
    public final List<Marker> markers = new ArrayList<>();
    public final List<Polyline> polylines = new ArrayList<>();
    public int mapType = MAP_TYPE_NORMAL;
    public LatLng cameraTarget;
    public float cameraZoom;
    public boolean myLocationEnabled;

    private final UiSettings _uiSettings = new UiSettings();
    private final ViewGroup _view;
    private InfoWindowAdapter _infoWindowAdapter;
    private OnInfoWindowClickListener _onInfoWindowClickListener;

    GoogleMap(ViewGroup view) {
        _view = view;
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
        if (!Float.isNaN(update.zoom)) {
            cameraZoom = update.zoom;
        }
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public UiSettings getUiSettings() {
        return _uiSettings;
    }

    /**
     * Only stores the flag, where the real map throws SecurityException without a location
     * permission.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        _infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        _onInfoWindowClickListener = listener;
    }

    /** Called by Marker.showInfoWindow: the window replaces the one shown before, and a tap on it is the window's click. */
    public void showInfoWindow(final Marker marker) {
        // With no adapter nothing is shown, where the real map shows its default window of title
        // and snippet.
        if (_infoWindowAdapter == null) {
            return;
        }
        View window = _infoWindowAdapter.getInfoWindow(marker);
        if (window == null) {
            window = _infoWindowAdapter.getInfoContents(marker);
        }
        _view.removeAllViews();
        // When both adapter methods give null, the frame is only cleared, where the real map shows
        // its default window.
        if (window != null) {
            window.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (_onInfoWindowClickListener != null) {
                        _onInfoWindowClickListener.onInfoWindowClick(marker);
                    }
                }
            });
            // Added as a live view, so its children keep their own listeners, where the real map
            // draws the window as a still image.
            _view.addView(window);
        }
    }
}
