package com.sankuai.meituan.mtmall.main.marketing.invalidexposureinteraction.container;

import android.app.Activity;

import com.sankuai.waimai.mach.container.BaseMachContainer;

/**
 * Renders the right floater's Mach module for a page.
 */
public class RightMachContainer extends BaseMachContainer {

    public RightMachContainer(Activity activity, String pageUniqueKey) {
        super(activity, pageUniqueKey);
    }
}
