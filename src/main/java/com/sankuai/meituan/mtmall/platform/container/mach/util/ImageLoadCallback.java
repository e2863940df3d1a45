package com.sankuai.meituan.mtmall.platform.container.mach.util;

/**
 * Told how a Mach image load ended, with its report.
 */
public interface ImageLoadCallback {
    void onLoadSuccess(LoadReporter reporter);

    void onLoadFailed(int errorCode, Exception exception, LoadReporter reporter);
}
