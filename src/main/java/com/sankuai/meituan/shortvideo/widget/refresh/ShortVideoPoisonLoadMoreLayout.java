/*
 * Pull-up-to-load-more wrapper around a fragment's content view. Once the fragment reports its
 * content ready, an upward move is intercepted and onTouchEvent shifts the content up by
 * translationY, uncovering a footer at the bottom. On release, needResetToIdle chooses between
 * springing back (IDLE) and settling into LOADING, after which OnLoadMoreListener is called. The
 * state field is shared by the touch handlers, setState, cancelLoading and the animation callback.
 * setFragment must be called before any touch arrives, and attachLoadMoreView before the footer
 * can be shown.
 */
package com.sankuai.meituan.shortvideo.widget.refresh;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;

import com.sankuai.meituan.shortvideo.fragment.ShortVideoBaseFragment;
import com.sankuai.meituan.shortvideo.utils.DisplayUtils;
import com.sankuai.meituan.shortvideo.utils.NetworkUtils;

public class ShortVideoPoisonLoadMoreLayout extends FrameLayout {
    private OnLoadMoreListener loadMoreListener;
    private ShortVideoBaseFragment fragment;
    /**
     * Created in initViews but added as a child only by attachLoadMoreView.
     */
    private LoadMoreFooterView loadMoreView;
    private LoadState state = LoadState.IDLE;
    private final int loadMoreDistance = 200; // 上拉的最大距离（dp）

    /**
     * Y of the last event seen; both touch handlers update it, so each MOVE measures only the step
     * since the previous event.
     */
    private float lastTouchY = 0;

    private int touchSlop;
    /**
     * While true, every release resets to IDLE and the footer shows its END mode.
     */
    private boolean end;

    public ShortVideoPoisonLoadMoreLayout(@NonNull Context context) {
        this(context, null);
    }
    
    public ShortVideoPoisonLoadMoreLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        loadMoreView = new LoadMoreFooterView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.bottomMargin = DisplayUtils.dpToPx(getContext(), 48);
        loadMoreView.setPadding(0, DisplayUtils.dpToPx(getContext(), 10), 0, DisplayUtils.dpToPx(getContext(), 10));
        loadMoreView.setLayoutParams(layoutParams);
        loadMoreView.setShowMode(LoadMoreFooterView.ShowMode.LOADING);
        setBackgroundColor(Color.parseColor("#000000"));
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public void attachLoadMoreView(){
        if (indexOfChild(loadMoreView) == -1) {
            // Index 0 puts the footer below the other children in drawing order; the indexOfChild
            // guard keeps repeated calls from adding it twice.
            addView(loadMoreView, 0);
            loadMoreView.setVisibility(GONE);
        }
    }

    public void setFragment(ShortVideoBaseFragment fragment) {
        this.fragment = fragment;
    }

    public void setIsEnd(boolean end) {
        this.end = end;
        loadMoreView.setShowMode(end ? LoadMoreFooterView.ShowMode.END : LoadMoreFooterView.ShowMode.LOADING);
    }

    public boolean isEnd() {
        return end;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Interception happens only when the content is ready; otherwise the refresh layout is
        // re-enabled and events pass through untouched.
        if (fragment.isContentReady()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dy = event.getY() - lastTouchY;
                    lastTouchY = event.getY();
                    // dy is negative for an upward finger move, so interception needs a single
                    // step that rises by more than touchSlop; with a slop of 24, a step of -30 is
                    // taken and a step of -10 is not.
                    if (dy < -touchSlop) {
                        return true;
                    } else {
                        break;
                    }
            }
        } else {
            // 内容未就绪时启用下拉刷新
            fragment.getRefreshLayout().setEnabled(true);
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                loadMoreView.setVisibility(VISIBLE);
                state = LoadState.DRAGGING;
                float dy = event.getY() - lastTouchY;
                lastTouchY = event.getY();
                if (dy < 0) {
                    // Upward drag keeps the translation within [-max, 0]. With max 600,
                    // translation -550 and dy -80, the sum of -630 passes the cap, so the else
                    // branch moves by 550 - 600 = -50 and lands exactly on -600.
                    if (Math.abs(fragment.getContentView().getTranslationY()) < toPx(loadMoreDistance)) {
                        if (Math.abs(fragment.getContentView().getTranslationY() + dy) <= toPx(loadMoreDistance)) {
                            fragment.getContentView().animate().translationYBy(dy).setDuration(0);
                        } else {
                            fragment.getContentView().animate().translationYBy(Math.abs(fragment.getContentView().getTranslationY()) - toPx(loadMoreDistance)).setDuration(0);
                        }
                    }
                } else {
                    // Downward drag may not push the content below 0; from -40 with dy 60, the
                    // move is by 40 and ends at 0.
                    if ((fragment.getContentView().getTranslationY() + dy) < 0) {
                        fragment.getContentView().animate().translationYBy(dy).setDuration(0);
                    } else {
                        fragment.getContentView().animate().translationYBy(Math.abs(fragment.getContentView().getTranslationY())).setDuration(0);
                    }
                }
                return true;
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                // A release either snaps back or settles into loading, while ACTION_CANCEL always
                // snaps back.
                if (needResetToIdle()) {
                    setState(LoadState.IDLE);
                } else {
                    setState(LoadState.LOADING);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                setState(LoadState.IDLE);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * True when the drag did not cover the footer's distance from its top to the screen bottom,
     * when the network is down, or when the end was reached. For example, a screen of 1920 with
     * the footer top at 1700 gives 220, so a drag of 150 resets and a drag of 300 does not.
     */
    private boolean needResetToIdle() {
        float abs = Math.abs(fragment.getContentView().getTranslationY());
        int top = loadMoreView.getTop();
        int i = DisplayUtils.getScreenHeight(getContext()) - top;

        Log.i("ShortVideoPoisonLoadMor", "needResetToIdle: abs = " + abs);
        Log.i("ShortVideoPoisonLoadMor", "needResetToIdle: top = " + top);
        Log.i("ShortVideoPoisonLoadMor", "needResetToIdle: i = " + i);

        return abs < i || NetworkUtils.isNetworkUnavailable(getContext()) || end;
    }

    /**
     * Only a pending load is cancelled; DRAGGING and IDLE are left as they are.
     */
    public void cancelLoading() {
        if (state == LoadState.LOADING) {
            setState(LoadState.IDLE);
        }
    }

    public boolean isLoading() {
        return state == LoadState.LOADING;
    }

    private void setState(LoadState state) {
        this.state = state;
        if (state == LoadState.LOADING) {
            // Moves the content back by the overshoot so the gap equals the footer's distance to
            // the screen bottom; with translation -300 and a distance of 220, yBy is 80 and the
            // content ends at -220.
            int yBy = (int) (Math.abs(fragment.getContentView().getTranslationY()) - (DisplayUtils.getScreenHeight(getContext()) - loadMoreView.getTop()));
            ViewPropertyAnimator translationYBy = fragment.getContentView().animate().translationYBy(yBy).setDuration(100);
            translationYBy.setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The state recheck stops onLoadMore if cancelLoading or a new gesture changed
                    // the state during the 100 ms animation.
                    if (loadMoreListener != null && ShortVideoPoisonLoadMoreLayout.this.state == LoadState.LOADING) {
                        loadMoreListener.onLoadMore();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            translationYBy.start();
        } else if (state == LoadState.IDLE) {
            fragment.getContentView().animate().translationY(0).setDuration(100);

            // The footer is hidden through the content view's message queue rather than at once.
            fragment.getContentView().post(new Runnable() {
                @Override
                public void run() {
                    loadMoreView.setVisibility(GONE);
                }
            });
        }
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    enum LoadState {
        LOADING,
        DRAGGING,
        IDLE,
    }

    private float toPx(int dp) {
        return DisplayUtils.dpToPx(getContext(), dp);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }


}
