/*
 * Tests the paged list fragment using PagedFragment, whose loader hands out preset pages from an
 * in-memory list: the first load fills a new adapter and later loads append to it. start attaches
 * the fragment to a bare activity and idles the looper so the first load runs. The tests then read
 * the load counters, the adapter size, the loader's hasMore and the visibility of the fragment's
 * views. A load past the last page gives an empty list, which is how the no-data case is reached.
 */
package com.meituan.hotel.android.compat.template.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.c;
import com.meituan.hotel.android.compat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshPagedListFragmentTest {

    /** A paged list whose loader gives the listed pages in turn and puts each into the adapter. */
    public static class PagedFragment extends PullToRefreshPagedListFragment<List<String>, String, Object> {
        /**
         * Filled by the test before start. next is the index of the page the next load hands out,
         * and it also decides hasMore.
         */
        final List<List<String>> pages = new ArrayList<>();
        int loads;
        int reloads;
        int next;

        @Override
        protected DataLoader<List<String>> createLoader() {
            // The loader is stored in the inherited pagedLoader field, which the test later reads
            // back, while createLoader itself returns null.
            pagedLoader = new PagedLoader<List<String>>() {
                @Override
                public void setCallback(LoadCallback<List<String>> callback) {
                }

                @Override
                public void load() {
                    loads++;
                    // Once next reaches the end, loads give an empty page and leave next
                    // unchanged. With two pages, for example, a third load appends nothing.
                    List<String> page = next < pages.size() ? pages.get(next++) : Collections.<String>emptyList();
                    // Only the first load creates the adapter with setData; later loads append, so
                    // counts add up (2 and then 3 in loadsFirstThenNextPage).
                    if (getAdapter() == null) {
                        StringAdapter adapter = new StringAdapter(getActivity());
                        adapter.setData(page);
                        setAdapter(adapter);
                    } else {
                        getAdapter().appendData(page);
                    }
                }

                @Override
                public void reload() {
                    reloads++;
                    // Setting next to 0 makes the reload start from the first page. The existing
                    // adapter is appended to rather than replaced, because getAdapter is no longer
                    // null.
                    next = 0;
                    load();
                }

                @Override
                public boolean hasMore() {
                    return next < pages.size();
                }
            };
            return null;
        }

        @Override
        public void a(c<ListView> refreshView) {
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    }

    static class StringAdapter extends ListDataAdapter<String> {
        StringAdapter(android.content.Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Builds a new TextView on every call and ignores convertView, which is enough for
            // counting rows.
            TextView view = new TextView(context);
            view.setText(getItem(position));
            return view;
        }
    }

    private static PagedFragment start(PagedFragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Idling runs what the fragment posted to the main looper; the first load has run
        // afterwards, as loads == 1 shows.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    @Test
    public void loadsFirstThenNextPage() {
        PagedFragment fragment = new PagedFragment();
        fragment.pages.add(Arrays.asList("a", "b"));
        fragment.pages.add(Arrays.asList("c"));
        start(fragment);

        assertEquals(1, fragment.loads);
        ListView list = fragment.getListView();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, fragment.getView().findViewById(16711683).getVisibility());
        assertEquals(View.GONE, fragment.getView().findViewById(16711682).getVisibility());
        assertEquals(View.GONE, fragment.getView().findViewById(android.R.id.empty).getVisibility());

        fragment.loadNextPage();
        assertEquals(2, fragment.loads);
        // loadedCount follows loads (2), not rows (3).
        assertEquals(2, fragment.loadedCount);
        assertEquals(3, fragment.getAdapter().getCount());
        // next now equals pages.size(), so hasMore is false.
        assertFalse(fragment.pagedLoader.hasMore());

        // A retry starts again from the first page.
        fragment.onRetry();
        // onRetry goes through reload, which raises reloads and resets next, while loadedCount
        // drops back to 0.
        assertEquals(1, fragment.reloads);
        assertEquals(0, fragment.loadedCount);
    }

    @Test
    public void showsEmptyStateOnNoData() {
        // No pages were added, so the first load yields an empty list and the no-data state
        // appears.
        PagedFragment fragment = start(new PagedFragment());

        assertEquals(1, fragment.loads);
        View empty = fragment.getView().findViewById(android.R.id.empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, fragment.getListView().getVisibility());
        assertEquals(fragment.getString(R.string.trip_flavor_empty_info),
                ((TextView) empty.findViewById(R.id.empty_text)).getText().toString());
        // This view inside the empty view stays hidden in the no-data state.
        assertTrue(empty.findViewById(16711685).getVisibility() == View.GONE);
    }
}
