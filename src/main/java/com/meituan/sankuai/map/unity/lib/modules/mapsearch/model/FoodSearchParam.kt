package com.meituan.sankuai.map.unity.lib.modules.mapsearch.model

/**
 * The parameters of one food list search: keyword, city, sort, the position and extra query values.
 */
class FoodSearchParam {
    var keyword: String? = null
    var cityId: String? = null
    var sortType: Int = 0
    var lat: Double? = null
    var lng: Double? = null
    var flag: Boolean = false
    var extras: Map<String, String>? = null
}
