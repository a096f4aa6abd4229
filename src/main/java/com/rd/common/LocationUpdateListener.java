package com.rd.common;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Keeps the finder's last location current and passes each new fix to the callback.
 */
class LocationUpdateListener implements LocationListener {
	private final LocationCallback callback;
	final LocationFinder finder;

	LocationUpdateListener(LocationFinder finder, LocationCallback callback) {
		this.finder = finder;
		this.callback = callback;
	}

	@Override
	public void onLocationChanged(Location location) {
		finder.lastLocation = location;
		if (callback != null) {
			callback.onLocationChanged(location);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
