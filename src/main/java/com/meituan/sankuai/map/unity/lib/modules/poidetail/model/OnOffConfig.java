/*
 * Holds the map channel's switches and sub-configs: search page sizes, route page and banner
 * configs, and four boolean switches that are on unless set otherwise. toJsonString serialises the
 * whole object with Gson, private fields included. The four int setters map 1 to on and any other
 * value to off.
 */
package com.meituan.sankuai.map.unity.lib.modules.poidetail.model;

import android.support.annotation.Keep;

import com.google.gson.Gson;
import com.meituan.sankuai.map.unity.lib.models.base.BannerConfig;
import com.meituan.sankuai.map.unity.lib.models.base.EBikeModelConfig;
import com.meituan.sankuai.map.unity.lib.models.base.GuessConfig;

/**
 * 地图频道总开关(服务端下发，本地以 JSON 缓存)
 */
@Keep
public class OnOffConfig {

    /**
     * 检索结果页配置
     */
    @Keep
    public static class MapSearchConfig {
        public int list_status_4_food;
        public int pagesize_4_food = 15;
        public int pagesize = 15;
        public int show_custom_filter = 1;
    }

    public MapSearchConfig mapSearchConfig;
    public GuessConfig guessConfig;
    private EBikeModelConfig routePage;
    private BannerConfig banners;
    private boolean cross_town = true;
    private boolean show_history_record = true;
    private boolean show_user_loc = true;
    private boolean show_map_sel = true;

    public EBikeModelConfig getRoutePage() {
        // A missing routePage yields a new default EBikeModelConfig on each call, never null, so
        // changes made to that returned object are not kept.
        return routePage == null ? new EBikeModelConfig() : routePage;
    }

    public BannerConfig getBanners() {
        return banners;
    }

    public boolean getCross_town() {
        return cross_town;
    }

    public boolean getShow_history_record() {
        return show_history_record;
    }

    public boolean getShow_user_loc() {
        return show_user_loc;
    }

    public boolean getShow_map_sel() {
        return show_map_sel;
    }

    // the developer tools set the search page's switches as 1 (on) or 0 (off)

    public void setCross_town(int value) {
        // Only 1 turns the switch on; 0, 2 or -1 all turn it off.
        cross_town = value == 1;
    }

    public void setShow_history_record(int value) {
        show_history_record = value == 1;
    }

    public void setShow_user_loc(int value) {
        show_user_loc = value == 1;
    }

    public void setShow_map_sel(int value) {
        show_map_sel = value == 1;
    }

    public String toJsonString() {
        return new Gson().toJson(this);
    }
}
