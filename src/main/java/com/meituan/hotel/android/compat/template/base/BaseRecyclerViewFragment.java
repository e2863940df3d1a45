/*
 * Recycler-based counterpart of the list base. It builds a progress frame over a content frame
 * that holds a RecyclerView, and bindRecyclerView finds them by id and reapplies any stored
 * adapter. Unlike the list version, the empty/error state is not in the layout: it is built in
 * code and handed to a HeaderRecyclerAdapter, which wraps the data adapter each time setAdapter
 * runs. The loading flag works the same way, with true showing content and false showing progress.
 * onDestroyView clears the view references so the next view binds afresh.
 */
package com.meituan.hotel.android.compat.template.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.hotel.android.compat.R;

public class BaseRecyclerViewFragment<T> extends BaseFragment {

    protected View contentLayout;
    protected RecyclerView recyclerView;
    /**
     * Rebuilt on every setAdapter call around the current data adapter. The RecyclerView holds
     * this wrapper, not adapter itself.
     */
    protected HeaderRecyclerAdapter wrappedAdapter;

    /**
     * Survives onDestroyView so bindRecyclerView can wrap it again for the next view.
     */
    protected RecyclerDataAdapter<T> adapter;
    protected boolean loading;

    /**
     * Built in bindRecyclerView and passed to the wrapper's addHeaderView. It stays null for a
     * RecyclerView root.
     */
    protected View emptyLayout;

    private final Handler uiHandler = new Handler();
    private final Runnable focusRunnable = new Runnable() {

        @Override
        public void run() {
            if (recyclerView != null) {
                recyclerView.focusableViewAvailable(recyclerView);
            }
        }
    };

    protected View progressLayout;

    public BaseRecyclerViewFragment() {
        super();
    }

    /**
     * viewgroup-fl:
     * viewgroup-ll: loading
     * viewgroup-fl:
     * view: recyclerview
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No empty view is added here, unlike the list base, because it is supplied through the
        // adapter wrapper.
        FragmentActivity context = getActivity();

        FrameLayout root = new FrameLayout(context);

        LinearLayout pframe = createProgressLayout(context);
        pframe.setId(16711682);
        root.addView(pframe, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        FrameLayout lframe = new FrameLayout(context);
        lframe.setId(16711683);
        View recyclerView = createRecyclerView();
        lframe.addView(recyclerView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        root.addView(lframe, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        root.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindRecyclerView();
    }

    @Override
    public void onDestroyView() {
        uiHandler.removeCallbacks(focusRunnable);
        recyclerView = null;
        loading = false;
        contentLayout = null;
        progressLayout = null;
        // Cleared so that bindRecyclerView builds a fresh empty state for the next view.
        emptyLayout = null;
        super.onDestroyView();
    }

    /**
     * Throws IllegalStateException while getView() is null, because bindRecyclerView does.
     */
    public RecyclerView getRecyclerView() {
        bindRecyclerView();
        return recyclerView;
    }

    /**
     * Unlike the list base, there is no lifecycle check here, and the bind step throws when no
     * view exists.
     */
    public void setLoading(boolean loading) {
        bindRecyclerView();
        if (progressLayout == null) {
            throw new IllegalStateException("Can't be used with a custom content view");
        }

        if (this.loading == loading) {
            return;
        }

        this.loading = loading;
        if (loading) {
            progressLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            progressLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }
    }

    public RecyclerDataAdapter<T> getAdapter() {
        return adapter;
    }

    public void setAdapter(RecyclerDataAdapter<T> adapter) {
        // As in the list base, only the first adapter triggers the switch to content.
        boolean prevAdapter = this.adapter != null;
        this.adapter = adapter;
        if (recyclerView != null) {
            // A new wrapper is made even when the same adapter is set again, and the empty layout
            // is registered on it anew.
            wrappedAdapter = new HeaderRecyclerAdapter(this.adapter);
            if (emptyLayout != null) {
                wrappedAdapter.addHeaderView(emptyLayout);
            }
            recyclerView.setAdapter(wrappedAdapter);
            if (!loading && !prevAdapter) {
                setLoading(true);
            }
        }
    }

    /**
     * Returns at once once bound. Unlike the list base, it throws when the view does not exist yet
     * and has no lifecycle guard.
     */
    protected void bindRecyclerView() {

        if (recyclerView != null) {
            return;
        }

        View content = getView();
        if (content == null) {
            throw new IllegalStateException("Content view not yet created");
        }

        if (content instanceof RecyclerView) {
            recyclerView = (RecyclerView) content;
        } else {
            // Built once per bound view. For a RecyclerView root it stays null, so no empty header
            // is added.
            if (emptyLayout == null) {
                emptyLayout = createEmptyState();
            }

            progressLayout = content.findViewById(16711682);
            contentLayout = content.findViewById(16711683);

            View rawListView = content.findViewById(android.R.id.list);
            if (!(rawListView instanceof RecyclerView)) {
                if (rawListView == null) {
                    throw new RuntimeException("Your content must have a RecyclerView whose id attribute is " +
                            "'android.R.id.list'");
                }
                throw new RuntimeException("Content has view with id attribute 'android.R.id.list' "
                        + "that is not a ListView class");
            }
            recyclerView = (RecyclerView) rawListView;
        }

        // Same ordering as the list base: true first so setAdapter skips setLoading(true), then
        // setLoading(false) only when there is no adapter. With a RecyclerView root progressLayout
        // is null and that call is skipped.
        loading = true;

        if (adapter != null) {
            RecyclerDataAdapter<T> adapter = this.adapter;
            // Nulling the field makes setAdapter treat this as the first adapter and wrap it for
            // the new RecyclerView.
            this.adapter = null;
            setAdapter(adapter);
        } else {
            if (progressLayout != null) {
                setLoading(false);
            }
        }
        // Offers focus later on the main thread's queue; the callback is removed in onDestroyView.
        uiHandler.post(focusRunnable);

    }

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
        // Uses RecyclerView.LayoutParams because this view is placed inside the RecyclerView
        // through the adapter wrapper rather than added to a FrameLayout.
        emptyState.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return emptyState;
    }

    protected View createEmptyView() {
        View localView = LayoutInflater.from(getActivity()).inflate(R.layout.trip_flavor_info_empty_view, null);
        TextView tv = (TextView) localView.findViewById(R.id.empty_text);
        tv.setText(getEmptyText());
        return localView;
    }

    protected View createErrorView() {
        View localView = LayoutInflater.from(getActivity()).inflate(R.layout.trip_flavor_error, null);
        localView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the progress frame, then runs onRetry.
                setLoading(false);
                onRetry();
            }
        });

        return localView;
    }

    protected CharSequence getEmptyText() {
        return getString(R.string.trip_flavor_empty_info);
    }

    protected void onRetry() {
        onRetryRequested();
    }

    protected View createRecyclerView() {
        RecyclerView rv = new RecyclerView(getActivity());
        // Given android.R.id.list so that bindRecyclerView finds it.
        rv.setId(android.R.id.list);

        return rv;
    }

    protected LinearLayout createProgressLayout(Context context) {

        LinearLayout pframe = new LinearLayout(context);
        pframe.setOrientation(LinearLayout.VERTICAL);
        // Starts GONE; setLoading decides its visibility.
        pframe.setVisibility(View.GONE);
        pframe.setGravity(Gravity.CENTER);

        LayoutInflater localLayoutInflater = LayoutInflater.from(context);
        pframe.addView(localLayoutInflater.inflate(R.layout.trip_flavor_progress_layout, null), new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return pframe;
    }

    /**
     * Empty by default; called from onRetry.
     */
    protected void onRetryRequested() {

    }
}
