/*
 * Holds its items in one list it owns and reports every change as a whole-data change: setData
 * replaces the items and appendData adds them at the end, and null clears or adds nothing but
 * still notifies. getData returns that same list, so edits made through it need their own
 * notification.
 */
package com.meituan.hotel.android.compat.template.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * RecyclerView adapter over a list of items; subclasses make and bind the item views.
 */
public abstract class RecyclerDataAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected final Context context;
    protected final List<T> data = new ArrayList<>();

    public RecyclerDataAdapter(Context context) {
        this.context = context;
    }

    public void setData(Collection<T> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void appendData(Collection<T> items) {
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
