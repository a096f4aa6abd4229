/*
 * Callback that receives each location update as an android.location.Location.
 */
package com.rd.common;

import android.location.Location;

public interface LocationCallback {
	void onLocationChanged(Location location);
}
