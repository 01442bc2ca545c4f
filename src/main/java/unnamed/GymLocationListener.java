/*
 * Waits for one location fix for DiscoverGymActivity. On that fix it unregisters itself and
 * reloads the gym list with the fix's latitude and longitude. The provider callbacks are empty.
 */
package unnamed;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.cyvivia.arcg.DiscoverGymActivity;

/** The first new fix reloads the gym list with coordinates; updates stop there. */
public final class GymLocationListener implements LocationListener {
    public final DiscoverGymActivity activity;

    public GymLocationListener(DiscoverGymActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationChanged(Location location) {
        // removeUpdates may throw SecurityException if the location permission is gone. It is
        // ignored, so the reload below still runs.
        try { activity.locationManager.removeUpdates(this); } catch (SecurityException ignored) {}
        activity.loadGyms(location.getLatitude(), location.getLongitude());
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {}

    @Override
    public void onProviderEnabled(String provider) {}

    @Override
    public void onProviderDisabled(String provider) {}
}
