/*
 * Binds the given address list into RecyclerView rows inflated from the recycler's own context.
 * The list is held by reference, so the owner's changes show only once the adapter is notified. A
 * click is reported by the row's position at click time rather than the index it was bound with,
 * so a row that has moved since binding reports where it is now.
 */
package com.meituan.sankuai.map.unity.lib.modules.route.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.modules.travelmodel.model.AddressModel;

import java.util.List;

/**
 * The usual addresses of the route page's empty panel, one row each. It shows the list it was
 * built with (its owner refills that same list); showAll tells whether that is every address or
 * only the first ones, and the last row of a full list drops its divider.
 */
public class AddressListAdapter extends RecyclerView.Adapter<AddressListAdapter.AddressHolder> {
    private final RecyclerView recyclerView;
    /**
     * Not copied and may be null; getItemCount then reports zero, so no row is ever bound from it.
     */
    private final List<AddressModel> addresses;
    /**
     * Starts true, so the last row hides its divider until the owner sets this to false for a
     * shortened list.
     */
    private boolean showAll = true;
    private AddressItemClickListener itemClickListener;

    public interface AddressItemClickListener {
        void onItemClick(int pos);
    }

    public AddressListAdapter(RecyclerView recyclerView, List<AddressModel> addresses) {
        this.recyclerView = recyclerView;
        this.addresses = addresses;
    }

    /**
     * Does not notify the adapter; dividers change only on the next bind.
     */
    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    public void setOnItemClickListener(AddressItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @NonNull
    @Override
    public AddressHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Not attached to the parent here, because RecyclerView attaches each holder's view
        // itself.
        return new AddressHolder(LayoutInflater.from(recyclerView.getContext())
                .inflate(R.layout.map_mroute_item_usual_address, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final AddressHolder holder, int position) {
        AddressModel address = addresses.get(position);
        // A null entry shows an empty name instead of failing the bind.
        holder.name.setText(address == null ? "" : address.getName());
        // Example: with three addresses and showAll true, rows 0 and 1 show the divider and row 2
        // hides it; with showAll false, all three show it.
        holder.divider.setVisibility(showAll && position == addresses.size() - 1 ? View.GONE : View.VISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Read at click time, so this can be NO_POSITION (-1) while the row is being
                    // removed, and the listener receives that value unchanged.
                    itemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return addresses == null ? 0 : addresses.size();
    }

    static class AddressHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final View divider;

        AddressHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.usual_address_name);
            divider = itemView.findViewById(R.id.usual_address_divider);
        }
    }
}
