/*
 * Keeps its rows in one list it owns. setData replaces that list and appendData adds to its end;
 * both notify the ListView even when given null, which clears the rows or leaves them as they are.
 * getData hands out that same list, so changes made through it show only after
 * notifyDataSetChanged.
 */
package com.meituan.hotel.android.compat.template.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * ListView adapter over a list of items; subclasses make the row views.
 */
public abstract class ListDataAdapter<T> extends BaseAdapter {

    protected final Context context;
    protected final LayoutInflater inflater;
    protected final List<T> data = new ArrayList<>();

    public ListDataAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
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

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's position serves as its id, so an item's id changes when rows before it are
        // added or removed.
        return position;
    }
}
