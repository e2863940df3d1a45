/*
 * Maps server category ids to category constants, and tag types to label text and colour
 * resources. Each lookup compares exact strings and falls back to an "other", empty or zero value,
 * so unknown or null input never throws.
 */
package com.meituan.sankuai.map.unity.lib.utils;

import android.text.TextUtils;

import com.meituan.sankuai.map.unity.lib.R;

/**
 * POI 品类与标签
 */
public final class PoiCategoryUtils {

    public static final int CATEGORY_OTHER = 0;
    public static final int CATEGORY_FOOD = 1;
    public static final int CATEGORY_HOTEL = 2;
    public static final int CATEGORY_SCENIC = 3;

    public static final String TYPE_ID_FOOD = "217";
    public static final String TYPE_ID_HOTEL = "209";
    public static final String TYPE_ID_SCENIC = "2327";

    private PoiCategoryUtils() {
    }

    /**
     * 由品类 id 得到品类：美食 1、酒店 2、景点 3，其它 0
     */
    public static int getCategoryType(String typeId) {
        // TextUtils.equals accepts null, and none of the ids is null, so a null typeId falls
        // through to CATEGORY_OTHER.
        if (TextUtils.equals(typeId, TYPE_ID_FOOD)) {
            return CATEGORY_FOOD;
        }
        if (TextUtils.equals(typeId, TYPE_ID_HOTEL)) {
            return CATEGORY_HOTEL;
        }
        if (TextUtils.equals(typeId, TYPE_ID_SCENIC)) {
            return CATEGORY_SCENIC;
        }
        return CATEGORY_OTHER;
    }

    /**
     * 标签文案："pay" 买单、"group" 团购，其它为空串
     */
    public static String getTagLabel(String tagType) {
        // The literal is on the left, so a null tagType yields the empty string instead of
        // throwing; matching is case-sensitive, so "Pay" is not recognised.
        if ("pay".equals(tagType)) {
            return "买单";
        }
        if ("group".equals(tagType)) {
            return "团购";
        }
        return "";
    }

    /**
     * 标签颜色资源，不认识的类型为 0
     */
    public static int getTagColorRes(String tagType) {
        if ("pay".equals(tagType)) {
            return R.color.unity_tag_pay;
        }
        if ("group".equals(tagType)) {
            return R.color.unity_tag_group;
        }
        // 0 is never a valid Android resource id, so callers can tell an unknown tag apart from a
        // real colour.
        return 0;
    }
}
