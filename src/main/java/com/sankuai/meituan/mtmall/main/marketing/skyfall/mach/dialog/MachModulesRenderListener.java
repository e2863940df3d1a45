package com.sankuai.meituan.mtmall.main.marketing.skyfall.mach.dialog;

/**
 * Result of rendering a dialog module.
 */
public interface MachModulesRenderListener {
    void onRenderFailed(DialogModuleMachContainer container, int errorCode, Throwable exception);

    void onRenderSuccess(DialogModuleMachContainer container);
}
