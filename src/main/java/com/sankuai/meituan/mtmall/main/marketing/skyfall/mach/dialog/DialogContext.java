package com.sankuai.meituan.mtmall.main.marketing.skyfall.mach.dialog;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Map;

/**
 * What a dialog module may do with the dialog that hosts it.
 */
public interface DialogContext {
    void dismiss();

    @Nullable
    DynamicDialog.MachEventListener getListener();

    void show();

    @NonNull
    Map<String, Object> getEnvParams();
}
