/*
 * Reports the device's local IPv4 address by walking its network interfaces, and its network type
 * by handing off to StringUtil.
 */
package com.hg.tv.util;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * Network helpers.
 */
public class NetUtils {

    /** The device's first non-loopback IPv4 address, or "" when there is none. */
    public static String getIP(Context context) {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // The null check covers an enumeration that is absent when no interfaces are found.
            while (interfaces != null && interfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    // Loopback and IPv6 addresses are skipped; the first match in interface order
                    // wins, so with several networks up the result follows that order.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // An exception is logged and ends the search, giving "" as when no address exists.
            Logi.e(e);
        }
        return "";
    }

    /** "MOBILE", "WIFI" or "" (see StringUtil.getNetState). */
    public static String getNetworkState(Context context) {
        return StringUtil.getNetState(context);
    }
}
