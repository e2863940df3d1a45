/*
 * Renders one transit route's live bus status as either a warning strip or a normal ETA row.
 * updateStatus hides everything, refreshes the cached route from fresh ETA data, and asks
 * TransitLineUtils for segment names. When three names come back, it shows the red unnormal
 * layout, shortening the first name with an ellipsis so both fit on one line. Otherwise, given ETA
 * data, it fills the normal layout with the line name, a remotely loaded congestion image,
 * congestion text and a status text whose colour and icon depend on the ETA wording and data type.
 * measureLineEnd supports the shortening by reporting how many characters fit on the first line.
 */
package com.meituan.sankuai.map.unity.lib.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.models.route.Transit;
import com.meituan.sankuai.map.unity.lib.modules.route.model.BusEtaInfo;
import com.meituan.sankuai.map.unity.lib.modules.route.model.BusRealTimeInfo;
import com.meituan.sankuai.map.unity.lib.utils.BitmapUtils;
import com.meituan.sankuai.map.unity.lib.utils.BusEtaHelper;
import com.meituan.sankuai.map.unity.lib.utils.DensityUtils;
import com.meituan.sankuai.map.unity.lib.utils.TextHighlightUtils;
import com.meituan.sankuai.map.unity.lib.utils.TransitLineUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RealBusStatusView extends FrameLayout{
    private LinearLayout normalLayout;
    private LinearLayout unnormalLayout;


    private TextView busText;
    private ImageView statusIcon;
    private TextView statusText;
    private TextView invalidTrafficText;
    private ImageView statusImage;
    private TextView congestionText;
    private View lineView;



    /**
     * Cached result of BusEtaHelper.createEtaInfo; it survives between updateStatus calls and is
     * reused whenever a call brings no ETA entries.
     */
    BusEtaInfo route;

    public RealBusStatusView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        inflate(getContext(), R.layout.unit_real_bus_status, this);

        busText = (TextView) findViewById(R.id.transit_eta_bus);
        statusText = (TextView) findViewById(R.id.transit_eta_status);
        statusIcon = (ImageView) findViewById(R.id.transit_eta_icon);
        statusImage = (ImageView) findViewById(R.id.iv_transit_eta_status);
        congestionText = (TextView) findViewById(R.id.tv_transit_eta_status);
        lineView = findViewById(R.id.transit_eta_line);
        normalLayout = (LinearLayout) findViewById(R.id.ll_real_bus_normal);
        unnormalLayout = (LinearLayout) findViewById(R.id.ll_real_bus_unnormal);
        invalidTrafficText = (TextView) findViewById(R.id.tv_invalid_traffic);
    }

    /**
     * Everything starts hidden, so each early return leaves the view GONE. A null transit shows
     * nothing at all.
     */
    public void updateStatus(List<BusEtaInfo> etaInfos,final Transit transit) {
        setVisibility(GONE);
        normalLayout.setVisibility(GONE);
        unnormalLayout.setVisibility(GONE);
        if (transit == null) {
            return;
        }
        if (null != etaInfos && etaInfos.size() > 0) {
            // When etaInfos is null or empty, route keeps the value from an earlier call (or
            // null), and that value still feeds getSegmentNames below.
            route = BusEtaHelper.instance.createEtaInfo(transit, etaInfos);
        }
        final String[] segments = TransitLineUtils.getSegmentNames(getContext(),transit.getTransitSegments(),route);
        // Exactly three names select the unnormal layout, but only the first two are used for the
        // text.
        if(segments != null && segments.length == 3){
            setVisibility(VISIBLE);
            unnormalLayout.setVisibility(VISIBLE);
            setPadding(DensityUtils.dp(getContext(),9f),0,0,0);
            final TextPaint paint = invalidTrafficText.getPaint();
            // The paint's size is synced with the TextView's so that measureText below matches
            // what is drawn.
            paint.setTextSize(invalidTrafficText.getTextSize());
            if (!TextUtils.isEmpty(segments[0]) && !TextUtils.isEmpty(segments[1])) {
                // Posting defers the measurement until after layout, when getWidth returns the
                // real width instead of 0.
                invalidTrafficText.post(new Runnable() {
                    @Override
                    public void run() {
                        // Too wide for one line: shorten the first part with an ellipsis
                        if (!(paint.measureText(segments[0] + segments[1]) < invalidTrafficText.getWidth())) {
                            // nameWidth is the character count that fits on the first line of the
                            // full text. For example, a 20-character text whose first line breaks
                            // after 12 characters gives 12.
                            int nameWidth = measureLineEnd(segments[0] + segments[1], invalidTrafficText.getPaint(), invalidTrafficText.getWidth());
                            int i;
                            // This grows the kept prefix of the first name one character at a time
                            // and stops at the first i where prefix + "..." + second name puts
                            // more characters on line one than nameWidth. Continuing the example,
                            // with a 5-character second name, i = 5 gives 13 characters; if all
                            // fit, the loop stops with i = 5.
                            for (i = 0; i < segments[0].length(); i++) {
                                String endStationName = segments[0].substring(0, i) + "..." + segments[1];
                                int width = measureLineEnd(endStationName, invalidTrafficText.getPaint(), invalidTrafficText.getWidth());
                                if (width > nameWidth) {
                                    break;
                                }
                            }
                            // If the loop never breaks, i equals the first name's length, so the
                            // whole first name is kept before the "...".
                            invalidTrafficText.setText(segments[0].substring(0, i) + "..." + segments[1]);
                        } else {
                            invalidTrafficText.setText(segments[0] + segments[1]);
                        }
                    }
                });
            }
            setBackground(getResources().getDrawable(R.drawable.unity_route_transit_unnomal_bg));
            invalidTrafficText.setTextColor(getResources().getColor(R.color.color_F5483B));
        }else if(null != etaInfos && etaInfos.size() > 0){
            final String etaText = BusEtaHelper.instance.getEtaText(getContext(), route, 0);
            final int etaColor = BusEtaHelper.instance.getEtaColor(getContext(), route, 0);
            // color and congestion stay 0 when the helper returns null. Downstream, color 0 counts
            // as "no congestion data", choosing the narrower image and the placeholder text.
            int color = 0;
            if(BusEtaHelper.instance.getColorValue(route, 0) != null) {
                color = BusEtaHelper.instance.getColorValue(route, 0);
            }
            int congestion = 0;
            if(BusEtaHelper.instance.getCongestionRatio(route, 0) != null){
                congestion = BusEtaHelper.instance.getCongestionPercent(route, 0);
            }

            // Missing ETA text, route or line name aborts here, and the view stays GONE from the
            // top of the method.
            if(TextUtils.isEmpty(etaText) || route == null || TextUtils.isEmpty(route.getLineName())) {
                return;
            }

            setVisibility(VISIBLE);
            normalLayout.setVisibility(VISIBLE);
            setBackground(getResources().getDrawable(R.drawable.white_bg));
            setPadding(0,0,0,0);
            busText.setText(route.getLineName());
            String iconUrl = BitmapUtils.getCongestionIcon(color,route.getDataType());
            FrameLayout.LayoutParams layoutParams = (LayoutParams) statusImage.getLayoutParams();
            // The image box is sized by data type: type 2 is 103x17 dp with congestion data, or
            // 88x17 dp without it; every other type is 37x17 dp.
            if(route.getDataType() == 2){
                if(color > 0){
                    layoutParams.width = DensityUtils.dp(getContext(),103);
                    layoutParams.height = DensityUtils.dp(getContext(),17);
                }else{
                    layoutParams.width = DensityUtils.dp(getContext(),88);
                    layoutParams.height = DensityUtils.dp(getContext(),17);
                }
            }else{
                layoutParams.width = DensityUtils.dp(getContext(),37);
                layoutParams.height = DensityUtils.dp(getContext(),17);
            }
            statusImage.setLayoutParams(layoutParams);

            // Both are hidden first so that no image URL means neither is shown, whatever an
            // earlier call left visible.
            statusImage.setVisibility(GONE);
            congestionText.setVisibility(GONE);
            if(!TextUtils.isEmpty(iconUrl)){
                statusImage.setVisibility(VISIBLE);
                Picasso.with(getContext()).load(iconUrl).into(statusImage);
                if(route.getDataType() == 2 && color > 0) {
                    congestionText.setVisibility(VISIBLE);
                    // The congestion percentage is formatted into a string resource and "%" is
                    // appended; when color is 0 for type 2, the next branch shows fixed
                    // placeholder text instead.
                    congestionText.setText(getContext().getString(R.string.route_transit_congestion, String.valueOf(congestion)) + "%");
                }else if(route.getDataType() == 2){
                    congestionText.setVisibility(VISIBLE);
                    congestionText.setText("暂无信息");
                }else{
                    congestionText.setVisibility(GONE);
                }
            }
            statusText.setTextColor(getResources().getColor(R.color.color_99000000));
            // For data type 2 the ETA text is shown plain, with no icon and no left margin. Other
            // types get the icon plus a 3 dp gap.
            if(route.getDataType() == 2){
                statusText.setText(etaText);
                statusIcon.setVisibility(GONE);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) statusText.getLayoutParams();
                params.leftMargin = 0;
                statusText.setLayoutParams(params);
            }else{
                statusIcon.setVisibility(VISIBLE);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) statusText.getLayoutParams();
                params.leftMargin = DensityUtils.dp(getContext(),3);
                statusText.setLayoutParams(params);
                // Text containing "·" gets its " · " part highlighted. The remaining checks
                // compare against exact string resources, so only a text equal to one of them gets
                // the special colour or hiding.
                if(etaText.contains("·")) {
                    final String status = etaText;
                    statusText.setText(TextHighlightUtils.highlight(status,
                            " · ", "\"#385DFF\""));
                }else if(etaText.equals(getContext().getString(R.string.unity_transit_eta_passed_last))){
                    statusText.setText(etaText);
                    statusText.setTextColor(Color.parseColor("#DD3239"));
                    statusIcon.setVisibility(GONE);
                }else if(etaText.equals(getContext().getString(R.string.unity_transit_eta_coming)) || etaText.equals(getContext().getString(R.string.unity_transit_eta_arrived))){
                    statusText.setText(etaText);
                    statusText.setTextColor(Color.parseColor("#385DFF"));
                }else if(etaText.equals(getContext().getString(R.string.unity_running_status_wait_depart))) {
                    congestionText.setVisibility(GONE);
                    statusImage.setVisibility(GONE);
                    statusText.setText(etaText);
                }else{
                    statusText.setText(etaText);
                }

                List<BusRealTimeInfo> realTimeInfoList = route.getMapRealTimeInfoList();
                // Only the first real-time entry is checked. An arrive type of 50, 60 or 70 shows
                // a static icon; anything else, including an empty list, shows the animated icon.
                if ((realTimeInfoList != null && realTimeInfoList.size() > 0) &&
                        realTimeInfoList.get(0) != null && (realTimeInfoList.get(0).getArriveType() == 60
                                || realTimeInfoList.get(0).getArriveType() == 70 || realTimeInfoList.get(0).getArriveType() == 50)
                        ) {
                    // The icon drawable is still replaced here when the branch above hid the icon.
                    statusIcon.setImageDrawable(getContext().getDrawable(R.drawable.unity_bus_status_not_running));
                } else {
                    statusIcon.setImageDrawable(getContext().getDrawable(R.drawable.unity_transit_broadcast));
                    AnimationDrawable animationDrawable = (AnimationDrawable) statusIcon.getDrawable();
                    // mutate gives this drawable its own state, so the colour filter tints only
                    // this icon and not other users of the same resource.
                    animationDrawable.mutate();
                    animationDrawable.setColorFilter(etaColor, PorterDuff.Mode.SRC_ATOP);
                    animationDrawable.start();
                }

            }
        }
    }

    /**
     * Returns the character offset where the first line ends when stationName is laid out at the
     * given pixel width, or 0 for null or empty text.
     */
    private int measureLineEnd(String stationName, TextPaint mPaint, int width) {
        int line = 0;
        if (null != stationName && !"".equals(stationName)) {
            StaticLayout staticLayout = new StaticLayout(stationName, mPaint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f,0, false);
            line = staticLayout.getLineEnd(0);
        }
        return line;
    }

}
