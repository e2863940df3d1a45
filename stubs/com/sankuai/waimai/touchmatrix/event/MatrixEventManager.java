// Stand-in for the touch-matrix SDK's event queue: a view says it is finished with its message so the next one
// may show; the count of finished messages is kept.
package com.sankuai.waimai.touchmatrix.event;

import java.util.concurrent.atomic.AtomicInteger;

public class MatrixEventManager {
    private static final MatrixEventManager INSTANCE = new MatrixEventManager();
    private final AtomicInteger finished = new AtomicInteger();

    public static MatrixEventManager getInstance() {
        return INSTANCE;
    }

    public void notifyFinish() {
        finished.incrementAndGet();
    }

    public int getFinishCount() {
        return finished.get();
    }
}
