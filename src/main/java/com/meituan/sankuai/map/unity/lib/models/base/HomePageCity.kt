/*
 * Defaults to fixed coordinates, a city name and an id, so a new instance already holds a full
 * city before anything is assigned.
 */
package com.meituan.sankuai.map.unity.lib.models.base

class HomePageCity {
    var lat: Double = 39.9059631
    var lng: Double = 116.397384
    var cityName: String = "北京"
    var cityId: Long = 1L
}
