package com.meituan.sankuai.map.unity.lib.collision;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds the small text bubbles the collision items show: one or two lines of text on a rounded
 * background.
 */
final class LabelViews {
    private LabelViews() {
    }

    static View bubble(Context context, int background, int textColor, String... lines) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The padding is 6dp at the sides and half that above and below; because the halving is
        // integer division, 9px of padding (at density 1.5) gives 4px vertically.
        int padding = dp(context, 6);
        layout.setPadding(padding, padding / 2, padding, padding / 2);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(background);
        drawable.setCornerRadius(dp(context, 4));
        layout.setBackground(drawable);
        for (String line : lines) {
            // Null or empty lines are dropped, so callers can pass null for an optional second
            // line; with no lines left, the bubble is just the padded background.
            if (TextUtils.isEmpty(line)) {
                continue;
            }
            TextView textView = new TextView(context);
            textView.setText(line);
            textView.setTextColor(textColor);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            textView.setSingleLine(true);
            layout.addView(textView);
        }
        return layout;
    }

    static View bubble(Context context, String... lines) {
        return bubble(context, Color.WHITE, Color.BLACK, lines);
    }

    /**
     * Rounds to the nearest pixel: 6dp at density 2.75 is 16.5, which becomes 17.
     */
    static int dp(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** Parses a "width,height" string; {0, 0} when it is empty or malformed. */
    static int[] parseSize(String bound) {
        if (TextUtils.isEmpty(bound)) {
            return new int[]{0, 0};
        }
        String[] parts = bound.split(",");
        if (parts.length != 2) {
            return new int[]{0, 0};
        }
        try {
            // Both parts are trimmed, so "48, 32" gives {48, 32}, while "48" or "a,b" fall back to
            // {0, 0}.
            return new int[]{Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim())};
        } catch (NumberFormatException e) {
            return new int[]{0, 0};
        }
    }
}
