/*
 * Groups optional guide entries and works out, for each one, whether it is shown and what its text
 * is. A null entry counts as hidden and gives empty text.
 */
package com.meituan.sankuai.map.unity.lib.models.base

import com.meituan.sankuai.map.unity.lib.base.BaseModel

class Guide : BaseModel() {
    var changeAddress: GuessChangeAddress? = null
    var landmark: LandMark? = null
    var nearby: Nearby? = null
    var fav: Favorite? = null
    var checkbus: CheckBus? = null

    fun isLandMarkShow(): Boolean = landmark != null && 1 == landmark?.show
    fun isNearbyShow(): Boolean = nearby != null && 1 == nearby?.show
    fun isFavShow(): Boolean = fav != null && 1 == fav?.show
    /**
     * This check also needs non-empty text, so show 1 with empty text returns false.
     */
    fun isCheckBus(): Boolean = checkbus != null && 1 == checkbus?.show && !checkbus?.text.isNullOrEmpty()

    fun getLandMarkText(): String = landmark?.text ?: ""
    fun getNearbyText(): String = nearby?.text ?: ""
    fun getFavoriteText(): String = fav?.text ?: ""
}
