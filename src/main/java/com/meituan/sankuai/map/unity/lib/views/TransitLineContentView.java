/*
 * Renders one leg of a transit route plan in a layout inflated from item_transit_line_content: a
 * start or end title row, a walking leg, or a ride that can be taken on one or more lines. Callers
 * use initTitle for the endpoints and initView for a segment; initView sends mode 0 to the walking
 * row and mode 1 to initTransitContent, which styles the first line, adds the other lines as
 * chips, counts stations and wires the expandable station list. Real-time arrival data is read
 * from RouteDataStore under "bus_eta_detail" and passed to updateBusInfo, which picks either a
 * line-state banner or up to two arrival rows built by updateEtaItem and updateEtaItemHelp. The
 * expanded state of the station list lives on the segment's expand flag, so it survives when the
 * view is bound again.
 */
package com.meituan.sankuai.map.unity.lib.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.common.DataCenter;
import com.meituan.sankuai.map.unity.lib.models.route.Station;
import com.meituan.sankuai.map.unity.lib.models.route.Transit;
import com.meituan.sankuai.map.unity.lib.models.route.TransitLine;
import com.meituan.sankuai.map.unity.lib.models.route.TransitSegment;
import com.meituan.sankuai.map.unity.lib.modules.route.model.BusEtaDetail;
import com.meituan.sankuai.map.unity.lib.modules.route.model.BusEtaInfo;
import com.meituan.sankuai.map.unity.lib.modules.route.model.BusRealTimeInfo;
import com.meituan.sankuai.map.unity.lib.modules.route.viewmodel.RouteDataStore;
import com.meituan.sankuai.map.unity.lib.modules.transit.model.SubwayColorModel;
import com.meituan.sankuai.map.unity.lib.statistics.EventTracker;
import com.meituan.sankuai.map.unity.lib.utils.BitmapUtils;
import com.meituan.sankuai.map.unity.lib.utils.BusEtaHelper;
import com.meituan.sankuai.map.unity.lib.utils.DensityUtils;
import com.meituan.sankuai.map.unity.lib.utils.DistanceFormatter;
import com.meituan.sankuai.map.unity.lib.utils.LineColorUtils;
import com.meituan.sankuai.map.unity.lib.utils.LineTitleUtils;
import com.meituan.sankuai.map.unity.lib.utils.TimeFormatUtils;
import com.meituan.sankuai.map.unity.lib.utils.TransitLineUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Keep
public class TransitLineContentView extends ConstraintLayout {
    private TextView walkDistance;
    private TextView viewWalk;

    private ImageView walkIcon;
    private TextView startStation;
    private TextView endStation;
    private RoundCornerTextView transitFirstLine;
    private StreamerView mStreamerView;
    private TextView startPoint, endPoint;
    private ImageView transforView;
    private TextView totalStations;
    private ImageView stationIcon;
    // 显示is_state=true的状态信息
    private View transitLineState;
    private TextView runningStateMsg;
    private ImageView arrowIv;
    private LinearLayout mStationListContainer;
    private ConstraintLayout mBusETAContainer;
    private ImageView mRightArrow;
    private FlexboxLayout mOtherLines;
    private Group mOtherLinesGroup;
    /**
     * Segment from the last initView call; the walk button reads it at click time, so it is null
     * until a segment has been bound.
     */
    private TransitSegment mTransitSegment;
    /**
     * Transit from the last initView call; its isReport flag makes the real-time view event fire
     * once per Transit rather than once per bind.
     */
    private Transit mTransit;
    /**
     * Shown by showLineState when the line-state banner replaces the arrival rows, and hidden
     * again at the start of each initTransitContent.
     */
    private ImageView ivEtaState;

    public TransitLineContentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.item_transit_line_content, this);
        walkDistance = findViewById(R.id.walk_distance);
        viewWalk = findViewById(R.id.btn_view_walk);
        walkIcon = findViewById(R.id.walk_icon);
        startStation = findViewById(R.id.start_station);
        endStation = findViewById(R.id.end_station);
        ivEtaState = findViewById(R.id.iv_no_eta);
        transitFirstLine = findViewById(R.id.transit_first_line);
        mStreamerView = findViewById(R.id.stream_view);
        startPoint = findViewById(R.id.start_point_txt);
        endPoint = findViewById(R.id.end_point_txt);
        transforView = findViewById(R.id.transportation_icon);
        totalStations = findViewById(R.id.total_station);
        stationIcon = findViewById(R.id.station_icon);
        transitLineState = findViewById(R.id.transit_line_state_container);
        arrowIv = findViewById(R.id.arrow);
        runningStateMsg = findViewById(R.id.transit_running_state_msg);
        mStationListContainer = findViewById(R.id.station_list_container);
        mBusETAContainer = findViewById(R.id.bus_eta_container);
        mRightArrow = findViewById(R.id.bus_eta_arrow);
        mOtherLines = findViewById(R.id.flex_other_lines);
        mOtherLinesGroup = findViewById(R.id.group_other_lines);
        // Caps the station-count text at the screen width minus 31dp so a long count plus duration
        // wraps or truncates instead of pushing past the edge.
        totalStations.setMaxWidth(DensityUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(getContext(), 31));
        // 查看步行
        viewWalk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The segment is read when the button is tapped, not when the listener is created,
                // so a rebind to another segment changes which walking route is posted.
                if (mTransitSegment != null) {
                    // Posts the segment's walking route, possibly null, to DataCenter under the
                    // "view_walk" key; nothing is posted when no segment is bound.
                    DataCenter.getInstance().with("view_walk").postValue(mTransitSegment.getWalkingRoute());
                }
            }
        });
    }

    /**
     * Turns the view into a start or end endpoint row: both segment containers are hidden and only
     * the top row (isStart true) or the bottom row (isStart false) shows the title.
     */
    public void initTitle(boolean isStart, String title) {
        findViewById(R.id.transit_container).setVisibility(GONE);
        findViewById(R.id.walk_container).setVisibility(GONE);
        findViewById(R.id.top_container).setVisibility(isStart ? VISIBLE : GONE);
        findViewById(R.id.bottom_container).setVisibility(!isStart ? VISIBLE : GONE);
        if (isStart) {
            startPoint.setText(title);
        } else {
            endPoint.setText(title);
        }
    }

    /**
     * 判断前后两个线路的换乘站点是否相同，且线路类型一致。换乘站点即前面线路的终点站，后面线路的起点站
     *
     * @param afterSegment  前置线路
     * @param beforeSegment 后置线路
     * @return 是否相同
     */
    private boolean isTheSameStation(@Nullable TransitSegment afterSegment, @Nullable TransitSegment beforeSegment) {
        // A missing segment or route on either side means the walk cannot be treated as a
        // same-station transfer.
        if (afterSegment == null || afterSegment.getTransitRoute() == null ||
                beforeSegment == null || beforeSegment.getTransitRoute() == null) {
            return false;
        }
        // The catch also covers a null or empty line list, which makes get(0) throw, and a null
        // station or name, so any of those yields false instead of a crash.
        try {
            Station afterSegmentStartStation = afterSegment.getTransitRoute().getTransitLines().get(0).getStationEnd();
            Station beforeSegmentEndStation = beforeSegment.getTransitRoute().getTransitLines().get(0).getStationStart();
            // Both the station type and the name must match; for example a first segment ending at
            // "X" with type 1 and a next segment starting at "X" with type 1 gives true, while the
            // same name with type 2 gives false.
            if (afterSegmentStartStation.getType() == beforeSegmentEndStation.getType() &&
                    afterSegmentStartStation.getName().equals(beforeSegmentEndStation.getName())) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    public void initView(Transit transit, TransitSegment transitSegment, @Nullable TransitSegment previousSegment, @Nullable TransitSegment nextSegment, HashMap<String, SubwayColorModel> subWayLineData) {
        // Both fields are set before the null check, so binding a null segment also clears what
        // the walk button would post.
        mTransit = transit;
        mTransitSegment = transitSegment;
        if (transitSegment != null) {
            findViewById(R.id.top_container).setVisibility(GONE);
            findViewById(R.id.bottom_container).setVisibility(GONE);
            // The transit and walk containers are shown exclusively by mode: 0 shows the walk
            // container, any other mode shows the transit container, even though only mode 1 fills
            // it below.
            findViewById(R.id.transit_container).setVisibility(transitSegment.getMode() == 0 ? GONE : VISIBLE);
            findViewById(R.id.walk_container).setVisibility(transitSegment.getMode() == 0 ? VISIBLE : GONE);
            // A mode 0 segment without a walking route still gets the walk container, but its text
            // and icon keep whatever an earlier bind left there.
            if (transitSegment.getMode() == 0 && transitSegment.getWalkingRoute() != null) {
                // When the previous leg ends where the next leg starts, the walk is shown as a
                // same-station transfer with the exchange icon and no walk button.
                if (isTheSameStation(previousSegment, nextSegment)) {
                    walkDistance.setText("同站换乘");
                    viewWalk.setVisibility(GONE);
                    walkIcon.setImageResource(R.drawable.unity_ic_exchange);
                } else {
                    walkIcon.setImageResource(R.drawable.unity_ic_transit_walking);
                    // A positive distance is formatted into the walk_distance string and enables
                    // the walk button; zero or a negative distance fills the string with an empty
                    // value and hides the button.
                    if (transitSegment.getWalkingRoute().getDistance() > 0) {
                        String walkingDistance = DistanceFormatter.formatDistance(transitSegment.getWalkingRoute().getDistance());
                        walkDistance.setVisibility(VISIBLE);
                        walkDistance.setText(getResources().getString(R.string.walk_distance, walkingDistance));
                        viewWalk.setVisibility(VISIBLE);
                    } else {
                        walkDistance.setVisibility(VISIBLE);
                        walkDistance.setText(getResources().getString(R.string.walk_distance, ""));
                        viewWalk.setVisibility(GONE);
                    }
                }
            } else if (transitSegment.getMode() == 1) {
                // The first line must exist before initTransitContent runs, because that method
                // reads index 0 with no checks of its own.
                if (transitSegment.getTransitRoute() != null && transitSegment.getTransitRoute().getTransitLines() != null && transitSegment.getTransitRoute().getTransitLines().size() > 0 && transitSegment.getTransitRoute().getTransitLines().get(0) != null) {
                    initTransitContent(transitSegment, subWayLineData);
                }
            }
        }
    }

    private void initTransitContent(final TransitSegment segment, HashMap<String, SubwayColorModel> subWayLineData) {
        int stationCount;
        final List<TransitLine> transltLineList = segment.getTransitRoute().getTransitLines();
        startStation.setText(transltLineList.get(0).getStationStart().getName());
        endStation.setText(transltLineList.get(0).getStationEnd().getName());
        // 搭乘其他交通工具
        mOtherLines.removeAllViews();
        mOtherLinesGroup.setVisibility(GONE);
        // 有实时数据的服务不可用
        ivEtaState.setVisibility(GONE);
        // Index 0 styles the main line and requests its arrival data; every later index adds one
        // chip through addOtherLines.
        for (int i = 0; i < transltLineList.size(); i++) {
            // 第一条线路
            if (i == 0) {
                String firstLine = LineTitleUtils.formatLineTitle(transltLineList.get(i).getTitle());
                transitFirstLine.setText(firstLine);
                // Fallback color used only when the styling calls inside the try blocks below
                // throw.
                String defaultBusColor = "#5486FF";
                // The line color is looked up by title and the start station's location in
                // subWayLineData, and the returned string is given to Color.parseColor.
                String info = LineColorUtils.getLineColor(transltLineList.get(i).getTitle(), transltLineList.get(i).getStationStart().getLocation(), subWayLineData);
                // 分两种情况，地铁火车和公交车
                if (transltLineList.get(0).getVehicle() == 1) {
                    // 地铁火车
                    transforView.setImageResource(R.drawable.unity_icon_subway);
                    transforView.setColorFilter(Color.parseColor(info));
                    ((GradientDrawable) transforView.getBackground()).setStroke(DensityUtils.dp2px(getContext(), 2), Color.parseColor(info));
                    try {
                        mStreamerView.setGradient(false);
                        mStreamerView.setColor(info);
                        transitFirstLine.setTextColor(Color.WHITE);
                        transitFirstLine.setColor(info);
                        transitFirstLine.setStroke(false);
                    } catch (Exception e) {
                        mStreamerView.setColor(defaultBusColor);
                        transitFirstLine.setColor(defaultBusColor);
                    }
                } else {
                    // 公交车
                    transforView.setImageResource(R.drawable.unity_icon_bus_white);
                    // All bus lines share this fixed blue for the icon, stroke and chip text
                    // instead of a per-line color.
                    String active = "#3E77FA";
                    transforView.setColorFilter(Color.parseColor(active));
                    ((GradientDrawable) transforView.getBackground()).setStroke(DensityUtils.dp2px(getContext(), 2), Color.parseColor(active));
                    try {
                        mStreamerView.setGradient(true);
                        transitFirstLine.setTextColor(Color.parseColor(active));
                        transitFirstLine.setBackgroundColor(Color.WHITE);
                        transitFirstLine.setColor(Color.parseColor(active));
                        transitFirstLine.setStroke(true);
                    } catch (Exception e) {
                        mStreamerView.setColor(defaultBusColor);
                        transitFirstLine.setColor(defaultBusColor);
                    }
                }
                // 更新路公交到站实时信息监测
                updateBusInfo(segment, transltLineList.get(i), (BusEtaDetail) RouteDataStore.getInstance().get("bus_eta_detail"));
            } else {
                addOtherLines(transltLineList.get(i).getTitle());
            }
        }

        // 显示乘坐的总站数
        int totalStation = 0;
        // This local string hides the endStation TextView field for the rest of the method; it
        // holds the station name used to decide whether the station list can expand.
        String endStation = "";
        String duration = "";
        // A station count of 0 with a known end station counts as a one-stop ride, and the end
        // station's name is kept.
        if (transltLineList.get(0) != null && transltLineList.get(0).getStationCount() == 0 &&
                transltLineList.get(0).getStationEnd() != null) {
            stationCount = 1;
            endStation = transltLineList.get(0).getStationEnd().getName();
        } else if (transltLineList.get(0) != null && transltLineList.get(0).getStations() != null && transltLineList.get(0).getStations().size() > 0 && transltLineList.get(0).getStations().get(0) != null) {
            endStation = transltLineList.get(0).getStations().get(0).getName();
            stationCount = transltLineList.get(0).getStationCount() + 1;
        } else if (transltLineList.get(0) != null) {
            stationCount = transltLineList.get(0).getStationCount() + 1;
        } else {
            stationCount = 0;
        }
        if (transltLineList.get(0) != null) {
            // The first line's duration is formatted only for display, and it is appended to the
            // count only when it is greater than zero.
            totalStation = transltLineList.get(0).getDuration();
            duration = TimeFormatUtils.formatDuration(totalStation);
        }
        StringBuilder totalStationSpan = new StringBuilder();
        // A count of 0 hides the text entirely; otherwise the count is shown with the duration in
        // parentheses when one is known.
        if (stationCount > 0) {
            totalStationSpan.append("乘坐" + stationCount + "站");
            if (totalStation > 0)
                totalStationSpan.append(" (" + duration + ")");
            totalStations.setVisibility(VISIBLE);
            totalStations.setText(totalStationSpan.toString());
        } else {
            totalStations.setVisibility(GONE);
        }
        // 显示箭头
        stationIcon.setVisibility(GONE);
        // 默认不显示站点列表
        mStationListContainer.setVisibility(GONE);
        // Expansion needs more than one station and a non-empty name, so the one-stop case from
        // stationCount 0 never shows the arrow.
        if (stationCount > 1 && !TextUtils.isEmpty(endStation)) {
            stationIcon.setVisibility(VISIBLE);
            stationIcon.setImageResource(R.drawable.unity_arrow_down);
            // A segment that was left expanded is redrawn expanded: with expand true,
            // addStationItem computes isExpand as false and builds the list without toggling.
            if (segment.expand) {
                addStationItem(segment, stationCount, endStation);
            }
            final int finalTotalStation = stationCount;
            final String finalEndStation = endStation;
            stationIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag is toggled before addStationItem runs, because that method reads it
                    // as the new state; swapping the order would show the opposite state.
                    segment.expand = !segment.expand;
                    addStationItem(segment, finalTotalStation, finalEndStation);
                }
            });
            totalStations.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    segment.expand = !segment.expand;
                    addStationItem(segment, finalTotalStation, finalEndStation);
                }
            });
        } else {
            // The listeners are cleared because the view can be reused, and a listener from an
            // earlier segment would toggle the wrong segment's list.
            totalStations.setOnClickListener(null);
            stationIcon.setOnClickListener(null);
        }
        final int finalTotalStation = stationCount;
        final String finalEndStation = endStation;
        // Tapping the list itself calls addStationItem without toggling, so it redraws the list in
        // its current state rather than collapsing it.
        mStationListContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                addStationItem(segment, finalTotalStation, finalEndStation);
            }
        });
    }

    /**
     * Builds one outlined blue chip for an alternative line title, in bold at 12 text size with
     * 6dp by 3dp padding, and makes the chip group visible.
     */
    private void addOtherLines(String title) {
        mOtherLinesGroup.setVisibility(VISIBLE);
        final int horizontalMargin = DensityUtils.dp2px(getContext(), 6);
        final int verticalMargin = DensityUtils.dp2px(getContext(), 3);
        RoundCornerTextView roundTextView = new RoundCornerTextView(getContext(), null);
        roundTextView.setText(title);
        roundTextView.setTextColor(Color.parseColor("#3E77FA"));
        roundTextView.setColor(Color.parseColor("#3E77FA"));
        roundTextView.setStroke(true);
        roundTextView.setTextSize(12);
        roundTextView.setTypeface(Typeface.DEFAULT_BOLD);
        roundTextView.setPadding(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
        mOtherLines.addView(roundTextView);
        // The layout params are read after addView because FlexboxLayout supplies its own
        // LayoutParams on adding; read earlier they would be null and the cast would fail.
        FlexboxLayout.LayoutParams lp = (FlexboxLayout.LayoutParams) roundTextView.getLayoutParams();
        lp.rightMargin = DensityUtils.dp2px(getContext(), 3);
        roundTextView.setLayoutParams(lp);
    }

    /**
     * Redraws the station list to match segment.expand, which callers must already have set: false
     * collapses and clears the list with a down arrow, true rebuilds it with an up arrow.
     */
    private void addStationItem(TransitSegment segment, int totalStation, String endStation) {
        // 上一个状态是展开的，当这次点击事件发生时，是想变成收起
        boolean isExpand = !segment.expand;
        // 设定箭头的方向
        stationIcon.setImageResource(isExpand ? R.drawable.unity_arrow_down : R.drawable.unity_arrow_up);
        if (isExpand) {
            // 当是收起状态时
            mStationListContainer.removeAllViews();
            mStationListContainer.setVisibility(GONE);
        } else {
            // 当是展开状态时
            mStationListContainer.removeAllViews();
            List<String> recordsList = new ArrayList<>();
            // Names come only from the first line's stations list; a missing route, line or list
            // leaves the container visible but empty.
            if (segment != null && segment.getTransitRoute() != null && segment.getTransitRoute().getTransitLines() != null && segment.getTransitRoute().getTransitLines().size() > 0 && segment.getTransitRoute().getTransitLines().get(0) != null && segment.getTransitRoute().getTransitLines().get(0).getStations() != null && segment.getTransitRoute().getTransitLines().get(0).getStations().size() > 0) {
                List<Station> stations = segment.getTransitRoute().getTransitLines().get(0).getStations();
                for (Station station : stations) {
                    if (station != null) {
                        recordsList.add(station.getName());
                    }
                }
            }
            for (String stringName : recordsList) {
                // Null stations are skipped above and empty names here, so the number of rows can
                // be smaller than the count shown in the summary text.
                if (!TextUtils.isEmpty(stringName)) {
                    StationItemView stationItemView = new StationItemView(getContext());
                    stationItemView.setData(stringName);
                    mStationListContainer.addView(stationItemView);
                }
            }
            mStationListContainer.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置交通工具运行线路的状态
     */
    private void showLineState(boolean isStateFlag, String[] lineMsg) {
        // The banner is shown only when the flag is set and the line-state helper returned exactly
        // two strings, which are joined without a separator; any other array hides the banner.
        if (isStateFlag && lineMsg != null && lineMsg.length == 2) {
            // The arrival container is switched on again because it also holds the state banner,
            // while both arrival rows, both arrows and their divider row are hidden inside it.
            mBusETAContainer.setVisibility(isStateFlag ? VISIBLE : GONE);
            transitLineState.setBackground(getResources().getDrawable(R.drawable.unity_route_transit_unnomal_bg));
            transitLineState.setVisibility(VISIBLE);
            runningStateMsg.setText(lineMsg[0] + lineMsg[1]);
            mRightArrow.setVisibility(GONE);
            arrowIv.setVisibility(GONE);
            ImageView busETAArrow = findViewById(R.id.bus_eta_container_arrow);
            View busETAContainer1 = findViewById(R.id.bus_eta_container1);
            View busETAContainer2 = findViewById(R.id.bus_eta_container2);
            busETAArrow.setVisibility(GONE);
            busETAContainer1.setVisibility(GONE);
            busETAContainer2.setVisibility(GONE);
            ivEtaState.setVisibility(VISIBLE);
        } else {
            // The negative branch hides only the banner and leaves the arrival container to
            // showBusEta.
            transitLineState.setVisibility(GONE);
        }
    }

    /**
     * The arrival container and its right arrow are always shown or hidden together.
     */
    private void showBusEta(boolean isShow) {
        mBusETAContainer.setVisibility(isShow ? VISIBLE : GONE);
        mRightArrow.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * 实时监测公交情况
     */
    private void updateBusInfo(TransitSegment currentSegment, TransitLine busLine, BusEtaDetail busEtaDetail) {
        if (currentSegment == null || busLine == null) {
            return;
        }
        // The line-state message is computed up front because each branch below passes it to
        // showLineState, which shows the banner only in the exception branch.
        String[] lineMsg = TransitLineUtils.getLineStateMessage(getContext(), busLine);
        // busEtaDetail 或其线路列表为空时，不显示banner，不显示动态路牌
        if (busEtaDetail == null || busEtaDetail.getLineList() == null) {
            showLineState(false, lineMsg);
            showBusEta(false);
            return;
        }
        BusEtaInfo eta = busLine.getEta();
        // etaStatus为1或eta处于异常状态时，显示线路状态
        if (busEtaDetail.getEtaStatus() == 1 || (eta != null && eta.isInExceptionStatus())) {
            showBusEta(false);
            // The click is removed so a tap on the state banner does not open a deep link left
            // over from an earlier bind.
            mBusETAContainer.setOnClickListener(null);
            showLineState(true, lineMsg);
            return;
        }
        if (eta == null) {
            showLineState(false, lineMsg);
            showBusEta(false);
        } else {
            List<BusRealTimeInfo> realTimeInfoList = eta.getMapRealTimeInfoList();
            if (realTimeInfoList != null && realTimeInfoList.size() > 0) {
                // The view event is reported only for the first bind of a given Transit with
                // real-time rows; isReport then stays true on that Transit.
                if (mTransit != null && !mTransit.isReport) {
                    EventTracker.reportView("b_ditu_jb39is52_mv");
                    mTransit.isReport = true;
                }
                showLineState(false, lineMsg);
                // Only this branch fills the arrival rows; it passes the eta and its own URL,
                // which becomes the click target.
                addETAInfo(eta, eta.getUrl());
            } else {
                // 不显示banner，不显示动态路牌
                showLineState(false, lineMsg);
                showBusEta(false);
            }
        }
    }

    /**
     * 跟新展示到站时间
     */
    private void addETAInfo(BusEtaInfo busEtaInfo, final String deepLink) {
        // 更新路牌信息
        updateEtaItem(busEtaInfo);
        // 点击打开链接
        mBusETAContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.reportClick("b_ditu_jb39is52_mc");
                // The stored deep link is opened with a VIEW intent from this view's context when
                // the arrival container is tapped, after the click event is reported.
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(deepLink));
                getContext().startActivity(intent);
            }
        });
    }

    private void updateEtaItem(BusEtaInfo etaInfo) {
        View busETAContainer1 = findViewById(R.id.bus_eta_container1);
        View busETAContainer2 = findViewById(R.id.bus_eta_container2);
        // 第一条到站信息
        TextView txBusETAMessage = findViewById(R.id.bus_eta_message);
        ImageView ivBusIcon = findViewById(R.id.bus_eta_icon);
        ImageView ivBusETAStatus = findViewById(R.id.iv_bus_eta_status);
        TextView tvBusETAStatus = findViewById(R.id.tv_bus_eta_status);
        // 第二条到站信息
        TextView txBusETAMessage2 = findViewById(R.id.bus_eta_message2);
        ImageView ivBusIcon2 = findViewById(R.id.bus_eta_icon2);
        ImageView mBusETAArrow = findViewById(R.id.bus_eta_container_arrow);
        ImageView ivBusETAStatus2 = findViewById(R.id.iv_bus_eta_status2);
        TextView tvBusETAStatus2 = findViewById(R.id.tv_bus_eta_status2);

        // 图标在更新前清空
        ivBusIcon.setImageBitmap(null);
        ivBusIcon2.setImageBitmap(null);
        // 动态展示框 隐藏
        busETAContainer1.setVisibility(GONE);
        busETAContainer2.setVisibility(GONE);
        // 获取实时响应的实体List
        List<BusRealTimeInfo> busRealTimeInfoList = etaInfo.getMapRealTimeInfoList();
        if (busRealTimeInfoList != null && busRealTimeInfoList.size() > 0) {
            // Row one is filled from index 0 and row two from index 1 only when the list is long
            // enough, so position is always a valid index inside updateEtaItemHelp; both rows
            // share one arrow view.
            updateEtaItemHelp(etaInfo, 0, busETAContainer1, txBusETAMessage, ivBusIcon, findViewById(R.id.label_1), findViewById(R.id.bus_eta_line), ivBusETAStatus, mBusETAArrow, tvBusETAStatus);
        }
        if (busRealTimeInfoList != null && busRealTimeInfoList.size() > 1) {
            updateEtaItemHelp(etaInfo, 1, busETAContainer2, txBusETAMessage2, ivBusIcon2, findViewById(R.id.label_2), findViewById(R.id.bus_eta_line2), ivBusETAStatus2, mBusETAArrow, tvBusETAStatus2);
        }
    }

    public void updateEtaItemHelp(BusEtaInfo etaInfo, int position, View busETAContainer, TextView busETAMessage, ImageView busETAIcon, TextView labelTV, View labelLine, ImageView ivBusETAStatus, ImageView mBusETAArrow, TextView tvBusETAStatus) {
        // Title, color, congestion level and percent all come from BusEtaHelper for the given
        // position; an empty title leaves the row hidden and the container as it was before.
        String title = BusEtaHelper.Companion.getEtaTitle(getContext(), etaInfo, position);
        int randColor = BusEtaHelper.Companion.getEtaColor(getContext(), etaInfo, position);
        int default_value = 0;
        // The nullable congestion level from BusEtaHelper falls back to 0, which below means no
        // congestion figure is available.
        int congestionCode = BusEtaHelper.Companion.getCongestionLevel(etaInfo, position) != null ? BusEtaHelper.Companion.getCongestionLevel(etaInfo, position) : default_value;
        int congestionRatio = BusEtaHelper.Companion.getCongestionPercent(etaInfo, position);
        if (!TextUtils.isEmpty(title)) {
            title = title.trim();
            // 显示路牌信息
            showBusEta(true);
            busETAContainer.setVisibility(VISIBLE);
            //构建图标
            String congestionImage = BitmapUtils.getCongestionIconUrl(congestionCode, etaInfo.getDataType());
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ivBusETAStatus.getLayoutParams();
            // The congestion icon width depends on the data type: type 2 gets 103dp when a level
            // is known or 88dp when it is not, and any other type gets 37dp, all 17dp tall.
            if (etaInfo.getDataType() == 2) {
                if (congestionCode > 0) {
                    layoutParams.width = DensityUtils.dp2px(getContext(), 103);
                    layoutParams.height = DensityUtils.dp2px(getContext(), 17);
                } else {
                    layoutParams.width = DensityUtils.dp2px(getContext(), 88);
                    layoutParams.height = DensityUtils.dp2px(getContext(), 17);
                }
            } else {
                layoutParams.width = DensityUtils.dp2px(getContext(), 37);
                layoutParams.height = DensityUtils.dp2px(getContext(), 17);
            }
            ivBusETAStatus.setLayoutParams(layoutParams);

            // The icon and its text start hidden and are shown only when BitmapUtils returns a
            // non-empty icon URL for this level and data type.
            ivBusETAStatus.setVisibility(GONE);
            tvBusETAStatus.setVisibility(GONE);
            // 需要展示拥挤度图标
            if (!TextUtils.isEmpty(congestionImage)) {
                ivBusETAStatus.setVisibility(VISIBLE);
                Picasso.with(getContext()).load(congestionImage).into(ivBusETAStatus);
                if (etaInfo.getDataType() == 2 && congestionCode > 0) {
                    tvBusETAStatus.setVisibility(VISIBLE);
                    // For type 2 with a known level the percent is formatted into the
                    // route_transit_congestion string with "%" appended, so a ratio of 45 yields
                    // that text followed by "45%".
                    tvBusETAStatus.setText(getContext().getString(R.string.route_transit_congestion, String.valueOf(congestionRatio)) + "%");
                } else if (etaInfo.getDataType() == 2) {
                    // 暂无拥挤度信息
                    tvBusETAStatus.setVisibility(VISIBLE);
                    tvBusETAStatus.setText("暂无信息");
                } else {
                    tvBusETAStatus.setVisibility(GONE);
                }
            }
            List<BusRealTimeInfo> busRealTimeInfoList = etaInfo.getMapRealTimeInfoList();
            mBusETAArrow.setVisibility(VISIBLE);
            mBusETAArrow.setImageResource(R.drawable.unity_ic_eta_arrow_top);
            // Type 2 rows show plain title text without the speaker icon or trailing label; any
            // other type picks its style from the arrive type of this position's real-time entry.
            if (etaInfo.getDataType() == 2) {
                busETAMessage.setTextColor(getResources().getColor(R.color.color_99000000));
                busETAMessage.setText(title);
                // 隐藏小喇叭和末尾盒子
                busETAIcon.setVisibility(GONE);
                labelTV.setVisibility(GONE);
                labelLine.setVisibility(GONE);
            } else {
                busETAIcon.setVisibility(VISIBLE);
                labelTV.setVisibility(VISIBLE);
                labelLine.setVisibility(VISIBLE);
                busETAMessage.setTextColor(getResources().getColor(R.color.color_99000000));
                // 按到站类型区分展示
                if (busRealTimeInfoList.get(position).getArriveType() == 70) {
                    // 未运行
                    busETAIcon.setImageResource(R.drawable.unity_bus_status_not_running);
                    busETAMessage.setText(title);
                    busETAMessage.setTextColor(Color.parseColor("#666666"));
                } else if (busRealTimeInfoList.get(position).getArriveType() == 60) {
                    // 不展示喇叭(全红色)
                    busETAIcon.setVisibility(GONE);
                    busETAMessage.setText(title);
                    busETAMessage.setTextColor(Color.parseColor("#f44c49"));
                    labelTV.setVisibility(GONE);
                    labelLine.setVisibility(GONE);
                    mBusETAArrow.setImageResource(R.drawable.unity_ic_eta_arrow_top_warning);
                } else if (busRealTimeInfoList.get(position).getArriveType() == 50) {
                    // 不展示喇叭,灰色展示
                    busETAIcon.setImageResource(R.drawable.unity_bus_status_not_running);
                    busETAMessage.setText(title);
                    busETAMessage.setTextColor(Color.parseColor("#666666"));
                    ivBusETAStatus.setVisibility(GONE);
                    tvBusETAStatus.setVisibility(GONE);
                } else {
                    SpannableString spannableString = new SpannableString(title);
                    // 展示动态喇叭并对路牌时间着色
                    int endIndex = title.contains("·") ? title.indexOf("·") : title.length();
                    spannableString.setSpan(new ForegroundColorSpan(randColor), 0, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    busETAMessage.setText(spannableString);
                    busETAIcon.setImageResource(R.drawable.unity_transit_broadcast);
                    // The drawable must be an AnimationDrawable for this cast to work; mutate
                    // keeps the color filter from reaching other views that share the same
                    // drawable state before the animation starts.
                    AnimationDrawable animationDrawable = (AnimationDrawable) busETAIcon.getDrawable();
                    animationDrawable.mutate();
                    animationDrawable.setColorFilter(randColor, PorterDuff.Mode.SRC_ATOP);
                    animationDrawable.start();
                }
            }
        }
    }

}
