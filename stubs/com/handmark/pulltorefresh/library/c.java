// Stand-in for the pull-to-refresh library's base view (obfuscated `c`, the PullToRefreshBase of the
// handmark library): a vertical layout holding the refreshable view, keeping the refresh listener, the
// refreshing state and the indicator setting; setRefreshing tells the listener as a pull would.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public abstract class c<T extends View> extends LinearLayout {

    /** Told when the user pulls the view to refresh (OnRefreshListener). */
    public interface d<V extends View> {
        void a(c<V> refreshView);
    }

    private final T refreshableView;
    private d<T> onRefreshListener;
    private boolean refreshing;
    private boolean showIndicator = true;

    public c(Context context) {
        this(context, null);
    }

    public c(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(d<T> listener) {
        this.onRefreshListener = listener;
    }

    public void setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
    }

    public boolean getShowIndicator() {
        return showIndicator;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Starts a refresh as a pull would: the state turns on and the listener is told. */
    public void setRefreshing() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        if (onRefreshListener != null) {
            onRefreshListener.a(this);
        }
    }

    /** Ends the refresh. */
    public void onRefreshComplete() {
        refreshing = false;
    }
}
