// Stand-in for the Baidu location SDK's BDLocationListener (com.baidu.location), which is not to be had here.
package com.baidu.location;

/**
 * Hears the fixes of a {@link LocationClient}, on the main thread.
 */
public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);

    void onConnectHotSpotMessage(String message, int type);
}
