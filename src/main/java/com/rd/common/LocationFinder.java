/*
 * Starts location updates for a caller-supplied LocationCallback and returns the last known fix
 * right away. Each requestLocation call first runs stopUpdates, so only one LocationUpdateListener
 * is registered per instance. stopUpdates removes that listener and clears the cached manager and
 * lastLocation. Any failure is logged and reported as a null result.
 */
package com.rd.common;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import com.rd.base.AppContext;
import com.rd.base.attach.AppContextAttach;

public class LocationFinder {
	private AppContext context;
	private LocationManager locationManager;
	Location lastLocation;
	private LocationListener locationListener;

	public LocationFinder(AppContext context) {
		this.context = context;
	}

	public Location requestLocation(LocationCallback locationCallback) {
		if (context == null) {
			return null;
		}
		try {
			// Unregisters any listener from an earlier request before a new one is added.
			stopUpdates();
			locationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			if (locationManager == null) {
				return null;
			}
			Criteria criteria = new Criteria();
			int networkType = AppContextAttach.getInstance().getNetworkType();
			// A network type of 0 requires an enabled GPS provider and fine accuracy. If GPS is
			// off, the method returns null without registering anything. Any other value asks for
			// coarse accuracy.
			if (networkType != 0) {
				criteria.setAccuracy(Criteria.ACCURACY_COARSE);
			} else {
				if (!locationManager
						.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					locationManager = null;
					return null;
				}
				criteria.setAccuracy(Criteria.ACCURACY_FINE);
			}
			criteria.setAltitudeRequired(false);
			criteria.setBearingRequired(false);
			criteria.setCostAllowed(true);
			criteria.setPowerRequirement(Criteria.POWER_LOW);
			// 从可用的位置提供器中，匹配以上标准的最佳提供器
			String provider = locationManager.getBestProvider(criteria, true);
			LogUtil.logError("provider : " + provider);
			lastLocation = locationManager.getLastKnownLocation(provider);
			locationListener = new LocationUpdateListener(this, locationCallback);
			// Minimum time 0 and distance 0 ask for updates as often as the provider delivers
			// them, until stopUpdates is called.
			locationManager.requestLocationUpdates(provider, 0, 0,
					locationListener);
		} catch (Exception e) {
			LogUtil.logException(e);
			return null;
		}
		return lastLocation;
	}

	public void stopUpdates() {
		lastLocation = null;
		if (locationManager != null) {
			if (locationListener != null) {
				locationManager.removeUpdates(locationListener);
				locationListener = null;
			}
			locationManager = null;
		}
	}
}
