/*
 * Plain data for one channel tab, filled either from server data or by the five-argument
 * constructor. Several fields are aliases of one another (itemId, tabKey, key and mode; title and
 * name; the two colour pairs), and only that constructor keeps them in step. The Keep annotation
 * stops code shrinkers from removing or renaming the fields.
 */
package com.meituan.sankuai.map.unity.lib.views.mapchanneltab;

import android.support.annotation.Keep;

/**
 * 频道 tab 数据：服务端下发的 tab(tabKey、title、url、enabled、宽高)与本地展示配置(图标、颜色、选中背景)
 */
@Keep
public class ChannelTab {
    public String title;
    /** tab 标识，与 tabKey 相同 */
    public String itemId;
    public String tabKey;
    /** tab 标识与名称(同 tabKey、title)，以及出行方式(taxi、driving、transit、riding、walking) */
    public String key;
    public String name;
    public String mode;
    public String url;
    public boolean enabled = true;
    public int width;
    public int height;

    public int iconRes;
    public String iconUrl;
    public boolean showLeftDrawable = true;
    /** 未选中/选中文字颜色(未下发时为灰字，选中时为深色选中背景上的白字) */
    public int colorNor = 0xFF666666;
    public int colorPre = 0xFFFFFFFF;
    public int colorNormal = 0xFF666666;
    public int colorPressed = 0xFFFFFFFF;
    /** 选中背景 */
    public int selectRes;
    public int selectedRes;
    /** 选中切换时是否播放动画 */
    public boolean transitionEnabled;

    public ChannelTab() {
    }

    /**
     * Copies itemId into tabKey, key and mode, title into name, and each colour into both names of
     * its pair; size, selected backgrounds and the flags stay at their defaults.
     */
    public ChannelTab(String title, String itemId, int iconRes, int colorNor, int colorPre) {
        this.title = title;
        this.itemId = itemId;
        this.tabKey = itemId;
        this.key = itemId;
        this.name = title;
        this.mode = itemId;
        this.iconRes = iconRes;
        this.colorNor = colorNor;
        this.colorPre = colorPre;
        this.colorNormal = colorNor;
        this.colorPressed = colorPre;
    }
}
