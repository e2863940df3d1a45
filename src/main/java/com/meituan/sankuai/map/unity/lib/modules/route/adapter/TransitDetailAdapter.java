/*
 * Lays out its rows by position arithmetic: an optional banner at 0, the start title, one row per
 * segment, the end title, and an optional storefront picture last. getItemViewType, getItemCount
 * and onBindViewHolder each derive that same layout from hasBanner, segmentCount and
 * frontImageUrl, so any new row has to be added to all three. Only setTransit notifies; values
 * given to the other setters appear once setTransit or another notification rebinds the list.
 */
package com.meituan.sankuai.map.unity.lib.modules.route.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.sankuai.map.unity.lib.models.route.Transit;
import com.meituan.sankuai.map.unity.lib.models.route.TransitSegment;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.FrontDetail;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.FrontItem;
import com.meituan.sankuai.map.unity.lib.modules.transit.model.BannerItem;
import com.meituan.sankuai.map.unity.lib.modules.transit.model.SubwayColorModel;
import com.meituan.sankuai.map.unity.lib.utils.MapNavigator;
import com.meituan.sankuai.map.unity.lib.views.TransitFrontImageView;
import com.meituan.sankuai.map.unity.lib.views.TransitLineContentView;
import com.meituan.sankuai.map.unity.lib.views.banner.UnityBannerView;

import java.util.HashMap;
import java.util.List;

/**
 * The steps of one transit plan on the transit detail screen, each a TransitLineContentView: the
 * start title, one row per segment (bound with the segments before and after it), then the end
 * title, and the destination's storefront picture (TransitFrontImageView) when it has one. When banners are on,
 * the banner row comes first. The live arrivals reach the rows by
 * binding them again: the screen stores the ETA answer and calls setTransit, and each ride row
 * reads it while it binds.
 */
public class TransitDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * TYPE_LINE covers both titles and the segment rows; they share one view class and differ only
     * in how they are bound.
     */
    private static final int TYPE_BANNER = 0;
    private static final int TYPE_LINE = 1;
    private static final int TYPE_FRONT = 2;

    private final Context context;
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
        notifyDataSetChanged();
    }

    /**
     * Does not notify; the banner row counts only when showBanner is true and the list is
     * non-empty.
     */
    public void setBanners(boolean showBanner, List<BannerItem> banners) {
        this.showBanner = showBanner;
        this.banners = banners;
    }

    private boolean hasBanner() {
        return showBanner && banners != null && !banners.isEmpty();
    }

    /**
     * Uses the first front item's big picture and falls back to the small one; null means no front
     * row. It runs again on every count and type lookup instead of being cached.
     */
    private String frontImageUrl() {
        if (frontDetail == null || frontDetail.getFronts() == null || frontDetail.getFronts().isEmpty()
                || frontDetail.getFronts().get(0) == null) {
            return null;
        }
        FrontItem item = frontDetail.getFronts().get(0);
        return item.getBigPicUrl() != null ? item.getBigPicUrl() : item.getSmallPicUrl();
    }

    private int segmentCount() {
        return segments == null ? 0 : segments.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (hasBanner() && position == 0) {
            return TYPE_BANNER;
        }
        // Example: banner on, three segments and a front picture give 1 + 3 + 2 + 1 = 7 rows;
        // position 0 is the banner, 6 the front picture, and 1 to 5 are line rows.
        return frontImageUrl() != null && position == getItemCount() - 1 ? TYPE_FRONT : TYPE_LINE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Views are built in code rather than inflated, so full width and wrapped height are set
        // on them here.
        View view = viewType == TYPE_BANNER ? new UnityBannerView(context, null)
                : viewType == TYPE_FRONT ? new TransitFrontImageView(context) : new TransitLineContentView(context, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the view.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the view's class rather than the view type; the result is the same because
        // each type creates a different class.
        if (holder.itemView instanceof UnityBannerView) {
            ((UnityBannerView) holder.itemView).setItems(banners, new UnityBannerView.OnItemClickListener() {
                @Override
                public void onItemClick(BannerItem item, int index) {
                    MapNavigator.openBannerLink(context, item.getJumpUrl());
                }
            });
            return;
        }
        if (holder.itemView instanceof TransitFrontImageView) {
            ((TransitFrontImageView) holder.itemView).bind(frontDetail, frontImageUrl(), pageInfoKey == null ? "" : pageInfoKey,
                    mapSource == null ? "" : mapSource);
            return;
        }
        TransitLineContentView lineView = (TransitLineContentView) holder.itemView;
        // Example with a banner and three segments: position 1 gives index 0, the start title;
        // indexes 1 to 3 bind segments 0 to 2; index 4 is the end title. The front row has already
        // returned above, so the index never passes segmentCount() + 1 here.
        int index = hasBanner() ? position - 1 : position;
        if (index == 0) {
            lineView.initTitle(true, startName);
        } else if (index > segmentCount()) {
            lineView.initTitle(false, endName);
        } else {
            int i = index - 1;
            // The first segment gets null as its previous segment and the last gets null as its
            // next one.
            lineView.initView(transit, segments.get(i), i > 0 ? segments.get(i - 1) : null,
                    i + 1 < segments.size() ? segments.get(i + 1) : null, subwayColors);
        }
    }

    @Override
    public int getItemCount() {
        // The 2 counts the start and end titles, which are present even when there are no
        // segments.
        return (hasBanner() ? 1 : 0) + segmentCount() + 2 + (frontImageUrl() != null ? 1 : 0);
    }
}
