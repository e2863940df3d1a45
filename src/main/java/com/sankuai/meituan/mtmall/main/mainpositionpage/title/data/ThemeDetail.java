/*
 * Holds a skin's header gradient colours, native template id and navigation bar picture, with
 * value equality so two skins with the same four strings compare equal.
 */
package com.sankuai.meituan.mtmall.main.mainpositionpage.title.data;

import android.support.annotation.Keep;

import java.util.Objects;

/**
 * The skin's content: the header gradient's colours, its native template and the navigation bar picture.
 */
@Keep
public class ThemeDetail {
    public String renderStartColor;
    public String renderEndColor;
    public String renderEndTemplateId;
    public String navBarPicUrl;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // ThemeDetail.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ThemeDetail that = (ThemeDetail) o;
        return Objects.equals(renderStartColor, that.renderStartColor)
                && Objects.equals(renderEndColor, that.renderEndColor)
                && Objects.equals(renderEndTemplateId, that.renderEndTemplateId)
                && Objects.equals(navBarPicUrl, that.navBarPicUrl);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal skins hash alike.
        return Objects.hash(renderStartColor, renderEndColor, renderEndTemplateId, navBarPicUrl);
    }
}
