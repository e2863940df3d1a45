/*
 * Adds paging to the pull-to-refresh list. A footer view loads the next page when tapped, a
 * PagedLoader must be assigned before onViewCreated, and scroll events are routed to this
 * fragment. loadNextPage records how many items are already shown, puts the footer into its
 * loading state and asks the loader for more. A retry resets the counters and reloads from the
 * start. The visibility marks start at -1 and are copied on resume.
 */
package com.meituan.hotel.android.compat.template.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.meituan.hotel.android.compat.R;
import com.meituan.hotel.android.compat.util.ClickInterceptor;

public abstract class PullToRefreshPagedListFragment<D extends Object, I, T> extends PullToRefreshListFragment<D, I, T> implements AbsListView.OnScrollListener {

    private boolean loadingMore;
    private boolean footerAttached;
    private PointsLoopView footerView;
    private int loadMode; // 加载模式
    protected int resumeMark; //页面可见性标记
    protected int currentMark;
    protected int footerLayoutId;
    protected PagedLoader<D> pagedLoader;
    protected int loadedCount;
    protected ClickInterceptor clickInterceptor; // 点击底部加载更多点击拦截器

    public PullToRefreshPagedListFragment() {
        loadMode = 0;
        // Both marks start at -1, the same value onRetry resets them to.
        resumeMark = -1;
        currentMark = -1;

        footerLayoutId = R.layout.trip_flavor_list_footer_more;
        clickInterceptor = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        ListView listView = (ListView) root.findViewById(android.R.id.list);
        // Inflated against the list for its layout params but not attached; the footer starts
        // disabled.
        footerView = (PointsLoopView) inflater.inflate(footerLayoutId, listView, false);
        footerView.setEnabled(false);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The interceptor can consume the tap before any page is requested.
                if (clickInterceptor != null && clickInterceptor.intercept(getView())) {
                    return;
                }
                loadNextPage();

            }
        });
        footerAttached = false;
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // pagedLoader is used without a null check, so a subclass must assign it before this runs.
        // Its callback is set before the first load.
        getListView().setOnScrollListener(this);

        pagedLoader.setCallback(new LoadCallback<D>() {

        });

        pagedLoader.load();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    protected void onRetry() {
        loadedCount = 0;
        resumeMark = -1;
        currentMark = -1;
        if (isAdded()) {
            onRetryRequested();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The mark is copied only when the fragment is visible.
        if (isVisible()) {
            resumeMark = currentMark;
        }
    }

    @Override
    public void onDestroyView() {
        // Detached before super, which nulls the list reference. The footer's loop is stopped and
        // the footer dropped afterwards.
        getListView().setOnScrollListener(null);
        super.onDestroyView();
        footerView.stopLoop();
        footerView = null;
    }

    protected void loadNextPage() {
        // Needs a non-null adapter; for example, 20 items shown gives loadedCount 20. The footer
        // is disabled so repeated taps do not request the same page.
        loadedCount = getAdapter().getCount();
        footerView.setText(R.string.trip_flavor_page_footer_loading);
        footerView.startLoop();
        footerView.setEnabled(false);

        loadingMore = true;
        pagedLoader.load();
    }

    @Override
    public void onRetryRequested() {
        // Starts over through the loader's reload, after onRetry has zeroed loadedCount.
        pagedLoader.reload();
    }

}
