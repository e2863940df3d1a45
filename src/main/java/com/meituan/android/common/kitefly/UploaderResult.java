package com.meituan.android.common.kitefly;

/**
 * What one upload came to: whether the server took the batch, and the bytes sent.
 */
class UploaderResult {
    boolean isResult;
    long traffic;
}
