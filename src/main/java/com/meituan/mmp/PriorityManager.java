package com.meituan.mmp;

/**
 * API priority settings the engine keeps; the host keeps the engine's defaults.
 */
class PriorityManager {
    static PriorityManager create() {
        return new PriorityManager();
    }
}
