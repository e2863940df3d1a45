/*
 * The page config serialized into the page_config link parameter; it is made only through
 * Companion.create, since the constructor is package-private.
 */
package com.meituan.sankuai.map.unity.lib.mrn.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * RN 检索页的页面配置：检索用途、检索框轮播文案与快捷入口
 */
@Keep
public class MrnPageConfig {
    public static final Companion Companion = new Companion();

    public String target;
    @SerializedName("search_areas")
    public List<Object> searchAreas;
    @SerializedName("shortcut_areas")
    public List<Object> shortcutAreas;

    MrnPageConfig(String target, List<?> searchAreas, List<?> shortcutAreas) {
        this.target = target;
        // Both lists are copied into new ArrayLists: a null list becomes an empty one, so the JSON
        // holds [] rather than dropping the field, and later changes to the caller's list do not
        // reach the config; the elements themselves are shared.
        this.searchAreas = searchAreas == null ? new ArrayList<>() : new ArrayList<Object>(searchAreas);
        this.shortcutAreas = shortcutAreas == null ? new ArrayList<>() : new ArrayList<Object>(shortcutAreas);
    }

    public static final class Companion {
        private Companion() {
        }

        public MrnPageConfig create(String target, List<?> searchAreas, List<?> shortcutAreas) {
            return new MrnPageConfig(target, searchAreas, shortcutAreas);
        }
    }
}
