// Stand-in for the short-video list SDK's holder base (outside code): a page's holder with a FrameLayout container
// the host may add views to, the item bound to it and the touch listener the host sets (the list calls it for
// double taps, touch starts and long presses).
package com.sankuai.meituan.shortvideocore.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.sankuai.meituan.shortvideocore.adapter.item.ShortVideoItem;

public abstract class TouchableHolder extends RecyclerView.ViewHolder {
    private ShortVideoItem item;
    private TouchListener touchListener;

    public TouchableHolder(View itemView) {
        super(itemView);
    }

    /** Called by the list when it binds the holder to an item. */
    public void bind(ShortVideoItem item, int position) {
        this.item = item;
    }

    public ShortVideoItem getItem() {
        return item;
    }

    /** The holder's root when it is a FrameLayout, else null. */
    public FrameLayout getContainer() {
        return itemView instanceof FrameLayout ? (FrameLayout) itemView : null;
    }

    public int getHeaderViewCount() {
        return 0;
    }

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public TouchListener getTouchListener() {
        return touchListener;
    }

    public interface TouchListener {
        void onDoubleTap(MotionEvent e, ShortVideoItem item);

        void onTouchStart(MotionEvent e, ShortVideoItem item);

        void onLongPress(MotionEvent e, ShortVideoItem item);
    }
}
