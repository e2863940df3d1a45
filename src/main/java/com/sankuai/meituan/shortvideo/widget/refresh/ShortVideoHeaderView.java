/*
 * Abstract base for a pull-to-refresh header. It stores a pull scale, a scroll-back scale and a
 * start/end offset pair, all pushed in through setters, and leaves the drawing of each refresh
 * state to subclasses through setRefreshState. Subclasses read the protected fields directly and
 * use refreshCompleteListener to report that a refresh has finished.
 */
package com.sankuai.meituan.shortvideo.widget.refresh;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class ShortVideoHeaderView extends LinearLayout {
    /**
     * May be null, so subclasses must check it before calling.
     */
    protected OnRefreshCompleteListener refreshCompleteListener;
    protected float pullScale = 0;
    protected float startOffset = 0;
    protected float endOffset = 0;

    protected float scrollBackScale = 0;

    public ShortVideoHeaderView(Context context) {
        super(context);
    }

    public ShortVideoHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ShortVideoHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface OnRefreshCompleteListener {
        void onRefreshComplete();
    }

    public void setOnRefreshCompleteListener(OnRefreshCompleteListener listener) {
        this.refreshCompleteListener = listener;
    }

    /**
     * This class stores none of the int states and gives them no meaning; the caller and the
     * subclass define them.
     */
    public abstract void setRefreshState(int state);


    public void setOffsets(float startOffset, float endOffset) {
        this.startOffset = startOffset;
        this.endOffset = endOffset;
    }

    public void setPullScale(float pullScale) {
        this.pullScale = pullScale;
    }

    public void setScrollBackScale(float scrollBackScale) {
        this.scrollBackScale = scrollBackScale;
    }

    public float getPullScale() {
        return this.pullScale;
    }

    public float getScrollBackScale() {
        return this.scrollBackScale;
    }
}
