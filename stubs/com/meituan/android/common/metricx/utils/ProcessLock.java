// Stands in for the metrics base SDK's ProcessLock: a lock shared by the app's processes (a file lock in the
// cache folder) that a thread may take again while it holds it.
package com.meituan.android.common.metricx.utils;

import android.content.Context;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A thread's first lock takes the file lock and its last close frees it; close each handle on the
 * thread that made it, or ReentrantLock.unlock throws.
 */
public class ProcessLock {
    private static final ReentrantLock THREAD_LOCK = new ReentrantLock();
    private static RandomAccessFile lockFile;
    private static FileLock fileLock;

    private boolean closed;

    private ProcessLock() {
    }

    public static ProcessLock lock(Context context) throws Exception {
        THREAD_LOCK.lock();
        try {
            if (THREAD_LOCK.getHoldCount() == 1) {
                File file = new File(context.getCacheDir(), "metricx_process.lock");
                lockFile = new RandomAccessFile(file, "rw");
                fileLock = lockFile.getChannel().lock();
            }
        } catch (Exception e) {
            release();
            throw e;
        }
        return new ProcessLock();
    }

    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        release();
    }

    private static void release() {
        try {
            if (THREAD_LOCK.getHoldCount() == 1) {
                try {
                    if (fileLock != null) {
                        fileLock.release();
                    }
                    if (lockFile != null) {
                        lockFile.close();
                    }
                } catch (Exception ignored) {
                }
                fileLock = null;
                lockFile = null;
            }
        } finally {
            THREAD_LOCK.unlock();
        }
    }
}
