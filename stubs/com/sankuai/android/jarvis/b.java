// Stand-in for the jarvis thread-pool SDK's factory (obfuscated b): named fixed thread pools.
package com.sankuai.android.jarvis;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class b {
    private b() {
    }

    /** A pool of threads threads, named after name. */
    public static ExecutorService a(final String name, int threads) {
        final AtomicInteger count = new AtomicInteger();
        return Executors.newFixedThreadPool(threads, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, name + "-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    /** A single named thread: tasks run one after another in the order given. */
    public static ExecutorService a(String name) {
        return a(name, 1);
    }
}
