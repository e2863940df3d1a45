/*
 * An index, text and key, which default to zero and empty strings until they are set.
 */
package com.meituan.sankuai.map.unity.lib.models.base

import com.meituan.sankuai.map.unity.lib.base.BaseModel

class ShowItem : BaseModel() {
    var index: Int = 0
    var text: String = ""
    var key: String = ""
}
