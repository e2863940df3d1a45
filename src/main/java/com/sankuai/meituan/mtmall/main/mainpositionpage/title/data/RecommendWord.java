package com.sankuai.meituan.mtmall.main.mainpositionpage.title.data;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * A search word the title bar rotates: the text shown, the text searched, its activity link and recommend type.
 */
@Keep
public class RecommendWord implements Serializable {
    public String displayWord;
    public String searchWord;
    public String activityUrl;
    public int recommendType;
}
