/*
 * Logs each render outcome of an IM card under its tag, naming the Mach bundle's id so failures
 * can be traced to a template.
 */
package com.sankuai.meituan.mtmall.im.mach;

import com.sankuai.meituan.mtmall.platform.base.log.Logger;
import com.sankuai.waimai.mach.Mach;

/**
 * Logs how an IM card's render went, naming the card's template.
 */
public class MachRenderListener extends com.sankuai.waimai.mach.container.MachRenderListener {

    private final Mach mach;

    public MachRenderListener(Mach mach) {
        this.mach = mach;
    }

    private String templateId() {
        // Returns the text "null" when there is no Mach or no bundle yet, so logging a failure
        // that happens before the bundle loads does not throw.
        return mach == null || mach.getBundle() == null ? "null" : mach.getBundle().getMachId();
    }

    @Override
    public void onMachRenderSuccess() {
        Logger.info("MachRenderListener", "render success: " + templateId());
    }

    @Override
    public void onRenderFailure() {
        Logger.info("MachRenderListener", "render failure: " + templateId());
    }

    @Override
    public void onBundleLoadFailure() {
        Logger.info("MachRenderListener", "bundle load failure: " + templateId());
    }

    @Override
    public void onInputParamsError() {
        Logger.info("MachRenderListener", "input params error: " + templateId());
    }
}
