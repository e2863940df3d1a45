/*
 * Maps the Mach template tag mtmall-selling-point to a new SellingPointComponent each time the
 * engine asks for one.
 */
package com.sankuai.meituan.mtmall.platform.container.mach.compoments.sellingpoint;

import com.sankuai.waimai.mach.ITagProcessor;

public class MTMSellingPointTagProcessor implements ITagProcessor {
    @Override
    public com.sankuai.waimai.mach.component.base.a createComponent() {
        return new SellingPointComponent();
    }

    @Override
    public String getTagName() {
        return "mtmall-selling-point";
    }
}
