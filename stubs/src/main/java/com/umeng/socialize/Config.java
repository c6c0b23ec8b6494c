/*
 * Stand-in for the Umeng share SDK's com.umeng.socialize.Config (the share SDK can't be had here, so
 * a plain stand-in lets the app's code run).
 */
package com.umeng.socialize;

public class Config {
    /**
     * Debug output switch of the share SDK.
     */
    public static boolean DEBUG = false;
}
