package com.meituan.android.common.dfingerprint.collection.workers;

import android.content.Context;

import com.meituan.android.common.dfingerprint.interfaces.IDFPManager;
import com.meituan.android.common.dfingerprint.utils.log.DFPLog;

/**
 * Base of the collection workers: keeps the manager's context and reports what a collection
 * throws.
 */
public class BaseWorker {
    public static final String UNKNOWN = "unknown";

    protected IDFPManager mManager;
    protected Context mContext;

    public BaseWorker(IDFPManager manager) {
        mManager = manager;
        if (manager != null) {
            mContext = manager.getContext();
        }
    }

    protected void report(Throwable t) {
        DFPLog.error(t);
    }
}
