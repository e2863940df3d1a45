// Stand-in for the Mach container's render listener. The container reports through the onMach* methods; each
// passes on to the short-named one by default, so a listener may override either spelling.
package com.sankuai.waimai.mach.container;

public abstract class MachRenderListener {
    public void onMachRenderSuccess() {
    }

    public void onMachRenderFailure() {
        onRenderFailure();
    }

    public void onMachBundleLoadFailure() {
        onBundleLoadFailure();
    }

    public void onInputParamsError() {
    }

    public void onRenderFailure() {
    }

    public void onBundleLoadFailure() {
    }
}
