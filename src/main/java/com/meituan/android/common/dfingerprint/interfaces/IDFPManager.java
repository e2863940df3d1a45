package com.meituan.android.common.dfingerprint.interfaces;

import android.content.Context;

/**
 * What the collection workers need from the fingerprint manager that runs them.
 */
public interface IDFPManager {
    Context getContext();
}
