package com.meituan.hotel.android.compat.template.base;

/**
 * Told by a loader when a load has ended: with the data, or with the error that stopped it. Both
 * do nothing unless overridden.
 */
public interface LoadCallback<D> {

    default void onLoadFinished(D data) {
    }

    default void onLoadFailed(Throwable error) {
    }
}
