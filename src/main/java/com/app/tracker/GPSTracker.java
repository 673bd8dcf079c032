package com.app.tracker;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Gives the device's last known position: GPS first, else the network provider.
 */
public class GPSTracker {

	private Context context;

	public GPSTracker(Context context) {
		this.context = context;
	}

	/** Returns null when neither provider knows a position. */
	public Location getLocation() {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null) {
			location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		return location;
	}
}
