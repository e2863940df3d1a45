/*
 * Base list screen that builds its view tree in code: a progress frame and a content frame stacked
 * in a FrameLayout, with the content frame holding an empty/error state under a ListView. Once the
 * view exists, bindListView finds those views by id, wires the click listeners and reapplies any
 * adapter that was set earlier; getListView and setLoading also call it lazily. The loading flag
 * picks the visible frame: true shows content and hides progress, and false does the reverse.
 * Subclasses customize the screen through the create* factory hooks, getEmptyText,
 * onRetryRequested and the item click callbacks. onDestroyView drops the view references so a
 * later view can be bound again.
 */
package com.meituan.hotel.android.compat.template.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.meituan.hotel.android.compat.R;

public class BaseListFragment<T> extends BaseFragment {

    /**
     * Frame holding the empty state and the list. bindListView finds it by id; it is null until
     * then and again after onDestroyView.
     */
    View contentLayout;
    ListView listView;

    /**
     * Not cleared in onDestroyView, so bindListView can attach it to the next ListView.
     */
    ListDataAdapter<T> adapter;
    /**
     * True while the content frame is shown and false while the progress frame is shown; see
     * setLoading.
     */
    boolean loading;

    View emptyView;
    private final Handler uiHandler = new Handler();
    /**
     * Posted at the end of bindListView and removed in onDestroyView. The null check covers a run
     * after the list reference is gone.
     */
    private final Runnable focusRunnable = new Runnable() {

        @Override
        public void run() {
            if (listView != null) {
                listView.focusableViewAvailable(listView);
            }
        }
    };

    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Header rows come first in ListView positions, so subtracting their count gives the
            // adapter index. For example, with 2 headers a tap on position 2 becomes item 0, and a
            // tap on a header gives a negative index and is dropped.
            position -= getListView().getHeaderViewsCount();
            if (getAdapter() == null || position < 0 || position >= getAdapter().getCount()) {
                return;
            }

            onListItemClick((ListView) parent, view, position, id);
        }
    };

    View progressLayout;

    private final AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            position -= getListView().getHeaderViewsCount();
            if (getAdapter() == null || position < 0 || position >= getAdapter().getCount()) {
                // Returning false leaves the long press unconsumed for headers, footers or
                // positions outside the adapter's range.
                return false;
            }
            return onListItemLongClick((ListView) parent, view, position, id);
        }
    };

    public BaseListFragment() {
        super();
    }

    /**
     * viewgroup-fl:
     * viewgroup-ll: loading
     * viewgroup-fl:
     * view: no content
     * view: listview
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The ids set here are the ones bindListView looks up. An override must give its views the
        // same ids, or return a ListView as the root.
        FragmentActivity context = getActivity();

        FrameLayout root = new FrameLayout(context);

        // Starts GONE (see createProgressLayout); bindListView decides which frame is visible.
        LinearLayout pframe = createProgressLayout(context);
        pframe.setId(16711682);
        root.addView(pframe, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        FrameLayout lframe = new FrameLayout(context);
        lframe.setId(16711683);
        // Added before the list so the list draws over it. ListView.setEmptyView in bindListView
        // switches between them by item count.
        View emptyView = createEmptyState();
        lframe.addView(emptyView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        View listView = createListView();
        lframe.addView(listView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        root.addView(lframe, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        root.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // bindListView runs after super so that the fragment's view is reachable through getView.
        super.onViewCreated(view, savedInstanceState);
        bindListView();
    }

    @Override
    public void onDestroyView() {
        uiHandler.removeCallbacks(focusRunnable);
        // Clearing these references and the flag makes bindListView treat the next view as
        // unbound. The adapter field is not cleared, so it is reattached later.
        listView = null;
        loading = false;
        contentLayout = null;
        progressLayout = null;
        emptyView = null;
        super.onDestroyView();
    }

    public ListView getListView() {

        // Binds lazily, so this returns null before the view exists or once the lifecycle has
        // reached DESTROY.
        bindListView();
        return listView;
    }

    public void setLoading(boolean loading) {

        // Once the lifecycle is at or past DESTROY, calls change nothing.
        if (this.lifecycleState.compareTo(BaseFragment.LifecycleState.DESTROY) >= 0) {
            return;
        }

        bindListView();
        // progressLayout is null when the root view is itself a ListView, because bindListView
        // only looks up the frames in the built layout.
        if (progressLayout == null) {
            throw new IllegalStateException("Can't be used with a custom content view");
        }

        // Calling again with the current value does nothing.
        if (this.loading == loading) {
            return;
        }

        this.loading = loading;
        // true hides progress and shows content; false shows progress and hides content.
        if (loading) {
            progressLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            progressLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }
    }

    public ListDataAdapter<T> getAdapter() {
        return adapter;
    }

    public void setAdapter(ListDataAdapter<T> adapter) {

        // Only the first adapter set while progress is shown switches to content; replacing an
        // adapter leaves visibility as it is.
        boolean prevAdapter = this.adapter != null;
        this.adapter = adapter;

        // Without a bound ListView the adapter is only stored, and bindListView applies it later.
        if (listView != null) {
            listView.setAdapter(adapter);
            if (!loading && !prevAdapter) {
                setLoading(true);
            }
        }
    }

    /**
     * Returns at once after the first successful bind, before the view exists, or once the
     * lifecycle is at or past DESTROY.
     */
    protected void bindListView() {

        if (this.lifecycleState.compareTo(BaseFragment.LifecycleState.DESTROY) >= 0) {
            return;
        }

        if (listView != null) {
            return;
        }

        View content = getView();
        if (content == null) {
            return;
        }

        // A ListView root skips the frame lookups, leaving progressLayout and emptyView null.
        if (content instanceof ListView) {
            listView = (ListView) content;
        } else {
            emptyView = content.findViewById(android.R.id.empty);
            progressLayout = content.findViewById(16711682);
            contentLayout = content.findViewById(16711683);

            View rawListView = content.findViewById(android.R.id.list);
            // Throws when the layout lacks a ListView with id android.R.id.list; the message says
            // whether the id was missing or belongs to another view type.
            if (!(rawListView instanceof ListView)) {
                if (rawListView == null) {
                    throw new RuntimeException("Your content must have a ListView whose id attribute is " +
                            "'android.R.id.list'");
                }
                throw new RuntimeException("Content has view with id attribute 'android.R.id.list' "
                        + "that is not a ListView class");
            }
            listView = (ListView) rawListView;
            if (emptyView != null) {
                listView.setEmptyView(emptyView);
            }
        }

        // Set to true before the adapter step so that setAdapter does not call setLoading(true).
        // With an adapter the content frame stays visible; without one, setLoading(false) switches
        // to progress. For example, a first bind with no adapter sets loading=true, then
        // setLoading(false) shows the progress frame.
        loading = true;

        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);

        if (adapter != null) {
            ListDataAdapter<T> adapter = this.adapter;
            // The field is nulled first so setAdapter sees no previous adapter and runs its
            // first-adapter path on the new ListView.
            this.adapter = null;
            setAdapter(adapter);
        } else {
            // Skipped for a ListView root, where setLoading would throw. listView is already
            // assigned, so the bindListView inside setLoading returns at once.
            if (progressLayout != null) {
                setLoading(false);
            }
        }

        // Posted so the focus call runs on a later pass of the main thread's message queue, not
        // during binding.
        uiHandler.post(focusRunnable);

    }

    /**
     * The container gets android.R.id.empty so bindListView can find it. The empty message shows
     * by default and the error view starts GONE, both centered.
     */
    private View createEmptyState() {
        FrameLayout emptyState = new FrameLayout(getActivity());
        emptyState.setId(android.R.id.empty);
        View emptyView = createEmptyView();
        emptyView.setId(16711684);
        emptyState.addView(emptyView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        View errorView = createErrorView();
        errorView.setId(16711685);
        errorView.setVisibility(View.GONE);
        emptyState.addView(errorView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return emptyState;
    }

    protected View createEmptyView() {
        // The layout must contain a TextView with id empty_text; otherwise setText throws.
        View localView = LayoutInflater.from(getActivity()).inflate(R.layout.trip_flavor_info_empty_view, null);
        TextView tv = (TextView) localView.findViewById(R.id.empty_text);
        tv.setText(getEmptyText());
        return localView;
    }

    protected View createErrorView() {
        View localView = LayoutInflater.from(getActivity()).inflate(R.layout.trip_flavor_error, null);
        // A tap shows the progress frame, then runs onRetry.
        localView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLoading(false);
                onRetry();
            }
        });

        return localView;
    }

    protected CharSequence getEmptyText() {
        return getString(R.string.trip_flavor_empty_info);
    }

    /**
     * Paged subclasses override this to reset their counters before onRetryRequested runs.
     */
    protected void onRetry() {
        onRetryRequested();
    }

    /**
     * Override to provide a custom list view.
     */
    protected View createListView() {

        // Given android.R.id.list so that bindListView finds it in the built layout.
        ListView lv = new ListView(getActivity());
        lv.setId(android.R.id.list);
        lv.setDrawSelectorOnTop(true);
        return lv;
    }

    protected LinearLayout createProgressLayout(Context context) {

        LinearLayout pframe = new LinearLayout(context);
        pframe.setOrientation(LinearLayout.VERTICAL);
        // Starts GONE; only setLoading makes it visible.
        pframe.setVisibility(View.GONE);
        pframe.setGravity(Gravity.CENTER);

        LayoutInflater localLayoutInflater = LayoutInflater.from(context);
        pframe.addView(localLayoutInflater.inflate(R.layout.trip_flavor_progress_layout, null), new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return pframe;
    }

    /**
     * Empty by default. Paged subclasses reload their loader here.
     */
    protected void onRetryRequested() {

    }

    public void onListItemClick(ListView l, View v, int position, long id) {

    }

    /**
     * Return true to consume the long press.
     */
    public boolean onListItemLongClick(ListView l, View v, int position, long id) {
        return false;
    }

}
