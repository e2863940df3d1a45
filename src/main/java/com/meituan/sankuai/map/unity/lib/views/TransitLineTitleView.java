/*
 * Builds a one-row summary of a transit plan. initView walks the plan's segments and turns each
 * segment of mode 1 that has a route into a line-name chip via createButton. It places an arrow
 * from createDividerView after each chip inside the flex layout, then fills the duration,
 * walking-distance and stop-count texts. initView only appends chips and never clears the flex
 * layout, so it expects a freshly inflated view. The color map passed to initView is used only by
 * the subway color lookup inside createButton.
 */
package com.meituan.sankuai.map.unity.lib.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.models.route.Transit;
import com.meituan.sankuai.map.unity.lib.models.route.TransitLine;
import com.meituan.sankuai.map.unity.lib.models.route.TransitRouteSegment;
import com.meituan.sankuai.map.unity.lib.models.route.TransitSegment;
import com.meituan.sankuai.map.unity.lib.modules.transit.model.SubwayColorModel;
import com.meituan.sankuai.map.unity.lib.utils.DistanceFormatter;
import com.meituan.sankuai.map.unity.lib.utils.DensityUtils;
import com.meituan.sankuai.map.unity.lib.utils.LineColorUtils;
import com.meituan.sankuai.map.unity.lib.utils.TimeFormatUtils;

import java.util.HashMap;
import java.util.List;

@Keep
public class TransitLineTitleView extends ConstraintLayout {
    private TextView mTimeLine;
    private TextView mWalkDistance;
    private FlexboxLayout mFlowLayout;
    private View mDivider1;
    private TextView mStops;
    private TextView mPrices;
    private View mDivider2;

    /**
     * Inflates the layout with this view as its root and caches the child views once. Only this
     * two-argument constructor is declared, so callers must pass an AttributeSet, which may be
     * null.
     */
    public TransitLineTitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.item_transit_line_title, this);
        mFlowLayout = findViewById(R.id.transit_line_title);
        mTimeLine = findViewById(R.id.title);
        mWalkDistance = findViewById(R.id.sub_title);
        mStops = findViewById(R.id.stops);
        mPrices = findViewById(R.id.price);
        mDivider1 = findViewById(R.id.divider_1);
        mDivider2 = findViewById(R.id.divider_2);
    }

    /**
     * Example: segments of modes [2, 1, 1] whose two mode-1 routes both have lines produce chip,
     * arrow, chip, arrow; the trailing arrow is then removed, leaving chip, arrow, chip. Each
     * element is cast to TransitSegment, so a list holding another type throws ClassCastException.
     */
    public void initView(Transit pTransit, HashMap<String, SubwayColorModel> pEnError) {
        TransitSegment transitSegment;
        View lBusAndSubwayButtonView;
        boolean lAddedChip = false;
        for (int k = 0; k < pTransit.getTransitSegments().size(); k++) {
            transitSegment = (TransitSegment) pTransit.getTransitSegments().get(k);
            if (transitSegment.getMode() == 1) {
                if (null != transitSegment.getTransitRoute()) {
                    lBusAndSubwayButtonView = createButton(transitSegment.getTransitRoute(), pEnError);
                    // createButton returns null for a route without lines, and in that case
                    // neither a chip nor an arrow is added for the segment.
                    if (null != lBusAndSubwayButtonView) {
                        View dividerView = createDividerView();
                        mFlowLayout.addView(lBusAndSubwayButtonView);
                        mFlowLayout.addView(dividerView);
                        lAddedChip = true;
                    }
                }
            }
        }
        // Removes the arrow after the last chip so arrows only sit between chips. Skipped when no
        // chip was added.
        if (lAddedChip) {
            mFlowLayout.removeViewAt(mFlowLayout.getChildCount() - 1);
        }
        // The duration text comes from TimeFormatUtils and is prefixed with a fixed label.
        mTimeLine.setText("全程 " + TimeFormatUtils.formatDuration(pTransit.getDuration()));
        // A zero or negative distance hides the subtitle; otherwise the formatted distance is
        // inserted into the walk_distance string resource.
        if (pTransit.getWalkDistance() <= 0) {
            mWalkDistance.setVisibility(GONE);
        } else {
            mWalkDistance.setText(getResources().getString(R.string.walk_distance, DistanceFormatter.formatDistance(pTransit.getWalkDistance())));
        }

        // The stop text and its divider are shown or hidden together, so the divider never appears
        // without a count; for example, 5 stops shows the number 5 followed by the stop suffix.
        int lTransitLineTitleStops = pTransit.getTotalStops();
        if (lTransitLineTitleStops > 0) {
            mDivider1.setVisibility(VISIBLE);
            mStops.setVisibility(VISIBLE);
            mStops.setText(lTransitLineTitleStops + "站");
        } else {
            mDivider1.setVisibility(GONE);
            mStops.setVisibility(GONE);
        }
    }

    /**
     * Builds the arrow placed between chips. It wraps its content, with 6dp side margins and an
     * 8dp top margin converted to pixels for the current density through DensityUtils.
     */
    public View createDividerView() {
        ImageView arrowView = new ImageView(getContext(),null);
        arrowView.setImageResource(R.drawable.unity_transit_arrow);
        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = DensityUtils.dp2px(getContext(),6);
        layoutParams.rightMargin = DensityUtils.dp2px(getContext(),6);
        layoutParams.topMargin = DensityUtils.dp2px(getContext(),8);
        arrowView.setLayoutParams(layoutParams);
        return arrowView;
    }

    /**
     * Inflates one chip with mFlowLayout as parent but not attached, so FlexboxLayout params are
     * generated and the caller adds the view itself. Returns null when the route has no lines.
     * Only the first line's vehicle value decides which style is used.
     */
    @Nullable
    private View createButton(TransitRouteSegment pTransitRouteSegment, HashMap<String, SubwayColorModel> pEnError) {
        if (pTransitRouteSegment == null || pTransitRouteSegment.getTransitLines() == null
                || pTransitRouteSegment.getTransitLines().size() == 0) {
            return null;
        }
        View lButtonView = LayoutInflater.from(getContext()).inflate(R.layout.item_bus_line_name, mFlowLayout, false);
        ImageView lImgIcon = lButtonView.findViewById(R.id.icon);
        ImageView lImgWarning = lButtonView.findViewById(R.id.warning);
        TextView lTxtName = lButtonView.findViewById(R.id.content);
        View lButton = lButtonView.findViewById(R.id.button);
        List<TransitLine> lList = pTransitRouteSegment.getTransitLines();

        // Subway branch: shows only the first line's title in white on a background tinted with
        // the color LineColorUtils returns for that title and start station. The color must be a
        // string Color.parseColor accepts, otherwise parseColor throws. The warning icon appears
        // when the first line's eta reports an exception status.
        if(lList.get(0).getVehicle() == 1){

            // 标题名，地铁颜色匹配
            String lColor = LineColorUtils.getSubwayLineColor(lList.get(0).getTitle(),lList.get(0).getStationStart().getLocation(),pEnError);
            lButton.setBackgroundResource(R.drawable.bg_bus_line_name_without_border);
            lButton.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(lColor)));
            lTxtName.setTextColor(Color.WHITE);
            lTxtName.setText(lList.get(0).getTitle());
            lImgIcon.setImageResource(R.drawable.unity_icon_subway);
            lImgIcon.setPadding(DensityUtils.dp2px(getContext(),6),0,0,0);

            if(lList.get(0).getEta() != null && lList.get(0).getEta().isInExceptionStatus()){
                lImgWarning.setVisibility(VISIBLE);
            }

            return lButtonView;
        }

        // Bus branch joins titles with slashes and caps them at two. Trace for titles A, B, C, D:
        // i=0 appends A, i=1 appends " / B", and i=2 appends " / ..." and stops, giving "A / B /
        // ...". Two lines give "A / B" and one line gives "A".
        StringBuilder lBuilder = new StringBuilder();
        boolean lHasAlertline = TransitLine.hasExceptionStatus(lList);

        for (int i = 0; i < lList.size(); i++) {
            TransitLine line = lList.get(i);
            if (i == 0) {
                lBuilder.append(line.getTitle());
                continue;
            }

            lBuilder.append(" / ");
            if (i >= 2) {
                lBuilder.append("...");
                break;
            }

            lBuilder.append(line.getTitle());
        }

        // The warning icon depends on TransitLine.hasExceptionStatus for the whole list, not just
        // the first line as in the subway branch.
        if(lHasAlertline){
            lImgWarning.setVisibility(View.VISIBLE);
        }
        // Bus chips use a fixed text color, a bordered background and a white bus icon on its own
        // icon background. The icon has 3dp padding on both sides, against the subway icon's 6dp
        // left padding.
        lTxtName.setTextColor(Color.parseColor("#3E77FA"));

        lTxtName.setText(lBuilder.toString());
        lButton.setBackgroundResource(R.drawable.bg_bus_line_name_with_border);
        lImgIcon.setImageResource(R.drawable.unity_icon_bus_white);
        lImgIcon.setBackgroundResource(R.drawable.bg_bus_line_name_icon);
        lImgIcon.setPadding(DensityUtils.dp2px(getContext(),3),0,DensityUtils.dp2px(getContext(),3),0);
        return lButtonView;
    }
}
