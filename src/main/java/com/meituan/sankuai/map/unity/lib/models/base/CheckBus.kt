/*
 * A show flag and its text; Guide counts it as visible only when show is 1.
 */
package com.meituan.sankuai.map.unity.lib.models.base

import com.meituan.sankuai.map.unity.lib.base.BaseModel

class CheckBus : BaseModel() {
    var show: Int = 0
    var text: String = ""
}
