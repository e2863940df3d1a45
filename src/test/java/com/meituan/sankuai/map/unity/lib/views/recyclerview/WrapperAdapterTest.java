/*
 * Checks that a wrapping adapter reports the wrapped adapter's items plus one footer and puts the
 * footer view last. The test attaches the wrapper to a RecyclerView with a linear layout manager
 * and adds the same footer twice. It then raises the inner count and notifies through the inner
 * adapter, so the wrapper has to follow the inner count and must not count the repeated footer
 * twice.
 */
package com.meituan.sankuai.map.unity.lib.views.recyclerview;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The POI list's wrapper adapter keeps its footer after the wrapped items.
 */
@RunWith(RobolectricTestRunner.class)
public class WrapperAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void footerStaysAfterTheWrappedItems() {
        Items items = new Items();
        WrapperAdapter adapter = new WrapperAdapter(items);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        TextView footer = new TextView(context);
        adapter.addFooter(footer);
        // The same view is added a second time on purpose; the count of 4 below (3 items plus 1)
        // shows the repeat is not counted as a second footer.
        adapter.addFooter(footer);
        // The count changes after the footer is added and is announced only through the inner
        // adapter, so the wrapper must read the inner count when asked rather than keep a copy.
        items.count = 3;
        items.notifyDataSetChanged();
        assertEquals(4, adapter.getItemCount());
        // Position 3 is the first past the three wrapped items, so its view type has to produce a
        // holder whose itemView is the footer view itself.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(3));
        assertEquals(footer, holder.itemView);
        // Position 2 is the last wrapped item and keeps type 0, the default view type of a
        // RecyclerView adapter.
        assertEquals(0, adapter.getItemViewType(2));
    }

    /**
     * Minimal inner adapter whose item count is a mutable field; each holder wraps a blank View
     * and binding does nothing.
     */
    private static class Items extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        int count = 1;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new View(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }
}
