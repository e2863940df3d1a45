/*
 * A show flag and its text; Guide counts the favorite as visible only when show is 1.
 */
package com.meituan.sankuai.map.unity.lib.models.base

import com.meituan.sankuai.map.unity.lib.base.BaseModel

class Favorite : BaseModel() {
    var show: Int = 0
    var text: String = ""
}
