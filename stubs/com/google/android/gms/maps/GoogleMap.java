/*
 * Stand-in for Google Maps' GoogleMap (the map renderer can't be had here): it draws nothing and
 * keeps what it was told, such as the camera it was moved to.
 */
package com.google.android.gms.maps;

public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    public boolean myLocationEnabled;
    public int mapType = MAP_TYPE_NORMAL;
    public CameraUpdate camera;
    private final UiSettings uiSettings = new UiSettings();

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void animateCamera(CameraUpdate update) {
        camera = update;
    }
}
