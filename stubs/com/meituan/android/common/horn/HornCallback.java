// Stand-in for the Horn config SDK's change callback.
package com.meituan.android.common.horn;

public interface HornCallback {
    void onChanged(boolean isSuccess, String config);
}
