/*
 * Finds a local IPv4 address by scanning every network interface and its addresses in enumeration
 * order, returning the first match.
 */
package eu.wellevex.sdklite.video.network;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class NetworkInfo {

    /**
     * The device's first IPv4 address that is not a loopback one, or null when it has none.
     */
    public static String getNetworkAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException | NullPointerException ignored) {
        }
        // Reached when no interface has a non-loopback IPv4 address, when enumeration throws
        // SocketException, or when getNetworkInterfaces returns null and Collections.list throws
        // NullPointerException.
        return null;
    }
}
