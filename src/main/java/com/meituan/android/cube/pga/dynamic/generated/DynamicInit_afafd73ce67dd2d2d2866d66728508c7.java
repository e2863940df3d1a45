/*
 * Registers ten view implementations with the DynamicViewRegistry singleton, each under its own
 * string key, when init is called. Every view object is constructed during init rather than when a
 * key is later looked up. The keys form families: three tab-element styles, four header-element
 * styles, and three standalone lists.
 */
package com.meituan.android.cube.pga.dynamic.generated;

import com.meituan.android.cube.pga.dynamic.IDynamicInit;

public class DynamicInit_afafd73ce67dd2d2d2866d66728508c7 implements IDynamicInit {
    @Override
    public void init() {
        // Each line fetches the registry singleton again and passes a fresh instance, so calling
        // init twice registers new objects under the same keys.
        com.meituan.android.cube.pga.dynamic.DynamicViewRegistry.getInstance().register("mtm_native_view_pager_tab_list", new NativeViewPagerTabList());
        com.meituan.android.cube.pga.dynamic.DynamicViewRegistry.getInstance().register("mt_mall_home_more_tab_list", new MallHomeMoreTabList());
        // The default, white and young tab-element variants differ only by suffix, and the suffix
        // selects the class registered.
        com.meituan.android.cube.pga.dynamic.DynamicViewRegistry.getInstance().register("thh_markting_tab_element_native_white_style", new MarketingTabElementNativeWhiteStyle());
        com.meituan.android.cube.pga.dynamic.DynamicViewRegistry.getInstance().register("thh_markting_tab_element_native", new MarketingTabElementNative());
        com.meituan.android.cube.pga.dynamic.DynamicViewRegistry.getInstance().register("thh_markting_tab_element_native_young_style", new MarketingTabElementNativeYoungStyle());
        com.meituan.android.cube.pga.dynamic.DynamicViewRegistry.getInstance().register("mt_mall_home_top_list", new MallHomeTopList());
        // The header family has one more variant than the tab family, the b_young style, each with
        // its own class.
        com.meituan.android.cube.pga.dynamic.DynamicViewRegistry.getInstance().register("thh_markting_header_element_native_b_young_style", new MarketingHeaderElementNativeBYoungStyle());
        com.meituan.android.cube.pga.dynamic.DynamicViewRegistry.getInstance().register("thh_markting_header_element_native", new MarketingHeaderElementNative());
        com.meituan.android.cube.pga.dynamic.DynamicViewRegistry.getInstance().register("thh_markting_header_element_native_white_style", new MarketingHeaderElementNativeWhiteStyle());
        com.meituan.android.cube.pga.dynamic.DynamicViewRegistry.getInstance().register("thh_markting_header_element_native_young_style", new MarketingHeaderElementNativeYoungStyle());
    }
}
