/*
 * Home page skin settings read from data: status bar style, header style, theme and search bar
 * colors, and a nested ThemeDetail. Getters read the render colors, template id and nav bar image
 * URL from ThemeDetail and return null when it is null. equals and hashCode compare all five
 * fields, so two skins can be checked for a change.
 */
package com.sankuai.meituan.mtmall.main.mainpositionpage.title.data;

import android.support.annotation.Keep;

import com.meituan.android.singleton.ContextSingleton;
import com.sankuai.meituan.mtmall.platform.container.mrn.util.MrnUtils;
import com.sankuai.meituan.mtmall.platform.utils.DensityUtils;

import java.util.Objects;

/**
 * MTMHomeSkin
 * <pre>
 *     包名：com.sankuai.meituan.mtmall.main.mainpositionpage.title
 *     描述：首页的皮肤数据
 * </pre>
 */
@Keep
public class MTMHomeSkin {

    /**
     * Only 0 counts as white text in isWhiteStatusStyle; any other value does not.
     */
    public int statusStyle = 0;      // 状态栏风格，0:白色字体
    public int themeStyle = 0;       // 头部风格标示
    public String themeColor = "#000000";  // 主题色
    public String searchBarBorderColor = "#000000";    //搜索框描边颜色
    /**
     * The default is non-null, but data can set it to null, so every ThemeDetail getter checks it.
     */
    public ThemeDetail themeDetail = new ThemeDetail(); // 皮肤内容

    public String getStartColor() {
        if (themeDetail != null) {
            return themeDetail.renderStartColor;
        }
        return null;
    }

    public String getEndColor() {
        if (themeDetail != null) {
            return themeDetail.renderEndColor;
        }
        return null;
    }

    public String getNativeId() {
        if (themeDetail != null) {
            return themeDetail.renderEndTemplateId;
        }
        return null;
    }

    public String getHeadImageUrl() {
        if (themeDetail != null) {
            return themeDetail.navBarPicUrl;
        }
        return null;
    }

    public int getImageHeight() {
        // The 92.5 dp part is converted to pixels and truncated by the int cast before the status
        // bar height is added.
        return (int) DensityUtils.dp2px(92.5f) + MrnUtils.getStatusBarHeight(ContextSingleton.getInstance());
    }

    public String getThemeColor() {
        return themeColor;
    }

    public String getSearchBarBorderColor() {
        return searchBarBorderColor;
    }

    public int getThemeStyle() {
        return themeStyle;
    }

    public boolean isWhiteStatusStyle() {
        return statusStyle == 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MTMHomeSkin that = (MTMHomeSkin) o;
        // This compares the colours and themeDetail with Objects.equals, so these fields may be
        // null. It compares the same fields that hashCode hashes.
        return statusStyle == that.statusStyle
                && themeStyle == that.themeStyle
                && Objects.equals(themeColor, that.themeColor)
                && Objects.equals(searchBarBorderColor, that.searchBarBorderColor)
                && Objects.equals(themeDetail, that.themeDetail);
    }

    @Override
    public int hashCode() {
        // This hashes the same five fields that equals compares, so equal skins give equal hashes.
        return Objects.hash(statusStyle, themeStyle, themeColor, searchBarBorderColor, themeDetail);
    }

    public String getGradientViewTag() {
        if (themeDetail != null) {
            // String concatenation turns null fields into the text "null"; for example "#FFF",
            // "#000" and a null id give "#FFF#000null".
            return themeDetail.renderStartColor + themeDetail.renderEndColor
                    + themeDetail.renderEndTemplateId;
        }

        return null;
    }
}
