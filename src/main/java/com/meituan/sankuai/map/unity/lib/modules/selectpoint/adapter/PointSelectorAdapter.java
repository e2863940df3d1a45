/*
 * Rows are bound from the adapter's own copy of the list that setData receives. One
 * selectedPosition index decides which row gets the selected state and visible mark, and every
 * bind recomputes this. A row tap reports its current adapter position to the listener, and the
 * caller decides what to select. The singleAddress flag switches each row between name plus
 * address and a single formatted address line.
 */
package com.meituan.sankuai.map.unity.lib.modules.selectpoint.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.interfaces.OnItemClickListener;
import com.meituan.sankuai.map.unity.lib.models.poi.POI;
import com.meituan.sankuai.map.unity.lib.utils.CoordinateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The point selector's candidates under the map centre: first the point itself, then the POIs
 * around it. The selected row is marked. For a single-address pick only the address is shown.
 */
public class PointSelectorAdapter extends RecyclerView.Adapter<PointSelectorAdapter.PointHolder> {

    private final RecyclerView recyclerView;
    private final List<POI> items = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    /**
     * Index into items of the marked row; 0 is the first row.
     */
    private int selectedPosition = 0;
    private boolean singleAddress = false;

    public PointSelectorAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setSingleAddress(boolean singleAddress) {
        this.singleAddress = singleAddress;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * This does not notify the adapter, so the marks move only when rows are rebound, for example
     * after notifyDataSetChanged.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /** A new list starts with its first row (the point itself) selected. */
    public void setData(List<POI> pois) {
        // Copying into the adapter's own list means later edits to the caller's list don't change
        // the rows. A null list leaves the adapter empty.
        items.clear();
        if (pois != null) {
            items.addAll(pois);
        }
        selectedPosition = 0;
        notifyDataSetChanged();
    }

    /**
     * Out-of-range positions return null instead of throwing, including RecyclerView.NO_POSITION
     * (-1).
     */
    public POI getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public PointHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_point_selector, parent, false);
        return new PointHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final PointHolder holder, int position) {
        POI poi = items.get(position);
        if (singleAddress) {
            // Falls back to the POI's plain address when the formatted address info is null or
            // empty.
            String addrInfo = CoordinateUtils.formatAddrInfo(poi.getAddrInfo());
            holder.name.setText(addrInfo == null || addrInfo.isEmpty() ? poi.getAddress() : addrInfo);
            holder.address.setVisibility(View.GONE);
        } else {
            holder.name.setText(poi.getName());
            holder.address.setText(poi.getAddress());
            holder.address.setVisibility(View.VISIBLE);
        }
        // Holders are recycled, so both the selected state and the mark are set on every bind;
        // otherwise a reused row could keep an earlier mark.
        holder.itemView.setSelected(position == selectedPosition);
        // INVISIBLE rather than GONE keeps the mark's space, so rows don't shift as the selection
        // moves.
        holder.selectedMark.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read at click time, not bind time, so it follows moves since
                    // binding. It can be -1 while a row is being removed. The listener field is
                    // also read here, so a listener set after binding still works.
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    static class PointHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView address;
        final View selectedMark;

        PointHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.point_selector_item_name);
            address = itemView.findViewById(R.id.point_selector_item_address);
            selectedMark = itemView.findViewById(R.id.point_selector_item_selected);
        }
    }
}
