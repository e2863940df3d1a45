/*
 * Binds one mall tag's attributes onto its view: text, then text colour, background colour and
 * font size. A value that is missing or can't be parsed leaves that property as it was.
 */
package com.sankuai.meituan.mtmall.platform.container.mach.compoments.tag;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

import java.util.Map;

/**
 * The mtmall-tag tag: a short label (attributes text, color, font-size in sp, background-color).
 */
public class MTMMachTagComponent extends com.sankuai.waimai.mach.component.base.a<MTMMachTagView> {

    @Override
    public MTMMachTagView createView(Context context) {
        return new MTMMachTagView(context);
    }

    @Override
    public void bindView(MTMMachTagView view, Map<String, Object> attributes) {
        if (attributes == null) {
            return;
        }
        Object text = attributes.get("text");
        view.getTagText().setText(text == null ? "" : String.valueOf(text));
        // Missing text colour or background colour attributes produce null here and leave the view
        // unchanged.
        Integer color = parseColor(attributes.get("color"));
        if (color != null) {
            view.getTagText().setTextColor(color);
        }
        Integer background = parseColor(attributes.get("background-color"));
        if (background != null) {
            view.setBackgroundColor(background);
        }
        Object fontSize = attributes.get("font-size");
        if (fontSize != null) {
            try {
                // The value is read as sp: "12" gives 12sp, while "12sp" throws and keeps the
                // current size.
                view.getTagText().setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(String.valueOf(fontSize)));
            } catch (NumberFormatException e) {
                // keeps the default size
            }
        }
    }

    /**
     * Returns null both for a missing value and for one Color.parseColor rejects, so each caller
     * needs only one null check.
     */
    private static Integer parseColor(Object value) {
        if (value == null) {
            return null;
        }
        try {
            return Color.parseColor(String.valueOf(value));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
