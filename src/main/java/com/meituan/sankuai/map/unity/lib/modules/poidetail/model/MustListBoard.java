/*
 * Holds a list board's images and gradient colors; the colors are kept as text and turned into
 * color ints through ColorUtils.parseColor on each get.
 */
package com.meituan.sankuai.map.unity.lib.modules.poidetail.model;

import android.support.annotation.Keep;

import com.meituan.sankuai.map.unity.lib.utils.ColorUtils;

/**
 * 榜单卡片背景：标题图、背景图与渐变起止色
 */
@Keep
public class MustListBoard {
    private String image;
    private String backgroundImage;
    private String startColor;
    private String endColor;

    public String getImage() {
        return image;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    /**
     * Parses again on every call; nothing is cached.
     */
    public int getStartColor() {
        return ColorUtils.parseColor(startColor);
    }

    public int getEndColor() {
        return ColorUtils.parseColor(endColor);
    }
}
