/*
 * Stand-in for the Umeng share SDK's com.umeng.socialize.PlatformConfig (the share SDK can't be had
 * here). No platform is reached, so the keys are not used.
 */
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String id, String secret) {
    }

    public static void setQQZone(String id, String key) {
    }
}
