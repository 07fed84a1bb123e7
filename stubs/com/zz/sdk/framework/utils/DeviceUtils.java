// Stand-in for the DSP ad SDK's DeviceUtils, which cannot be had: the device's own IPv4 address,
// read from its network interfaces.
package com.zz.sdk.framework.utils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class DeviceUtils {

    /** The first IPv4 address of an interface that is up and not loopback, or null when none is. */
    public static String getHostIP() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            LogUtils.i("DeviceUtils", "getHostIP: " + e);
        }
        return null;
    }
}
