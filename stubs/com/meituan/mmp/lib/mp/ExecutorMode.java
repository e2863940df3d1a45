// Stands in for the mini-program engine's choice of thread for a task.
package com.meituan.mmp.lib.mp;

public enum ExecutorMode {
    MAIN
}
