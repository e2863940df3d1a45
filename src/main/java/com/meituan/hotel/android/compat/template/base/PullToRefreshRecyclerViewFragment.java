/*
 * Recycler base that builds a pull-to-refresh recycler view with a vertical linear layout manager
 * and starts a data load once the view exists. createRecyclerView is sealed: it takes the view
 * from createPullToRefreshView, installs the manager from createLayoutManager and keeps the view
 * so bindRecyclerView can register this fragment as the refresh listener. onViewCreated gets a
 * DataLoader from the subclass, sets its callback and loads; a null loader means no load.
 * Error-view taps go through an optional retry interceptor first.
 */
package com.meituan.hotel.android.compat.template.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.meituan.hotel.android.compat.R;
import com.meituan.hotel.android.compat.util.RetryInterceptor;

public abstract class PullToRefreshRecyclerViewFragment<D, I, T> extends BaseRecyclerViewFragment<I>
        implements com.handmark.pulltorefresh.library.c.d<RecyclerView> {

    private PullToRefreshRecyclerView pullToRefreshView;
    private DataLoader<D> loader;
    protected RetryInterceptor retryInterceptor;

    protected RecyclerView.LayoutManager createLayoutManager() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext()) {
            @Override public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (Exception e) {
                    // exceptions during layout are ignored
                }
            }
        };
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        return manager;
    }

    protected View createPullToRefreshView() {
        return new PullToRefreshRecyclerView(getActivity());
    }

    /**
     * Null before createRecyclerView runs and after onDestroyView; the paging scroll listener
     * calls this.
     */
    public PullToRefreshRecyclerView getPullToRefreshView() {
        return pullToRefreshView;
    }

    @Override
    protected final View createRecyclerView() {
        // An override of createPullToRefreshView must return a PullToRefreshRecyclerView, or this
        // cast throws.
        pullToRefreshView = (PullToRefreshRecyclerView) createPullToRefreshView();
        pullToRefreshView.setLayoutManager(createLayoutManager());
        return pullToRefreshView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    protected void bindRecyclerView() {
        super.bindRecyclerView();
        // Registered after super binds; skipped once the view has been dropped.
        if (pullToRefreshView != null) {
            pullToRefreshView.setOnRefreshListener(this);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after super so the RecyclerView is bound before loading; the callback is set before
        // load().
        loader = createLoader();
        if (loader == null) {
            return;
        }
        loader.setCallback(new LoadCallback<D>() {

        });

        loader.load();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after super; createRecyclerView sets it again for the next view.
        pullToRefreshView = null;
    }

    protected abstract DataLoader<D> createLoader();

    @Override
    protected View createErrorView() {
        View localView = LayoutInflater.from(getActivity()).inflate(R.layout.trip_flavor_error, null);
        localView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An interceptor that returns true consumes the tap, so there is no progress
                // switch and no retry.
                if (retryInterceptor != null && retryInterceptor.intercept(getView())) {
                    return;
                }
                setLoading(false);
                onRetry();
            }
        });

        return localView;
    }

}
