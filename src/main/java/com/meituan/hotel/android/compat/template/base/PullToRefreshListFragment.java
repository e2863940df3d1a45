/*
 * List base that swaps the plain ListView for a pull-to-refresh view and starts a data load once
 * the view exists. createListView is sealed and delegates to createPullToRefreshView, keeping the
 * result so bindListView can register this fragment as its refresh listener. onViewCreated asks
 * the subclass for a DataLoader, gives it a callback and calls load(); a null loader skips
 * loading. An optional retry interceptor can consume error-view taps before the usual retry path.
 */
package com.meituan.hotel.android.compat.template.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.meituan.hotel.android.compat.R;
import com.meituan.hotel.android.compat.util.RetryInterceptor;

public abstract class PullToRefreshListFragment<D, I, T> extends BaseListFragment<I>
        implements com.handmark.pulltorefresh.library.c.d<ListView> {

    protected RetryInterceptor retryInterceptor;
    private com.handmark.pulltorefresh.library.b pullToRefreshView;
    private DataLoader<D> loader;

    /**
     * Default pull view: the selector is drawn on top as in the base list, and the indicator is
     * hidden.
     */
    protected View createPullToRefreshView() {
        PullToRefreshListView listView = new PullToRefreshListView(getActivity());
        listView.getRefreshableView().setDrawSelectorOnTop(true);
        listView.setShowIndicator(false);
        return listView;
    }

    /**
     * 默认使用的是PullToRefreshListView，如需替换可重写createPullToRefreshView()
     */
    @Override
    protected final View createListView() {
        // An override of createPullToRefreshView must return a
        // com.handmark.pulltorefresh.library.b, or this cast throws ClassCastException.
        pullToRefreshView = (com.handmark.pulltorefresh.library.b) createPullToRefreshView();
        return pullToRefreshView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }

    @Override
    protected void bindListView() {
        super.bindListView();
        // Registered after super binds. The reference is null after onDestroyView until
        // createListView runs again.
        if (pullToRefreshView != null) {
            pullToRefreshView.setOnRefreshListener(this);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after super so the list is bound before loading begins; the callback is set before
        // load() is called.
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
