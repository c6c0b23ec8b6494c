// Stand-in for the Baidu location SDK's Poi (com.baidu.location), which is not to be had here.
package com.baidu.location;

/**
 * A place near a fix. The stand-in knows no places, so {@link BDLocation#getPoiList()} has none.
 */
public interface Poi {

    String getId();

    String getName();

    double getRank();
}
