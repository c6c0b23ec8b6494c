// Stand-in for the Baidu location SDK's BDLocation (com.baidu.location), which is not to be had here.
package com.baidu.location;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One answer of a {@link LocationClient}: a position, or no fix (type 62, both coordinates 0). The
 * stand-in knows only the position, so the other details are empty.
 */
public class BDLocation {
    static final int TYPE_GPS_LOCATION = 61;
    static final int TYPE_CRITERIA_EXCEPTION = 62;

    private final int locType;
    private final double longitude;
    private final double latitude;
    private final String time;

    BDLocation(int locType, double longitude, double latitude) {
        this.locType = locType;
        this.longitude = longitude;
        this.latitude = latitude;
        this.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getTime() {
        return time;
    }

    public int getLocType() {
        return locType;
    }

    public float getRadius() {
        return 0f;
    }

    public float getSpeed() {
        return 0f;
    }

    public int getSatelliteNumber() {
        return 0;
    }

    public double getAltitude() {
        return 0d;
    }

    public float getDirection() {
        return 0f;
    }

    public String getAddrStr() {
        return null;
    }

    public int getOperators() {
        return 0;
    }

    public String getLocationDescribe() {
        return null;
    }

    public List<Poi> getPoiList() {
        return null;
    }
}
