// Stands in for the mini-program engine's cross-process task: run in the named process (here always this one).
package com.meituan.mmp.lib.mp.ipc;

public abstract class IPCTask<P, R> {
    public abstract R execute(P[] params);

    public R invokeIn(String process, P[] params) {
        return execute(params);
    }
}
