package com.sankuai.waimai.niffler;

/**
 * Holds the niffler core the host set up; null until then.
 */
public final class NifflerHolder {

    private static volatile NifflerCore niffler;

    private NifflerHolder() {
    }

    public static NifflerCore getNiffler() {
        return niffler;
    }

    public static void setNiffler(NifflerCore core) {
        niffler = core;
    }
}
