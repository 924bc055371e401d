// Stand-in for com.hpplay.sdk.source.common.utils.HapplayUtils of the screen-cast SDK (not served):
// local network address and time formatting helpers.
package com.hpplay.sdk.source.common.utils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Locale;

public final class HapplayUtils {
    private HapplayUtils() {
    }

    /** The first non-loopback IPv4 address of this device, or "" when there is none. */
    public static String getLoaclIp() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException | RuntimeException e) {
            return "";
        }
        return "";
    }

    /** How many host addresses the local /24 network has (0 without a local address). */
    public static int getHostCount() {
        return getLoaclIp().isEmpty() ? 0 : 254;
    }

    /** The i-th host address (0-based) of the local /24 network, or "" without a local address. */
    public static String getIpStr(int i) {
        String ip = getLoaclIp();
        int dot = ip.lastIndexOf('.');
        if (dot < 0 || i < 0 || i >= 254) {
            return "";
        }
        return ip.substring(0, dot + 1) + (i + 1);
    }

    /** Milliseconds as "HH:MM:SS". */
    public static String millisToFormat(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }
}
