/*
 * Supplies the resources for the map channel's two colour themes. Two Theme objects are built once
 * inside the eager singleton, and the same objects are handed out on every call. Every lookup
 * funnels into getTheme(int), where 0 selects the default theme and any other value selects the
 * blue one. getTheme(Context) first reads the saved theme number from MapPreferences.
 * getThemeColor and selectTheme are plain aliases of getTheme(int).
 */
package com.meituan.sankuai.map.unity.lib.theme;

import android.content.Context;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.preference.MapPreferences;

/**
 * 地图频道的两套主题：0 为默认(橙)，其它值为蓝色主题
 */
public final class ThemeManager {

    public static final int THEME_DEFAULT = 0;
    /**
     * Never compared against directly: getTheme treats 1, 2, or -1 alike as "not default", so each
     * of them yields the blue theme.
     */
    public static final int THEME_BLUE = 1;

    /**
     * 一套主题用到的资源
     */
    public static final class Theme {
        /**
         * Colour resource id; resolve turns it into an actual colour value.
         */
        private final int triangleColor;
        private final int titleBackground;
        private final int backgroundRes;
        private final int indicatorSelectedDrawable;

        /**
         * Package-private, so only ThemeManager builds themes and only the two fixed instances
         * below exist.
         */
        Theme(int triangleColor, int titleBackground, int backgroundRes, int indicatorSelectedDrawable) {
            this.triangleColor = triangleColor;
            this.titleBackground = titleBackground;
            this.backgroundRes = backgroundRes;
            this.indicatorSelectedDrawable = indicatorSelectedDrawable;
        }

        /** 三角形颜色(颜色资源 id) */
        public int getTriangleColor() {
            return triangleColor;
        }

        /** 标题背景(drawable 资源 id) */
        public int getTitleBackground() {
            return titleBackground;
        }

        /** tab 指示条背景(drawable 资源 id) */
        public int getBackgroundRes() {
            return backgroundRes;
        }

        /** 主题色(即三角形颜色)的颜色值 */
        public int resolve(Context context) {
            // Looks the colour up on every call; nothing is cached, so a configuration change is
            // picked up next time.
            return context.getResources().getColor(triangleColor);
        }

        /** 缩放级别指示器选中态(drawable 资源 id) */
        public int getIndicatorSelectedDrawable() {
            return indicatorSelectedDrawable;
        }
    }

    private static final ThemeManager INSTANCE = new ThemeManager();

    /**
     * Shared instance: callers get this same object back, so nothing should try to alter it.
     */
    private final Theme defaultTheme = new Theme(R.color.unity_theme_default, R.drawable.unity_theme_title_bg,
            R.drawable.poi_detail_tab_indicator_bg, R.drawable.unity_theme_indicator_selected);
    private final Theme blueTheme = new Theme(R.color.unity_theme_blue, R.drawable.unity_theme_title_bg_blue,
            R.drawable.poi_detail_tab_indicator_bg_blue, R.drawable.unity_theme_indicator_selected_blue);

    private ThemeManager() {
    }

    public static ThemeManager getInstance() {
        return INSTANCE;
    }

    public Theme getTheme(int theme) {
        // Any value other than THEME_DEFAULT, including unknown or corrupt saved values, falls
        // through to the blue theme.
        return theme == THEME_DEFAULT ? defaultTheme : blueTheme;
    }

    /** 主题 theme 的主题色，resolve 得到颜色值 */
    public Theme getThemeColor(int theme) {
        return getTheme(theme);
    }

    public Theme selectTheme(int theme) {
        return getTheme(theme);
    }

    /**
     * 按本地保存的主题
     */
    public Theme getTheme(Context context) {
        // With no context the saved preference cannot be read, so the default theme is used.
        return getTheme(context == null ? THEME_DEFAULT : MapPreferences.getInstance(context).getTheme());
    }
}
