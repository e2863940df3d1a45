package com.meituan.sankuai.map.unity.lib.modules.route.adapter;

import android.content.Context;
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
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.FrontDetail;
import com.meituan.sankuai.map.unity.lib.modules.transit.model.BannerItem;
import com.meituan.sankuai.map.unity.lib.modules.transit.model.SubwayColorModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The steps of one transit plan on the transit detail screen: the start, each leg (a walk with its
 * distance, or a ride naming the line, its boarding stop and stop count), then the end. When
 * banners are on, the first banner's title comes first.
 */
public class TransitDetailAdapter extends RecyclerView.Adapter<TransitDetailAdapter.StepHolder> {
    private final Context context;
    private final List<String> rows = new ArrayList<>();
    private String startName;
    private String endName;
    private Transit transit;
    private List<TransitSegment> segments;
    private HashMap<String, SubwayColorModel> subwayColors;
    private FrontDetail frontDetail;
    private String pageInfoKey;
    private String mapSource;
    private boolean showBanner;
    private List<BannerItem> banners;

    public TransitDetailAdapter(Context context) {
        this.context = context;
    }

    public void setStartEndName(String startName, String endName) {
        this.startName = startName;
        this.endName = endName;
        buildRows();
    }

    public void setFrontDetail(FrontDetail frontDetail, String pageInfoKey, String mapSource) {
        this.frontDetail = frontDetail;
        this.pageInfoKey = pageInfoKey;
        this.mapSource = mapSource;
    }

    public void setTransit(Transit transit, List<TransitSegment> segments, HashMap<String, SubwayColorModel> subwayColors) {
        this.transit = transit;
        this.segments = segments;
        this.subwayColors = subwayColors;
        buildRows();
        notifyDataSetChanged();
    }

    public void setBanners(boolean showBanner, List<BannerItem> banners) {
        this.showBanner = showBanner;
        this.banners = banners;
        buildRows();
    }

    private void buildRows() {
        rows.clear();
        if (showBanner && banners != null && !banners.isEmpty() && banners.get(0) != null) {
            rows.add(banners.get(0).getTitle());
        }
        rows.add(startName == null ? "" : startName);
        if (segments != null) {
            for (TransitSegment segment : segments) {
                if (segment == null) {
                    continue;
                }
                if (segment.getMode() == 0 && segment.getWalkingRoute() != null) {
                    rows.add(context.getString(R.string.map_mroute_walk_meters, (int) segment.getWalkingRoute().getDistance()));
                } else if (segment.getTransitRoute() != null && segment.getTransitRoute().getTransitLines() != null
                        && !segment.getTransitRoute().getTransitLines().isEmpty()) {
                    TransitLine line = segment.getTransitRoute().getTransitLines().get(0);
                    String board = line.getStationStart() != null ? line.getStationStart().getName() : "";
                    rows.add(context.getString(R.string.map_mroute_ride_line, line.getTitle(), board, line.getStationCount()));
                }
            }
        }
        rows.add(endName == null ? "" : endName);
    }

    @NonNull
    @Override
    public StepHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StepHolder(LayoutInflater.from(context).inflate(R.layout.map_mroute_item_route_step, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull StepHolder holder, int position) {
        holder.text.setText(rows.get(position));
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    static class StepHolder extends RecyclerView.ViewHolder {
        final TextView text;

        StepHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.route_step_text);
        }
    }
}
