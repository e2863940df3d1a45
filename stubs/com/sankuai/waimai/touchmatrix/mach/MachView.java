// Stand-in for the touch-matrix SDK's Mach view: the view holding one message module's template id.
package com.sankuai.waimai.touchmatrix.mach;

import android.content.Context;
import android.widget.FrameLayout;

public class MachView extends FrameLayout {
    private final String templateId;

    public MachView(Context context, String templateId) {
        super(context);
        this.templateId = templateId;
    }

    public String getTemplateId() {
        return templateId;
    }
}
