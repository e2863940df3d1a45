// Stands in for the mini-program engine's host initializer contract.
package com.meituan.mmp.main;

import android.content.Context;

public interface MMPHostInitializer {
    void init(Context context);
}
