// Stand-in for the Google Maps library's UiSettings: it keeps the setting it is given.
package com.google.android.gms.maps;

public final class UiSettings {
    public boolean myLocationButtonEnabled;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
