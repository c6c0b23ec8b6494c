/*
 * Replaces Android's numeric-address parse under Robolectric. Only a string that could be an IP
 * literal is passed to InetAddress.getByName; any other input, or a lookup failure, gives null
 * instead of an exception.
 */
package com.dorralin.grapecollege;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Android's numeric-address check as a device does it: only an IP literal parses. Robolectric's
 * own shadow resolves any host name, so the OSS SDK takes an endpoint like localhost for an IP and
 * asks for a Host header the app does not set; tests that use the object-storage stand-in add this
 * shadow.
 */
@Implements(className = "libcore.net.InetAddressUtils", isInAndroidSdk = false)
public class ShadowNumericInetAddressUtils {

    @Implementation
    protected static InetAddress parseNumericAddressNoThrow(String address) {
        // Digits and dots cover IPv4 and a colon marks IPv6, so "localhost" returns null here
        // without any name lookup.
        if (address == null || !(address.matches("[0-9.]+") || address.indexOf(':') >= 0)) {
            return null;
        }
        try {
            return InetAddress.getByName(address);
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
