package com.belsalia.language.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;

/**
 * The game's helpers: those shared with the parent app come from its Util; these two are the
 * game's own.
 */
public class Util extends com.belsalia.parent.utils.Util {

	public static String getDeviceVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * The last known position from the network or GPS provider, or null when there is none or
	 * location access is not granted.
	 */
	public static Location getLocation(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return null;
		}
		try {
			Location location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location == null) {
				location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}
			return location;
		} catch (SecurityException e) {
			return null;
		}
	}
}
