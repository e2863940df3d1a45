package com.sankuai.meituan.mtmall.main.marketing.invalidexposureinteraction.container;

import android.app.Activity;

import com.sankuai.waimai.mach.container.BaseMachContainer;

/**
 * Renders the center floater's Mach module for a page.
 */
public class CenterMachContainer extends BaseMachContainer {

    public CenterMachContainer(Activity activity, String pageUniqueKey) {
        super(activity, pageUniqueKey);
    }
}
