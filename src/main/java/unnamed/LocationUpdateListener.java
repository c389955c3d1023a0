/*
 * Stores each location fix it receives, with the local time it arrived, in LocationHelper's shared
 * static fields, where readers find the newest fix and can tell how old it is. The status and
 * provider callbacks do nothing.
 */
package unnamed;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import java.util.Calendar;

/**
 * Receives the single location updates that LocationHelper requests and keeps the newest one.
 */
public class LocationUpdateListener implements LocationListener {

    @Override
    public void onLocationChanged(Location location) {
        Logger.debug("EvriviaLocationManager", "Location received: " + location);
        LocationHelper.lastLocation = location;
        LocationHelper.lastLocationTime = Calendar.getInstance();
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
