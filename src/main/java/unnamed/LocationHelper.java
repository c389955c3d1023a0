/*
 * Keeps the last known device location and asks Android for single location fixes through a
 * LocationUpdateListener. Both refreshLocation, which Evrivia calls at startup, and getLocation,
 * once the cached fix is over two hours old, go through requestLocationUpdate. That method prefers
 * GPS and falls back to the network provider. Each request depends on Evrivia.getContext, and
 * errors are logged rather than thrown.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import java.util.Calendar;

public class LocationHelper {

	/**
	 * Neither field is written in this class; getLocation only reads them, and both start as null.
	 */
	static Location lastLocation;
	static Calendar lastLocationTime;

	/**
	 * Returns the cached fix without waiting. A stale fix is returned unchanged while an update is
	 * requested, and a null location triggers no request at all. Example: for a fix taken 150
	 * minutes ago, the cutoff of now minus 120 minutes falls after it, so an update is requested
	 * and the old fix is still returned.
	 */
	public static Location getLocation() {
		try {
			// if current time if over 2 hours from last location time - trigger location update request
			if(lastLocation != null) {
				Calendar maxTimeToWait = Calendar.getInstance();
				maxTimeToWait.add(Calendar.MINUTE, -120);
				if(maxTimeToWait.after(lastLocationTime)) {
					Logger.info("EvriviaLocationManager", "Current location is out of date. Requesting for the new one...");
					requestLocationUpdate();
				}
			}
		} catch (Exception e) {
			Logger.error("EvriviaLocationManager", "Error while receibibg location update: ", e);
		}
		return lastLocation;
	}

	public static void refreshLocation() {
		requestLocationUpdate();
	}

	private static void requestLocationUpdate() {
		try {
			LocationUpdateListener lul = new LocationUpdateListener();
			boolean gpsAvailable = false;

			// we want GPS location
			boolean gpsPermited = (Evrivia.getContext()
					.checkCallingOrSelfPermission("android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED);

			Logger.info("EvriviaLocationManager", "Access to location via GPS: " + (gpsPermited ? "permitted" : "denied"));
			if (gpsPermited) {

				LocationManager locationManager = (LocationManager) Evrivia.getContext().getSystemService(
						Context.LOCATION_SERVICE);
				gpsAvailable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

				// getting GPS status
				if (gpsAvailable) {
					Logger.info("EvriviaLocationManager", "GPS status: ON");
					// With a null looper, the result is delivered on the calling thread's looper,
					// so this call needs a thread that has one; otherwise the exception ends up in
					// the catch below.
					locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, lul, null);
				} else {
					Logger.info("EvriviaLocationManager", "GPS status: OFF");
				}
			}

			// The network provider is tried when GPS is not permitted or is switched off, so each
			// call requests at most one single update.
			if(!gpsAvailable) {

				// we want NETWORK location
				boolean networkPermited = (Evrivia.getContext()
						.checkCallingOrSelfPermission("android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED);

				Logger.info("EvriviaLocationManager", "Access to location via NETWORK: " + (networkPermited ? "permitted" : "denied"));

				if (networkPermited) {

					LocationManager locationManager = (LocationManager) Evrivia.getContext().getSystemService(
							Context.LOCATION_SERVICE);

					boolean networkAvailable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

					if (networkAvailable) {
						Logger.info("EvriviaLocationManager", "Network provider status: ON");
						locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, lul, null);

					} else {
						Logger.info("EvriviaLocationManager", "Network provider status: OFF");
					}

				}
			}
		} catch (Exception e) {
			// Any failure, including an IllegalStateException from getContext before
			// initialization, is only logged.
			Logger.error("EvriviaLocationManager", "Can't update GEO location info because of error: ", e);
		}
	}

}
