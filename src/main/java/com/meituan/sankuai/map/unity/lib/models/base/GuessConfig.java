/*
 * Model holding one int status flag for the guess-list template, exposed through a getter.
 */
package com.meituan.sankuai.map.unity.lib.models.base;

import com.meituan.sankuai.map.unity.lib.base.BaseModel;

/**
 * 猜你关心面模版是否显示。
 */
public class GuessConfig extends BaseModel {
    private int list_status_4_guess;

    public int getList_status_4_guess() {
        return list_status_4_guess;
    }
}
