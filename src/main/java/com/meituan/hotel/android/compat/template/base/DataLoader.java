package com.meituan.hotel.android.compat.template.base;

/**
 * Loads the data of a list and reports it to its callback.
 */
public interface DataLoader<D> {

    void setCallback(LoadCallback<D> callback);

    void load();
}
