/*
 * Maps the Mach template tag mtmall-tag to a new MTMMachTagComponent each time the engine asks for
 * a component.
 */
package com.sankuai.meituan.mtmall.platform.container.mach.compoments.tag;

import com.sankuai.waimai.mach.ITagProcessor;

public class MTMMachTagViewTagProcessor implements ITagProcessor {

    @Override
    public com.sankuai.waimai.mach.component.base.a createComponent() {
        return new MTMMachTagComponent();
    }

    @Override
    public String getTagName() {
        return "mtmall-tag";
    }
}
