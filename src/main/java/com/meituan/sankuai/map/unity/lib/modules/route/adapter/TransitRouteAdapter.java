/*
 * Keeps its own copy of the plan list, filled by setData, and binds each plan into a row that sums
 * up its lines, duration and walking detail. setData also passes the ETA list to
 * Transit.bindETAInfo and keeps it for each row's RealBusStatusView, so every refresh of the plans
 * carries its real-time info with it. Subway colours arrive separately and redraw the whole list.
 * A click reports the plan and the position it was bound at.
 */
package com.meituan.sankuai.map.unity.lib.modules.route.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.models.route.Transit;
import com.meituan.sankuai.map.unity.lib.models.route.TransitLine;
import com.meituan.sankuai.map.unity.lib.models.route.TransitSegment;
import com.meituan.sankuai.map.unity.lib.modules.route.model.BusEtaInfo;
import com.meituan.sankuai.map.unity.lib.modules.transit.model.SubwayColorModel;

import com.meituan.sankuai.map.unity.lib.views.RealBusStatusView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The transit plans of a route, one row each: the lines taken ("line 1 > line 2"), the duration and
 * the walking distance with the stop count. A null plan is a placeholder row shown while loading.
 * Real-time info given with setData is bound to the lines whose name matches; a subway line takes
 * its colour from the subway colours, keyed by line title.
 */
public class TransitRouteAdapter extends RecyclerView.Adapter<TransitRouteAdapter.TransitHolder> {
    private final Context context;
    private final String pageInfoKey;
    private final String mapSource;
    /**
     * Filled by copying in setData, so later changes to the caller's list do not reach the rows;
     * null entries are kept and show as placeholders.
     */
    private final List<Transit> transits = new ArrayList<>();
    private HashMap<String, SubwayColorModel> subwayColors;
    private OnRouteItemClickListener<Transit> itemClickListener;
    private List<BusEtaInfo> etaInfos;

    public TransitRouteAdapter(Context context, String pageInfoKey, String mapSource) {
        this.context = context;
        this.pageInfoKey = pageInfoKey;
        this.mapSource = mapSource;
    }

    /**
     * Clears before copying, so null data empties the list; the ETA list is replaced even when
     * null.
     */
    public void setData(List<Transit> data, List<BusEtaInfo> etaInfos) {
        transits.clear();
        if (data != null) {
            transits.addAll(data);
        }
        this.etaInfos = etaInfos;
        Transit.bindETAInfo(transits, etaInfos);
        notifyDataSetChanged();
    }

    public void setSubwayColors(HashMap<String, SubwayColorModel> subwayColors) {
        this.subwayColors = subwayColors;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnRouteItemClickListener<Transit> listener) {
        this.itemClickListener = listener;
    }

    @NonNull
    @Override
    public TransitHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TransitHolder(LayoutInflater.from(context).inflate(R.layout.map_mroute_item_transit_route, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TransitHolder holder, final int position) {
        final Transit transit = transits.get(position);
        // Every field is reset because holders are recycled; without this, a placeholder would
        // show the previous plan's text, colour, bus status and click.
        if (transit == null) {
            holder.lines.setText("");
            holder.duration.setText("");
            holder.detail.setText("");
            holder.lines.setTextColor(holder.defaultLinesColor);
            holder.busStatus.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(null);
            return;
        }
        StringBuilder lineText = new StringBuilder();
        // 0 stands for "no colour found", so a colour string that parses to fully transparent
        // black also counts as none.
        int lineColor = 0;
        if (transit.getTransitSegments() != null) {
            for (TransitSegment segment : transit.getTransitSegments()) {
                // A segment without a route or lines adds nothing to the text; from the others,
                // only the first line is shown.
                if (segment == null || segment.getTransitRoute() == null || segment.getTransitRoute().getTransitLines() == null
                        || segment.getTransitRoute().getTransitLines().isEmpty()) {
                    continue;
                }
                TransitLine line = segment.getTransitRoute().getTransitLines().get(0);
                if (lineText.length() > 0) {
                    lineText.append(" > ");
                }
                lineText.append(line.getTitle());
                if (lineColor == 0 && subwayColors != null && subwayColors.get(line.getTitle()) != null) {
                    try {
                        lineColor = Color.parseColor(subwayColors.get(line.getTitle()).getColor());
                    } catch (Exception e) {
                        // An unparseable colour leaves the value at 0, so a later line can still
                        // supply the colour.
                        lineColor = 0;
                    }
                }
            }
        }
        holder.lines.setText(lineText.toString());
        if (lineColor != 0) {
            holder.lines.setTextColor(lineColor);
        } else {
            holder.lines.setTextColor(holder.defaultLinesColor);
        }
        // The value is divided by 60 and then rounded up; the rounding can only raise a fraction
        // if getDuration returns a floating type, because integer division truncates first.
        holder.duration.setText(context.getString(R.string.map_mroute_minutes, (int) Math.ceil(transit.getDuration() / 60)));
        // The walking distance is truncated to a whole number by the int cast.
        String detail = context.getString(R.string.map_mroute_transit_detail, (int) transit.getWalkDistance(), transit.getTotalStops());
        holder.detail.setText(detail);
        holder.busStatus.setVisibility(View.VISIBLE);
        holder.busStatus.updateStatus(etaInfos, transit);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Reports the position captured at bind time, not the holder's current adapter
                    // position.
                    itemClickListener.onItemClick(transit, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return transits.size();
    }

    static class TransitHolder extends RecyclerView.ViewHolder {
        final TextView lines;
        final TextView duration;
        final TextView detail;
        final RealBusStatusView busStatus;
        final ColorStateList defaultLinesColor;

        TransitHolder(View itemView) {
            super(itemView);
            lines = itemView.findViewById(R.id.transit_route_lines);
            // Taken before any colour is set, so it holds the layout's own colour and is what
            // restores rows after a subway colour was applied.
            defaultLinesColor = lines.getTextColors();
            duration = itemView.findViewById(R.id.transit_route_duration);
            detail = itemView.findViewById(R.id.transit_route_detail);
            busStatus = itemView.findViewById(R.id.transit_route_bus_status);
        }
    }
}
