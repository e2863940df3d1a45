// Stand-in for the short-video list SDK's list view (outside code): a vertical one-page-at-a-time RecyclerView
// that keeps its items, the shown page and the play state the host sets. It plays nothing: starting, pausing and
// resuming set the shown item's play status (3 playing, 4 paused) and report it through getShortVideoPlayStatus();
// a player that finishes a video reports it through onPlayCompleted() (status 7).
package com.sankuai.meituan.shortvideocore;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sankuai.meituan.shortvideocore.adapter.holder.ItemHolder;
import com.sankuai.meituan.shortvideocore.adapter.holder.TouchableHolder;
import com.sankuai.meituan.shortvideocore.adapter.item.ShortVideoItem;

import java.util.ArrayList;
import java.util.List;

public class MTVideoListView extends FrameLayout {

    private final RecyclerView recyclerView;
    private final List<ShortVideoItem> data = new ArrayList<>();
    private final MutableLiveData<ShortVideoItem> playStatus = new MutableLiveData<>();
    private final VideoAdapter adapter = new VideoAdapter();
    private VideoListListener listener;
    private int currentShowPosition;
    private int preShowPosition;
    private int jumpIndex = -1;
    private boolean playing;
    private boolean canScroll = true;
    private boolean showVideoProgressBar = true;

    public MTVideoListView(Context context) {
        this(context, null);
    }

    public MTVideoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return canScroll && super.canScrollVertically();
            }
        });
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                int shown = mostVisiblePosition();
                if (shown != RecyclerView.NO_POSITION) {
                    currentShowPosition = shown;
                }
                if (listener != null) {
                    listener.onScrolled(rv, dx, dy);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (listener != null) {
                    listener.onScrollStateChanged(rv, newState);
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE && currentShowPosition != preShowPosition) {
                    selectPage(currentShowPosition);
                }
            }
        });
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private int mostVisiblePosition() {
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int first = manager.findFirstVisibleItemPosition();
        if (first == RecyclerView.NO_POSITION) {
            return first;
        }
        View view = manager.findViewByPosition(first);
        if (view != null && view.getBottom() < recyclerView.getHeight() / 2 && first + 1 < data.size()) {
            return first + 1;
        }
        return first;
    }

    public void setMTVideoListViewListener(VideoListListener listener) {
        this.listener = listener;
    }

    public void setShowVideoProgressBar(boolean show) {
        showVideoProgressBar = show;
    }

    public boolean isShowVideoProgressBar() {
        return showVideoProgressBar;
    }

    public List<ShortVideoItem> getData() {
        return data;
    }

    public int getCurrentShowPosition() {
        return currentShowPosition;
    }

    public int getPreShowPosition() {
        return preShowPosition;
    }

    public TouchableHolder getCurrentShowHolder() {
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(currentShowPosition);
        return holder instanceof TouchableHolder ? (TouchableHolder) holder : null;
    }

    public LiveData<ShortVideoItem> getShortVideoPlayStatus() {
        return playStatus;
    }

    /** The page shown after the next setData or refreshData; -1 keeps the first page. */
    public void setJumpIndex(int jumpIndex) {
        this.jumpIndex = jumpIndex;
    }

    public void setRecyclerViewCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void lockScroll() {
        canScroll = false;
    }

    public void setData(List<? extends ShortVideoItem> items) {
        data.clear();
        appendItems(items);
        adapter.notifyDataSetChanged();
        int start = jumpIndex >= 0 ? jumpIndex : 0;
        scrollToPosition(start);
    }

    public void refreshData(List<? extends ShortVideoItem> items) {
        setData(items);
    }

    public void addData(List<? extends ShortVideoItem> items) {
        int start = data.size();
        appendItems(items);
        adapter.notifyItemRangeInserted(start, data.size() - start);
    }

    private void appendItems(List<? extends ShortVideoItem> items) {
        if (items == null) {
            return;
        }
        for (ShortVideoItem item : items) {
            item.position = data.size();
            data.add(item);
        }
    }

    public void removeItem(int position) {
        if (position < 0 || position >= data.size()) {
            return;
        }
        data.remove(position);
        for (int i = position; i < data.size(); i++) {
            data.get(i).position = i;
        }
        adapter.notifyItemRemoved(position);
        if (position == currentShowPosition && !data.isEmpty()) {
            selectPage(Math.min(position, data.size() - 1));
        }
    }

    public void scrollToPosition(int position) {
        if (data.isEmpty()) {
            return;
        }
        int target = Math.max(0, Math.min(position, data.size() - 1));
        recyclerView.scrollToPosition(target);
        selectPage(target);
    }

    private void selectPage(int position) {
        if (playing && preShowPosition != position && preShowPosition < data.size()) {
            report(preShowPosition, 4);
        }
        currentShowPosition = position;
        preShowPosition = position;
        if (listener != null) {
            listener.onPageSelected(recyclerView);
        }
        if (playing) {
            report(position, 3);
        }
    }

    private void report(int position, int status) {
        if (position < 0 || position >= data.size()) {
            return;
        }
        ShortVideoItem item = data.get(position);
        item.playStatus = status;
        playStatus.setValue(item);
    }

    public void startPlay() {
        playing = true;
        report(currentShowPosition, 3);
    }

    public void resumePlay() {
        startPlay();
    }

    public void pausePlay() {
        if (playing) {
            report(currentShowPosition, 4);
        }
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** What the player reports when the shown video reaches its end. */
    public void onPlayCompleted() {
        report(currentShowPosition, 7);
    }

    public void release() {
        playing = false;
    }

    /** Ready for a pull-up past the list: the last page is shown. */
    public boolean isContentReady() {
        return !data.isEmpty() && currentShowPosition == data.size() - 1;
    }

    public View getContentView() {
        return recyclerView;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        if (direction < 0) {
            return currentShowPosition > 0;
        }
        return currentShowPosition < data.size() - 1;
    }

    private class VideoAdapter extends RecyclerView.Adapter<TouchableHolder> {
        @Override
        public int getItemViewType(int position) {
            return data.get(position).viewType;
        }

        @Override
        public TouchableHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TouchableHolder holder = listener == null ? null : listener.onCreateViewHolder(parent, viewType);
            if (holder == null) {
                FrameLayout page = new FrameLayout(parent.getContext());
                page.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                holder = new ItemHolder(page);
            }
            final TouchableHolder touchHolder = holder;
            final GestureDetector detector = new GestureDetector(parent.getContext(),
                    new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onDown(MotionEvent e) {
                            if (touchHolder.getTouchListener() != null) {
                                touchHolder.getTouchListener().onTouchStart(e, touchHolder.getItem());
                            }
                            return true;
                        }

                        @Override
                        public boolean onDoubleTap(MotionEvent e) {
                            if (touchHolder.getTouchListener() != null) {
                                touchHolder.getTouchListener().onDoubleTap(e, touchHolder.getItem());
                            }
                            return true;
                        }

                        @Override
                        public void onLongPress(MotionEvent e) {
                            if (touchHolder.getTouchListener() != null) {
                                touchHolder.getTouchListener().onLongPress(e, touchHolder.getItem());
                            }
                        }
                    });
            holder.itemView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return detector.onTouchEvent(event);
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(TouchableHolder holder, int position) {
            holder.bind(data.get(position), position);
            if (listener != null) {
                listener.onBindViewHolder(holder, position);
            }
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        @Override
        public void onViewAttachedToWindow(TouchableHolder holder) {
            if (listener != null) {
                listener.onItemExpose(holder);
            }
        }

        @Override
        public void onViewRecycled(TouchableHolder holder) {
            if (listener != null) {
                listener.onViewRecycled(holder);
            }
        }
    }

    public interface VideoListListener {
        void onItemExpose(TouchableHolder holder);

        TouchableHolder onCreateViewHolder(ViewGroup parent, int viewType);

        void onBindViewHolder(TouchableHolder holder, int position);

        void onScrolled(RecyclerView recyclerView, int dx, int dy);

        void onScrollStateChanged(RecyclerView recyclerView, int newState);

        void onPageSelected(RecyclerView recyclerView);

        void onViewRecycled(TouchableHolder holder);
    }
}
