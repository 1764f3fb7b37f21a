package com.selvitro.dualcamera.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import java.util.List;
import java.util.Locale;

/**
 * The app's location singleton for the video watermark: keeps the most accurate last known fix
 * and gives it as an address line. Callers check the location permissions first.
 */
public final class BVRLocationManager {
    public static Context mContext;
    public static BVRLocationManager instance;
    public Location rlocation;

    /**
     * Lazily creates the one shared instance; synchronized so that two threads never build two
     * instances.
     */
    public static synchronized BVRLocationManager getInstance() {
        if (instance == null) {
            instance = new BVRLocationManager();
        }
        return instance;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /** Takes the most accurate of the providers' last known fixes. */
    @SuppressLint("MissingPermission")
    public void getLastLocationNewMethod() {
        // setContext must have been called first, because mContext stays null until then.
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        // Only enabled providers are asked. A provider with no cached fix returns null and is
        // skipped.
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            // A lower getAccuracy is a smaller radius in metres, so the smallest radius wins.
            if (location != null && (best == null || location.getAccuracy() < best.getAccuracy())) {
                best = location;
            }
        }
        // When no provider has a fix, the previous rlocation is kept rather than cleared.
        if (best != null) {
            rlocation = best;
        }
    }

    public Location getRlocation() {
        return rlocation;
    }

    /** The address of the fix, its coordinates when no address is found, or "" without a fix. */
    public String getFullLocation() {
        // The field is read once, so the fix that passed the null check is the one used below.
        Location location = rlocation;
        if (location == null) {
            return "";
        }
        try {
            // Any Geocoder failure is caught below and falls through to the coordinates.
            List<Address> addresses = new Geocoder(mContext, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getAddressLine(0) != null) {
                return addresses.get(0).getAddressLine(0);
            }
        } catch (Exception e) {
            Log.e("dualcameraTAG", "getFullLocation:" + e);
        }
        // Locale.US keeps a dot as the decimal separator, e.g. "48.85837, 2.29448".
        return String.format(Locale.US, "%.5f, %.5f", location.getLatitude(), location.getLongitude());
    }
}
