/*
 * Binds the attributes of one selling-point tag onto its view. bindView sets the text, then an
 * optional colour, then shows the icon through the mall ImageLoader or hides it.
 */
package com.sankuai.meituan.mtmall.platform.container.mach.compoments.sellingpoint;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.sankuai.meituan.mtmall.platform.container.mach.util.ImageLoader;

import java.util.Map;

/**
 * The mtmall-selling-point tag: a selling-point text (attributes text, text-color) with an optional icon on its
 * left (icon-url).
 */
public class SellingPointComponent extends com.sankuai.waimai.mach.component.base.a<MTMSellingPointView> {

    @Override
    public MTMSellingPointView createView(Context context) {
        return new MTMSellingPointView(context);
    }

    @Override
    public void bindView(MTMSellingPointView view, Map<String, Object> attributes) {
        // With no attributes the view is left exactly as it was.
        if (attributes == null) {
            return;
        }
        Object text = attributes.get("text");
        view.getTextView().setText(text == null ? "" : String.valueOf(text));
        Object color = attributes.get("text-color");
        // A value Color.parseColor rejects is ignored, so the view keeps its current colour.
        if (color != null) {
            try {
                view.getTextView().setTextColor(Color.parseColor(String.valueOf(color)));
            } catch (IllegalArgumentException e) {
                // keeps the layout's colour
            }
        }
        Object iconUrl = attributes.get("icon-url");
        // Any non-null value is turned into a string, and an empty one hides the icon as a missing
        // one does.
        if (iconUrl == null || TextUtils.isEmpty(String.valueOf(iconUrl))) {
            view.getImageView().setVisibility(View.GONE);
        } else {
            view.getImageView().setVisibility(View.VISIBLE);
            // No placeholder is set, so the previous picture stays until the new one arrives.
            ImageLoader.getInstance().with(view.getContext()).load(String.valueOf(iconUrl)).into(view.getImageView());
        }
    }
}
