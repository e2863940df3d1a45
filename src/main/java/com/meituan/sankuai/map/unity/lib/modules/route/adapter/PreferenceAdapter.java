/*
 * Shows the preference tabs as text rows and marks one selected by comparing each tab's id with
 * defaultPreference. A click moves the selection to the clicked tab, redraws every row and then
 * tells the listener the position, so the listener runs with the new selection already shown. The
 * selection lives only in this adapter's string; setDefaultPreference replaces it without
 * redrawing, so it shows on the next bind.
 */
package com.meituan.sankuai.map.unity.lib.modules.route.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.models.route.PreferenceTab;

import java.util.List;

/**
 * The row of route preferences; the one whose id equals the default preference is shown selected.
 */
public class PreferenceAdapter extends RecyclerView.Adapter<PreferenceAdapter.ViewHolder> {

    public interface OnPreferenceClickListener {
        void onPreferenceClick(int position);
    }

    private final Context context;
    private final List<PreferenceTab> preferenceTabs;
    /**
     * Compared with TextUtils.equals, which counts two nulls as equal: while this is unset, a tab
     * whose id is null shows as selected.
     */
    private String defaultPreference;
    private OnPreferenceClickListener onPreferenceClickListener;

    public PreferenceAdapter(Context context, RecyclerView recyclerView, List<PreferenceTab> preferenceTabs) {
        this.context = context;
        this.preferenceTabs = preferenceTabs;
    }

    public void setOnPreferenceClickListener(OnPreferenceClickListener onPreferenceClickListener) {
        this.onPreferenceClickListener = onPreferenceClickListener;
    }

    public void setDefaultPreference(String defaultPreference) {
        this.defaultPreference = defaultPreference;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_route_preference, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        PreferenceTab tab = preferenceTabs.get(position);
        holder.name.setText(tab.getName());
        boolean selected = TextUtils.equals(tab.getId(), defaultPreference);
        // The selected state and the colour are both set on every bind, so a recycled holder never
        // keeps the previous tab's highlight.
        holder.name.setSelected(selected);
        holder.name.setTextColor(ContextCompat.getColor(context, selected ? R.color.route_preference_selected : R.color.color_000000_alpha_72));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int adapterPosition = holder.getAdapterPosition();
                // A click during a layout change gives NO_POSITION and is dropped; with no
                // listener set, a click changes nothing, not even the selection.
                if (onPreferenceClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    // The selection is stored before the full redraw so the rebind highlights the
                    // new tab; the whole list is redrawn because the previously selected row's
                    // position is not kept.
                    defaultPreference = preferenceTabs.get(adapterPosition).getId();
                    notifyDataSetChanged();
                    onPreferenceClickListener.onPreferenceClick(adapterPosition);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return preferenceTabs == null ? 0 : preferenceTabs.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_route_preference);
        }
    }
}
