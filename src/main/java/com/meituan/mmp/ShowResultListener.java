package com.meituan.mmp;

/**
 * Listener the engine keeps for API results shown to the user; the host adds no behaviour.
 */
class ShowResultListener {
    static ShowResultListener create() {
        return new ShowResultListener();
    }
}
