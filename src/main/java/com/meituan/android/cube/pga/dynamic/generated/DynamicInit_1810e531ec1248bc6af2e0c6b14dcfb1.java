/*
 * Registers ten native component providers with the shared DynamicComponentRegistry singleton when
 * init() runs, pairing each string key with a newly constructed provider object. The keys are
 * literal strings, so a component is found only under the exact spelling written here. init()
 * holds no state of its own; each call builds a fresh set of providers and registers them again
 * under the same ten keys.
 */
package com.meituan.android.cube.pga.dynamic.generated;

import com.meituan.android.cube.pga.dynamic.DynamicComponentRegistry;
import com.meituan.android.cube.pga.dynamic.IDynamicInit;

public class DynamicInit_1810e531ec1248bc6af2e0c6b14dcfb1 implements IDynamicInit {
    @Override
    public void init() {
        // Each line fetches the singleton anew and passes a new provider instance, so no provider
        // object is shared between keys or between calls to init().
        DynamicComponentRegistry.getInstance().register("thh_markting_header_element_native_young_style",new HeaderElementYoungStyleProvider());
        DynamicComponentRegistry.getInstance().register("thh_markting_header_element_native_white_style",new HeaderElementWhiteStyleProvider());
        DynamicComponentRegistry.getInstance().register("thh_markting_header_element_native",new HeaderElementProvider());
        DynamicComponentRegistry.getInstance().register("thh_markting_header_element_native_b_young_style",new HeaderElementBYoungStyleProvider());
        DynamicComponentRegistry.getInstance().register("mt_mall_home_top_list",new HomeTopListProvider());
        DynamicComponentRegistry.getInstance().register("thh_markting_tab_element_native",new TabElementProvider());
        DynamicComponentRegistry.getInstance().register("thh_markting_tab_element_native_young_style",new TabElementYoungStyleProvider());
        DynamicComponentRegistry.getInstance().register("thh_markting_tab_element_native_white_style",new TabElementWhiteStyleProvider());
        DynamicComponentRegistry.getInstance().register("mtm_native_view_pager_tab_list",new ViewPagerTabListProvider());
        DynamicComponentRegistry.getInstance().register("mt_mall_home_more_tab_list",new HomeMoreTabListProvider());
    }
}
