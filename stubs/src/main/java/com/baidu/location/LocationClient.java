// Stand-in for the Baidu location SDK's LocationClient (com.baidu.location), which is not to be had here.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers each start or request with one fix on the main thread. The position comes from the system
 * properties "grapecollege.location.lon" and "grapecollege.location.lat", read at each request; when
 * either is missing or not a number the answer is no fix (type 62, both coordinates 0).
 */
public class LocationClient {
    private static final String LONGITUDE_PROPERTY = "grapecollege.location.lon";
    private static final String LATITUDE_PROPERTY = "grapecollege.location.lat";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private volatile BDLocation lastLocation;

    /**
     * The context and option are ignored in this stub; Baidu's client takes its settings from the
     * option, for example repeating fixes at the scan span.
     */
    public LocationClient(Context context, LocationClientOption option) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        requestLocation();
    }

    public void requestLocation() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                BDLocation location = locate();
                lastLocation = location;
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    /**
     * The last answer given, or null before the first.
     */
    public BDLocation getLastKnownLocation() {
        return lastLocation;
    }

    private static BDLocation locate() {
        String lon = System.getProperty(LONGITUDE_PROPERTY);
        String lat = System.getProperty(LATITUDE_PROPERTY);
        if (lon != null && lat != null) {
            try {
                return new BDLocation(BDLocation.TYPE_GPS_LOCATION, Double.parseDouble(lon.trim()), Double.parseDouble(lat.trim()));
            } catch (NumberFormatException ignored) {
                // not a number: no fix
            }
        }
        return new BDLocation(BDLocation.TYPE_CRITERIA_EXCEPTION, 0d, 0d);
    }
}
