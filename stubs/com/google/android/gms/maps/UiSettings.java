/* Stand-in for Google Maps' UiSettings (the map renderer can't be had here): keeps what it is told. */
package com.google.android.gms.maps;

public class UiSettings {

    public boolean zoomControlsEnabled = true;
    public boolean zoomGesturesEnabled = true;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
    }
}
