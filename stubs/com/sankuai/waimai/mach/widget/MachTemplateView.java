// Stand-in for the view the Mach engine draws for a rendered template: it holds the template bundle and the
// data it was rendered with (the template itself is not drawn); emitJsEvent stands for the template's script
// raising an event.
package com.sankuai.waimai.mach.widget;

import android.content.Context;
import android.view.View;

import com.sankuai.waimai.mach.Mach;
import com.sankuai.waimai.mach.manager.cache.BundleInfo;

import java.util.Map;

public class MachTemplateView extends View {
    private final Mach mach;
    private final BundleInfo bundle;
    private final Map<String, Object> renderData;

    public MachTemplateView(Context context, Mach mach, BundleInfo bundle, Map<String, Object> renderData) {
        super(context);
        this.mach = mach;
        this.bundle = bundle;
        this.renderData = renderData;
        setContentDescription(bundle == null ? null : bundle.getMachId());
    }

    public BundleInfo getBundle() {
        return bundle;
    }

    public Map<String, Object> getRenderData() {
        return renderData;
    }

    public void emitJsEvent(String event, Map<String, Object> args) {
        mach.dispatchJsEvent(event, args);
    }
}
