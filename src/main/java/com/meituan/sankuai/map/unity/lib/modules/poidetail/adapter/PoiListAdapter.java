/*
 * Shows cards in a RecyclerView from the adapter's own copy of the list. setData replaces that
 * list and the city, append adds cards to the end, and each call rebinds all rows. Binding reads
 * the card at the row and wires the row's tap to the listener with that card, which may be null.
 * It then fills the name, address and distance views, hiding the distance view whenever its text
 * is empty.
 */
package com.meituan.sankuai.map.unity.lib.modules.poidetail.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.modules.poidetail.model.DynamicMapResult.PoiCard;
import com.meituan.sankuai.map.unity.lib.utils.DistanceFormatter;
import com.meituan.sankuai.map.unity.lib.utils.NumberUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The list form of the multi-card page: one row per POI (name, address and, for POIs in the
 * user's city, distance). A null item is a row still loading and shows no text.
 */
public class PoiListAdapter extends RecyclerView.Adapter<PoiListAdapter.PoiHolder> {

    public interface ItemClickListener {
        void onItemClick(int position, PoiCard poiCard);
    }

    private final List<PoiCard> items = new ArrayList<>();
    private ItemClickListener itemClickListener;
    /** The user's city: distances are shown only for POIs in it. Null shows every distance. */
    private String cityId;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * cityId is stored before notifyDataSetChanged so the rebind filters distances by the new
     * city. A null list clears all rows.
     */
    public void setData(List<PoiCard> list, String cityId) {
        this.cityId = cityId;
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * A null list still triggers a full rebind; the existing rows stay.
     */
    public void append(List<PoiCard> list) {
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Changes the filter without rebinding, so rows already on screen keep their distance until
     * they are bound again.
     */
    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public PoiHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_poi_list_card, parent, false);
        return new PoiHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PoiHolder holder, int position) {
        final PoiCard poiCard = items.get(position);
        // The row index and card are captured when the row is bound, and the listener receives
        // those.
        final int index = position;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(index, poiCard);
                }
            }
        });
        // The texts are cleared because a recycled holder may still show another POI. The distance
        // view's visibility keeps whatever the holder's last bind left.
        if (poiCard == null) {
            holder.name.setText("");
            holder.address.setText("");
            holder.distance.setText("");
            return;
        }
        holder.name.setText(poiCard.getName());
        holder.address.setText(poiCard.getAddress());
        String distance = "";
        // Example: with cityId "10", a card in city "20" shows no distance. With cityId null,
        // every card with a positive distance shows one.
        boolean sameCity = cityId == null || TextUtils.equals(cityId, poiCard.getCityId());
        // 0 is passed as the fallback value, and a distance of 0 meters or less leaves the text
        // empty and the view hidden.
        double meters = NumberUtils.toDouble(poiCard.getDistance(), 0);
        if (sameCity && meters > 0) {
            distance = DistanceFormatter.formatDistance(meters);
        }
        holder.distance.setText(distance);
        holder.distance.setVisibility(TextUtils.isEmpty(distance) ? View.GONE : View.VISIBLE);
    }

    static class PoiHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView address;
        final TextView distance;

        PoiHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.poi_list_item_name);
            address = itemView.findViewById(R.id.poi_list_item_address);
            distance = itemView.findViewById(R.id.poi_list_item_distance);
        }
    }
}
