/*
 * Registers twenty-one component objects with the DynamicManager singleton when init is called
 * through IDynamicInit, each under its own string key. Every call builds a new instance and hands
 * it over under a fixed key literal. Nothing is returned and this class keeps no state.
 */
package com.meituan.android.cube.pga.dynamic.generated;

import com.meituan.android.cube.pga.dynamic.DynamicManager;
import com.meituan.android.cube.pga.dynamic.IDynamicInit;

public class DynamicInit_fd359f04e73fd04b5f21870642256640 implements IDynamicInit {
    @Override
    public void init() {
        // Each line fetches the singleton again instead of holding it in a local, so every
        // registration goes to whatever instance getInstance returns at that moment.
        DynamicManager.getInstance().register("mtm_native_header_banner", new NativeHeaderBanner());
        DynamicManager.getInstance().register("mt_mall_home_top_list", new MallHomeTopList());
        // These two feed tab keys differ only by the trailing 2 and are bound to different
        // classes, so the exact literal decides which object is registered.
        DynamicManager.getInstance().register("thh-marketing-feed-tab", new MarketingFeedTab());
        DynamicManager.getInstance().register("thh-marketing-feed-tab2", new MarketingFeedTab2());
        DynamicManager.getInstance().register("mtm_native_guide_type", new NativeGuideType());
        // Keys are used verbatim, including the thh_markting spelling, so changing any character
        // registers the object under a different key.
        DynamicManager.getInstance().register("thh_markting_sliding_bar_element_native_young_style", new SlidingBarElementNativeYoungStyle());
        DynamicManager.getInstance().register("thh_markting_tab_element_native_young_style_new_struct", new TabElementNativeYoungStyleNewStruct());
        DynamicManager.getInstance().register("thh_markting_tab_element_native_young_style", new TabElementNativeYoungStyle());
        DynamicManager.getInstance().register("thh_markting_tab_element_native_white_style", new TabElementNativeWhiteStyle());
        DynamicManager.getInstance().register("thh_markting_tab_element_native", new TabElementNative());
        // Four view pager tab list variants follow, and the plain and new_struct keys are separate
        // entries with separate classes.
        DynamicManager.getInstance().register("mtm_native_view_pager_tab_list", new ViewPagerTabList());
        DynamicManager.getInstance().register("mt_mall_home_more_tab_list", new MallHomeMoreTabList());
        DynamicManager.getInstance().register("mtm_native_view_pager_double_tab_list", new ViewPagerDoubleTabList());
        DynamicManager.getInstance().register("mtm_native_view_pager_tab_list_new_struct", new ViewPagerTabListNewStruct());
        DynamicManager.getInstance().register("mtm_native_feed_list", new FeedList());
        // Six header element variants come last, and each style suffix has its own class.
        DynamicManager.getInstance().register("thh_markting_header_element_native_white_style", new HeaderElementNativeWhiteStyle());
        DynamicManager.getInstance().register("thh_markting_header_element_native_guide_style_mach", new HeaderElementNativeGuideStyleMach());
        DynamicManager.getInstance().register("thh_markting_header_element_native", new HeaderElementNative());
        DynamicManager.getInstance().register("thh_markting_header_element_native_b_young_style", new HeaderElementNativeBYoungStyle());
        DynamicManager.getInstance().register("thh_markting_header_element_native_young_style", new HeaderElementNativeYoungStyle());
        DynamicManager.getInstance().register("thh_markting_header_element_native_guide_style", new HeaderElementNativeGuideStyle());
    }
}
