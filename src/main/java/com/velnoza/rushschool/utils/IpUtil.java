/*
 * Scans every network interface and its addresses in enumeration order and returns the first
 * non-loopback address whose text form is IPv4, so IPv6 addresses are passed over.
 */
package com.velnoza.rushschool.utils;

import org.apache.http.conn.util.InetAddressUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * 本机IP地址
 * 
 */
public class IpUtil {

    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                	InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                    	String hostAddress = inetAddress.getHostAddress();
                        boolean isIPv4 = InetAddressUtils.isIPv4Address(hostAddress);
                        if (isIPv4) {
                            return hostAddress;
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
        // Reached when no such address exists or the scan throws, since the catch swallows any
        // exception; callers must treat an empty result as no address.
        return "";
    }
}
