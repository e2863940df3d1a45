// Stands in for the mini-program engine's network setup: keeps the network client the host hands over.
package com.meituan.mmp.main;

public class MMPNetwork {
    private static volatile Object network;

    public static void init(Object nvNetwork) {
        network = nvNetwork;
    }

    public static Object getNetwork() {
        return network;
    }
}
