/*
 * Paged variant of the pull-to-refresh recycler fragment. A single scroll listener, created with
 * the fragment, is added to each new RecyclerView and removed before that view is torn down. On
 * every scroll it forwards the event to two subclass hooks. Then, while the loader reports more
 * pages, it requests the next page when the end of the list comes into view and no page is already
 * loading. Tapping the footer view also requests a page, and the subclass must assign a
 * PagedLoader before onViewCreated.
 */
package com.meituan.hotel.android.compat.template.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.hotel.android.compat.R;

public abstract class PullToRefreshPagedRecyclerViewFragment<D extends Object, I, T> extends PullToRefreshRecyclerViewFragment<D, I, T> {

    /**
     * Created once in the constructor and reused across view recreation.
     */
    private PagingScrollListener scrollListener;

    private boolean footerAttached;
    private int loadMode; // 加载模式
    protected PointsLoopView footerView;
    protected int footerLayoutId;
    protected PagedLoader<D> pagedLoader;
    protected boolean loadingMore; // 正在加载下一页时置为true
    protected int loadedCount;
    /**
     * Consulted before the built-in paging check; a true result skips that check.
     */
    private ScrollInterceptor scrollInterceptor;

    public PullToRefreshPagedRecyclerViewFragment() {
        super();
        scrollListener = new PagingScrollListener();
        loadMode = 0;

        footerLayoutId = R.layout.trip_flavor_list_footer_more;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with the container for layout params only; the footer starts disabled.
        footerView = (PointsLoopView) inflater.inflate(footerLayoutId, container, false);
        footerView.setEnabled(false);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadNextPage();
            }
        });
        footerAttached = false;
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requires pagedLoader to be assigned already; the callback is set before the first load.
        getRecyclerView().addOnScrollListener(scrollListener);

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
        // The reload runs only while the fragment is added to an activity.
        loadedCount = 0;
        if (isAdded()) {
            onRetryRequested();
        }
    }

    @Override
    public void onDestroyView() {
        // Removed before super, whose onDestroyView nulls the RecyclerView reference.
        getRecyclerView().removeOnScrollListener(scrollListener);
        super.onDestroyView();
        footerView.stopLoop();
        footerView = null;
    }

    protected void loadNextPage() {
        // For example, 20 items gives loadedCount 20. loadingMore then stops the scroll trigger
        // from firing again for the same page.
        loadedCount = getAdapter().getItemCount();
        footerView.setText(R.string.trip_flavor_page_footer_loading);
        footerView.startLoop();
        footerView.setEnabled(false);
        loadingMore = true;
        pagedLoader.load();
    }

    /**
     * Called on every scroll-state change, before any paging logic; empty by default.
     */
    protected void onRecyclerScrollStateChanged(RecyclerView recyclerView, int state) {

    }

    /**
     * Called first on every scroll event, even when no page would load.
     */
    protected void onRecyclerScrolled(RecyclerView recyclerView, int dx, int dy) {

    }

    @Override
    public void onRetryRequested() {
        pagedLoader.reload();
    }

    /**
     * 滚动拦截器，需要拦截自己处理时，请返回 true */
    public interface ScrollInterceptor {
        boolean interceptScroll(RecyclerView recyclerView, int dx, int dy);
    }

    class PagingScrollListener extends RecyclerView.OnScrollListener {

        private PagingScrollListener() {
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            onRecyclerScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            onRecyclerScrolled(recyclerView, dx, dy);
            // Nothing happens when there is no loader or it reports no more pages.
            if (pagedLoader != null && pagedLoader.hasMore()) {

                if (getAdapter() == null) {
                    return;
                }

                // 子类可以处理自己的滚动，当为true时，不做父类处理
                if (scrollInterceptor != null && scrollInterceptor.interceptScroll(recyclerView, dx, dy)) {
                    return;
                }

                // loadMode 0 needs the last item visible and loadMode 1 needs the view scrolled to
                // the bottom; both need at least one item and no page in flight. The constructor
                // sets loadMode to 0, so the first condition applies. For example, with 20 items,
                // the last one visible and loadingMore false, loadNextPage runs.
                boolean loadNextCond1 = loadMode == 0 && getAdapter().getItemCount() > 0 && getPullToRefreshView().isLastItemVisible() && !loadingMore;
                boolean loadNextCond2 = loadMode == 1 && getAdapter().getItemCount() > 0 && getPullToRefreshView().isScrolledToBottom() && !loadingMore;

                if (loadNextCond1 || loadNextCond2) {
                    loadNextPage();
                }
            }
        }
    }
}
