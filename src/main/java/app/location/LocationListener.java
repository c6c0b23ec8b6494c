/*
 * Callback for a new fix, with longitude first and latitude second, both as floats.
 */
package app.location;

public interface LocationListener {
    void onLocationUpdate(float longitude, float latitude);
}
