// Stand-in for the Mach engine's custom tag processor: names a template tag and makes its component.
package com.sankuai.waimai.mach;

public interface ITagProcessor {
    com.sankuai.waimai.mach.component.base.a createComponent();

    String getTagName();
}
