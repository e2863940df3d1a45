/*
 * Lays out a single row of station tags for a transit or metro result, showing as many tags as fit
 * and a "..." marker when the rest do not. addTags needs the measured width, so it posts a
 * runnable that clears the row and sums each tag's text width plus padding. Tags are added until
 * the next one would leave no room for the marker. "transit" tags get one fixed text colour.
 * "merto" tags get their background fill and stroke from the station's colour string.
 */
package com.meituan.sankuai.map.unity.lib.modules.search;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.models.base.TransitInfo;
import com.meituan.sankuai.map.unity.lib.utils.DensityUtils;

import java.util.List;

public class TransitTagView extends LinearLayout {

    /**
     * Set from getMeasuredWidth on every posted pass; it stays 0 until the first pass runs.
     */
    public int measuredWidth = 0;

    public TransitTagView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addTags(final String transitType, final List<TransitInfo> infos) {
        // Clearing here hides stale tags until the posted pass runs. That pass clears again, so
        // when addTags is called twice, the row built by the later runnable is what remains.
        removeAllViews();

        final TextView more = new TextView(getContext());
        more.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        more.setTextColor(getContext().getResources().getColor(R.color.black));
        more.setTextSize(10);
        more.setText("...");
        // The marker's width is reserved up front so the marker always fits after the last tag
        // that is kept.
        final float moreWidth = more.getPaint().measureText(more.getText() + "");

        // 需在布局完成后才能拿到宽度，放不下的标签以"..."代替
        post(new Runnable() {
            @Override
            public void run() {
                removeAllViews();
                measuredWidth = getMeasuredWidth();
                int totalWidth = 0;

                for (TransitInfo info : infos) {
                    TextView textView = new TextView(getContext());
                    textView.setTextSize(10);
                    // totalWidth is an int, so each += truncates the float name width plus 12dp.
                    // For example, with measuredWidth 300, moreWidth 10 and 12dp = 36px, names
                    // measuring 60, 100 and 80 give totals 96, 232 and 348. The first two fit
                    // under 290, and the third is replaced by "...".
                    totalWidth += textView.getPaint().measureText(info.getName()) + DensityUtils.dp2px(getContext(), 12);

                    // The first tag that overflows ends the loop, so later, shorter names are not
                    // tried.
                    if (totalWidth <= measuredWidth - moreWidth) {
                        textView.setBackgroundResource(R.drawable.bg_search_transit_station);
                        textView.setPadding(DensityUtils.dp2px(getContext(), 4), DensityUtils.dp2px(getContext(), 0.5F), DensityUtils.dp2px(getContext(), 4), DensityUtils.dp2px(getContext(), 0.5F));
                        textView.setText(info.getName());
                        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        lp.setMarginEnd(DensityUtils.dp2px(getContext(), 4));
                        lp.gravity = Gravity.CENTER;
                        textView.setLayoutParams(lp);

                        // A transitType other than "transit" or "merto" adds no tag, yet its width
                        // still counts toward the total.
                        switch (transitType) {
                            case "transit":
                                addPlainTag(textView);
                                break;
                            case "merto":
                                addColoredTag(textView, info.getColour());
                                break;
                        }
                    } else {
                        // The loop breaks right after this, so the single "more" view is added at
                        // most once per pass.
                        addView(more);
                        break;
                    }
                }
                requestLayout();
            }
        });
    }

    private void addColoredTag(TextView view, String colour) {
        view.setTextColor(getResources().getColor(R.color.window_background));
        // mutate gives this view its own background drawable, so recolouring it leaves other views
        // using bg_search_transit_station unchanged. The cast requires that drawable to be a
        // GradientDrawable.
        GradientDrawable gd = (GradientDrawable) view.getBackground().mutate();
        try {
            // A colour string that fails to parse is caught and the tag is not added, although its
            // width has already been counted.
            gd.setColor(Color.parseColor(colour));
            gd.setStroke(1, Color.parseColor(colour));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        addView(view);
    }

    private void addPlainTag(TextView view) {
        view.setTextColor(getResources().getColor(R.color.color_5486FF));
        addView(view);
    }
}
