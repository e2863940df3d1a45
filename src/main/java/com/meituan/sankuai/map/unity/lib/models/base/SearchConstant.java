/*
 * String constants used as search and route request values: ordering keys, search scopes, travel
 * modes, route strategies and data sources. The private constructor throws, so no instance can be
 * created, not even through reflection. Each nested annotation has source retention and declares
 * no members, so it exists only in source and does not restrict values to these constants.
 */
package com.meituan.sankuai.map.unity.lib.models.base;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class SearchConstant {
    /**
     * Throwing here, not just hiding the constructor, blocks instantiation by reflection as well.
     */
    private SearchConstant() {

        throw new UnsupportedOperationException("Utility should not be Instance");
    }
    /**
     * Ordering keys, lowercase unlike most other values here.
     */
    public static final String DISTANCE = "distance";
    public static final String WEIGHT = "weight";
    public static final String BASE = "BASE";
    public static final String ALL = "ALL";
    /**
     * The only value here written as a Chinese word rather than an uppercase key, so comparisons
     * against it must use this exact text.
     */
    public static final String BUSINESS_AREA = "商圈";
    public static final String HOTEL = "HOTEL";
    public static final String WAIMAI = "WAIMAI";
    public static final String RETALL = "RETALL";
    public static final String CATEGORY = "category";
    /**
     * Travel-mode values; DRIVING, WALKING, TRANSIT and RIDING share this list with search scopes
     * such as CITY and NEARBY.
     */
    public static final String DRIVING = "DRIVING";
    public static final String CITY = "CITY";
    public static final String ADMIN = "ADMIN";
    public static final String WAIMAI_ADDR = "WAIMAI_ADDR";
    public static final String WAIMAI_POI = "WAIMAI_POI";
    public static final String WALKING = "WALKING";
    public static final String TRANSIT = "TRANSIT";
    public static final String GUESS = "GUESS";
    public static final String NEARBY = "NEARBY";
    public static final String RIDING = "RIDING";
    public static final String GENERAL = "GENERAL";
    /**
     * Marker annotation with no members, kept in source only.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface OrderBy {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {
    }


    @Retention(RetentionPolicy.SOURCE)
    public @interface DrivingStrategy {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface RidingStrategy {
    }
    public static final String MTMOTORBIKE = "MTMOTORBIKE";// 电动车
    public static final String MTBIKE = "MTBIKE";//自行车

    @Retention(RetentionPolicy.SOURCE)
    public @interface WalkingStrategy {
    }

    /**
     * Route strategy values; AVOID_TOLLROAD and the transit preferences share one flat list.
     */
    public static final String FASTEST = "FASTEST";
    public static final String SHORTEST = "SHORTEST";
    public static final String LESS_WALK = "LESS_WALK";
    public static final String LESS_TRANSFER = "LESS_TRANSFER";
    public static final String AVOID_TOLLROAD = "AVOID_TOLLROAD";

    @Retention(RetentionPolicy.SOURCE)
    public @interface TransitStrategy {
    }

    /**
     * An extension strategy value, declared next to the ExtensionsStrategy marker.
     */
    public static final String NIGHT_ENABLE = "NIGHT_ENABLE";

    @Retention(RetentionPolicy.SOURCE)
    public @interface ExtensionsStrategy {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface FilterName {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface FilterValue {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ScenarioTip {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ScenarioTextRegeo {
    }


    @Retention(RetentionPolicy.SOURCE)
    public @interface ScenarioRegeo {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ScenarioPoi {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface REGION {
    }

    /**
     * CHUXING_SUGG and CHUXING are scenario values; DEFAULT_SOURCE and TENGXUN_SOURCE name data
     * sources with mixed-case text.
     */
    public static final String CHUXING_SUGG = "CHUXING_SUGG";
    public static final String DEFAULT_SOURCE = "Meituan";
    public static final String TENGXUN_SOURCE = "Tengxun";
    public static final String CHUXING = "CHUXING";

}
