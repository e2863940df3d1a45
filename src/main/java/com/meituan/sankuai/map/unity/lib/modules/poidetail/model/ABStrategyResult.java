/*
 * Carries one experiment Group per field; a field that is not filled in stays null, and gindex
 * otherwise defaults to 0.
 */
package com.meituan.sankuai.map.unity.lib.modules.poidetail.model;

import android.support.annotation.Keep;

/**
 * AB 实验分组结果：每个实验(打车 taxi、搜索赋能 searchlist)一个分组
 */
@Keep
public class ABStrategyResult {

    /**
     * 一个实验的分组，gindex 为组号
     */
    @Keep
    public static class Group {
        public int gindex;
    }

    public Group taxi;
    public Group searchlist;
}
