// Stands in for the MSI runtime's network holder: keeps the client the host sets.
package com.meituan.msi.util;

public class NetworkUtils {
    private static volatile Object network;

    public static void setNetwork(Object client) {
        network = client;
    }

    public static Object getNetwork() {
        return network;
    }
}
