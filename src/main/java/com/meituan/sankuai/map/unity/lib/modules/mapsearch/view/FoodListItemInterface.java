/*
 * Contract for a food-list row provider. It takes the list JSON through setJson, then creates and
 * binds RecyclerView holders of type T and can also build single views and their text by position.
 */
package com.meituan.sankuai.map.unity.lib.modules.mapsearch.view;

import android.location.Location;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;

public interface FoodListItemInterface<T extends RecyclerView.ViewHolder> {
    /**
     * Supplies the root JSON, first-page, tag and location flags that the other methods then
     * render from.
     */
    void setJson(JsonElement rootJson, boolean isRecommendFirstPage, boolean showTags, Location location);

    T onCreateViewHolder(ViewGroup parent, int viewType);

    void bindHolder(@NonNull T holder, int position);

    View getSingleView(int position, ViewGroup parent);

    TextView getSingleViewText(int position);
}
