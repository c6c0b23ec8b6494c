/*
 * Stand-in for the Umeng share SDK's com.umeng.socialize.Config (the share SDK can't be had here; see
 * DESIGN "Stand-ins").
 */
package com.umeng.socialize;

public class Config {
    /**
     * Debug output switch of the share SDK.
     */
    public static boolean DEBUG = false;
}
