/*
 * A show flag and its text, stored on Guide as its changeAddress entry.
 */
package com.meituan.sankuai.map.unity.lib.models.base

import com.meituan.sankuai.map.unity.lib.base.BaseModel

class GuessChangeAddress : BaseModel() {
    var show: Int = 0
    var text: String = ""
}
