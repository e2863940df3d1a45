/*
 * Keeps one process-wide map from string keys to lazily created LiveData channels, so pages can
 * exchange values by key alone. Each Channel counts its setValue calls and remembers, for each
 * observer, the count at the moment it subscribed.
 */
package com.meituan.sankuai.map.unity.lib.common;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面间的数据通道：同一个 key 对应同一个 LiveData，一处 setValue/postValue，各处 observe 收到。
 * observe 只收到开始观察之后发出的值；最后一个值仍可由 getValue 读到(页面打开时要看的状态由页面自己读)
 */
public final class DataCenter {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile DataCenter sInstance;

    private final Map<String, MutableLiveData<Object>> bus = new HashMap<>();

    private DataCenter() {
    }

    public static DataCenter getInstance() {
        if (sInstance == null) {
            synchronized (DataCenter.class) {
                if (sInstance == null) {
                    sInstance = new DataCenter();
                }
            }
        }
        return sInstance;
    }

    /**
     * The Class argument only fixes T; a key always maps to the same channel whatever type is
     * asked for, so the producers and consumers of a key must agree on its type.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> MutableLiveData<T> with(String key, Class<T> type) {
        MutableLiveData<Object> data = bus.get(key);
        if (data == null) {
            data = new Channel<>();
            bus.put(key, data);
        }
        return (MutableLiveData<T>) (MutableLiveData<?>) data;
    }

    public MutableLiveData<Object> with(String key) {
        return with(key, Object.class);
    }

    /**
     * 一个 key 的通道：观察者只收到它开始观察之后 set/post 的值，之前的值(如上一个页面的点击)不再交给它
     */
    private static final class Channel<T> extends MutableLiveData<T> {
        private int version;

        @Override
        public void setValue(T value) {
            version++;
            super.setValue(value);
        }

        @Override
        public void observe(@NonNull LifecycleOwner owner, @NonNull final Observer<T> observer) {
            final int since = version;
            super.observe(owner, new Observer<T>() {
                @Override
                public void onChanged(T value) {
                    // Example: if version is 2 when observe runs, since is 2, so LiveData's
                    // immediate delivery of the last value is dropped and the next setValue
                    // (version 3) gets through.
                    if (version > since) {
                        observer.onChanged(value);
                    }
                }
            });
        }
    }
}
