// Stand-in for the Google Maps library's MapFragment: its view is a plain empty frame, in which its
// GoogleMap shows the info window of a marker.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapFragment extends Fragment {
    private GoogleMap _map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        _map = new GoogleMap(view);
        return view;
    }

    public GoogleMap getMap() {
        return _map;
    }
}
