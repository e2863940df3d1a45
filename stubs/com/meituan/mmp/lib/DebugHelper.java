// Stand-in for the mini-program engine's DebugHelper: the engine's debug switch (obfuscated field a, read by b()).
package com.meituan.mmp.lib;

public class DebugHelper {
    public static volatile boolean a;

    public static boolean b() {
        return a;
    }
}
