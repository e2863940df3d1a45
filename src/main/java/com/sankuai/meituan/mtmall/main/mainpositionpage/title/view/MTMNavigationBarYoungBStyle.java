/*
 * Navigation bar that inflates its layout asynchronously and, until inflation finishes, queues
 * every scroll, bind, search-word and flip-control call in pendingRunnables instead of touching
 * views that don't exist yet. The inflation callback attaches the view, finds children, sets
 * viewInflated, runs the single pendingAction and then replays the queue in insertion order before
 * clearing it. Bound data goes through a NavigationBarController created at field initialization,
 * which loads images, styles the search box and fills the right-hand item area. The search box
 * flips through recommend words, and each flip or click is reported back to the controller's
 * exposure helper.
 */
package com.sankuai.meituan.mtmall.main.mainpositionpage.title.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.AsyncLayoutInflater;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sankuai.meituan.mtmall.main.R;
import com.sankuai.meituan.mtmall.main.mainpositionpage.page.PageLogger;
import com.sankuai.meituan.mtmall.main.mainpositionpage.title.data.RecommendWord;
import com.sankuai.meituan.mtmall.main.mainpositionpage.title.data.TitleBarInfo;
import com.sankuai.meituan.mtmall.main.mainpositionpage.title.util.ScreenMetrics;
import com.sankuai.meituan.mtmall.main.mainpositionpage.title.util.TitleBarStatHelper;
import com.sankuai.meituan.mtmall.platform.uibase.widgets.view.TextSwitchView;
import com.sankuai.meituan.mtmall.platform.utils.CollectionUtils2;
import com.sankuai.meituan.mtmall.platform.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * youngB 样式的导航栏
 */
public class MTMNavigationBarYoungBStyle extends FrameLayout implements MTMNavigationWrapBar.NavigationBarHost<TitleBarInfo> {

    /**
     * 导航栏默认高度
     */
    public final int barHeight = (int) DisplayUtils.dpToPx(48.5f);

    /**
     * 导航栏展开时高度
     */
    private final int expandedHeight = (int) DisplayUtils.dpToPx(92.5f);

    /**
     * Built through an overridable factory during field initialization, which runs after
     * super(context) and before the constructor body calls init.
     */
    TitleBarStatHelper statHelper = createStatHelper();
    /**
     * Created in a field initializer, so getContext() already returns the constructor's context;
     * init() later hands the same context to the controller again.
     */
    NavigationBarController navController = createController();
    /**
     * Single slot filled by runWhenReady before inflation; a second call replaces the first, and
     * it runs before any queued runnable.
     */
    Runnable pendingAction;

    /**
     * Calls made before async inflation finishes are queued here. Each caller except
     * setSearchWords removes its runnable before adding it, so those appear at most once; every
     * setSearchWords call is queued and replayed in call order.
     */
    private final Collection<Runnable> pendingRunnables = Collections.synchronizedCollection(new ArrayList<Runnable>());

    /**
     * Every queuing method checks this flag; it flips to true only inside the inflation callback,
     * after findViews.
     */
    boolean viewInflated = false;

    /**
     * 等待异步初始化结束后再执行的滚动值。异步初始化结束后生效。
     */
    private int pendingScroll;
    /**
     * 等待异步初始化结束时加入 pendingRunnables 的 runnable 待 onScroll 执行
     */
    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Reads pendingScroll when it runs, so only the latest value from repeated early
            // onScroll calls is applied.
            onScroll(pendingScroll);
        }
    };

    /**
     * 滚动进度 0 （不滚动）~ 1 （滚动至最上） 之前的数值
     */
    private float scrollProgress = 0;
    /**
     * 滑动的插值器
     */
    private final Interpolator interpolator = new DecelerateInterpolator(1.5f);

    /**
     * 待应用的 TitleBarInfo 信息
     */
    private TitleBarInfo pendingInfo;
    /**
     * 等待异步初始化结束后再执行，加入 pendingRunnables 的 runnable 待 bindData()
     */
    Runnable applyPendingInfoRunnable = new Runnable() {
        @Override
        public void run() {
            // A queued bindData(null) leaves pendingInfo null, so this returns early, matching
            // what bindData(null) does after inflation.
            if (pendingInfo == null) return;
            final TitleBarInfo pendingInfo = MTMNavigationBarYoungBStyle.this.pendingInfo;
            // Cleared before bindData runs; viewInflated is already true by then, so bindData
            // takes the inflated path and does not queue again.
            MTMNavigationBarYoungBStyle.this.pendingInfo = null;
            bindData(pendingInfo);
        }
    };

    /**
     * 等待异步初始化结束，加入 pendingRunnables 的 runnable 待 startSwitch()
     */
    Runnable startSwitchRunnable = new Runnable() {
        @Override
        public void run() {
            startSwitch();
        }
    };

    /**
     * 等待异步初始化结束，加入 pendingRunnables 的 runnable 待 stopSwitch()
     */
    Runnable stopSwitchRunnable = new Runnable() {
        @Override
        public void run() {
            stopSwitch();
        }
    };

    /**
     * Kept for image loading in bindData; set before inflation starts.
     */
    private Context hostContext;

    /**
     * Like the other constructor, starts async inflation at once, so views stay null until the
     * callback fires.
     */
    public MTMNavigationBarYoungBStyle(@NonNull Context context) {
        super(context);
        init(context);
    }

    public MTMNavigationBarYoungBStyle(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * These view fields stay null until findViews runs in the inflation callback.
     */
    private TextSwitchView searchTextSwitch;
    private ImageView searchIconView;

    private ImageView appNameView;
    private ImageView sloganView;
    private View searchLayout;
    private LinearLayout rightArea;

    /**
     * 异步初始化前调用
     */
    private void init(Context hostContext) {
        this.hostContext = hostContext;
        navController.setContext(this.hostContext);
        // AsyncLayoutInflater inflates off the main thread and delivers the result on the main
        // thread, where the view is attached by hand below.
        new AsyncLayoutInflater(getContext()).inflate(R.layout.mtm_view_navigation_bar_white_young_b, this, new AsyncLayoutInflater.OnInflateFinishedListener() {
            @Override
            public void onInflateFinished(@NonNull View view, int resid, @Nullable ViewGroup parent) {
                addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // Must come before the flag flip and the replay, because replayed calls read these
                // view fields.
                findViews();

                // Set before replay, so replayed calls take the direct path instead of adding to
                // the collection being iterated.
                viewInflated = true;

                // Runs before the queued runnables, so whatever runWhenReady supplied sees the
                // views but none of the queued scroll, bind or search-word state.
                if (pendingAction != null) {
                    pendingAction.run();
                    pendingAction = null;
                }

                if (pendingRunnables != null) {
                    PageLogger.log("pendingRunnable run : " + pendingRunnables.size());
                    for (Iterator<Runnable> iterator = pendingRunnables.iterator(); iterator.hasNext(); ) {
                        Runnable runnable = iterator.next();
                        // Runs in the order the calls were queued; a call re-queued through
                        // remove/add runs at its latest position.
                        runnable.run();
                    }
                    //pendingRunnables 会消耗，清除
                    pendingRunnables.clear();
                }
            }
        });
    }

    /**
     * Minimum and maximum are both barHeight, so the host sees a fixed-height bar even though
     * onScroll measures against expandedHeight.
     */
    @Override
    public int getMinHeight() {
        return barHeight;
    }

    @Override
    public int getMaxHeight() {
        return barHeight;
    }

    /**
     * 异步初始化之后调用
     */
    protected void findViews() {
        appNameView = (ImageView) findViewById(R.id.iv_app_name);
        sloganView = (ImageView) findViewById(R.id.iv_slogan);
        searchLayout = findViewById(R.id.ll_search);
        rightArea = (LinearLayout) findViewById(R.id.ll_right_area);
        searchTextSwitch = (TextSwitchView) findViewById(R.id.tv_search_text);
        searchIconView = (ImageView) findViewById(R.id.search_icon);
        // Clicks pass the flipper's current index and word; when nothing is showing, a null word
        // is passed.
        searchLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RecommendWord showingWord = searchTextSwitch.getShowingText();
                navController.onSearchClick(searchTextSwitch.getShowingTextIndex(), showingWord == null ? null : showingWord.displayWord);
            }
        });
        // viewInflated is still false here, so a non-empty list is queued and replayed after the
        // runnables queued earlier.
        setSearchWords(navController.getExposureHelper().recommendWords);
        searchTextSwitch.setTextFlipListener(new TextSwitchView.TextFlipListener() {
            @Override
            public void onTextFlip(String text, int position) {
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                // Each position is marked exposed at most once; empty texts are skipped without
                // marking.
                if (navController.getExposureHelper().isExposed(position)) {
                    return;
                }
                navController.getExposureHelper().markExposed(position, text);
            }
        });
    }

    @Override
    public void onScroll(int scrollY) {
        //初始化尚未完成，稍后进行 onScroll
        if (!viewInflated) {
            // Only the latest scroll value is kept; remove then add leaves one scrollRunnable, at
            // the end of the queue.
            pendingScroll = scrollY;
            pendingRunnables.remove(scrollRunnable);
            pendingRunnables.add(scrollRunnable);
            return;
        }

        if (scrollY > 0) {
            // The controller hears about any positive scroll, before the value is clamped.
            navController.onPageScrolled();
        }

        if (scrollY < 0) {
            scrollY = 0;
        } else if (scrollY > (expandedHeight - barHeight)) {
            scrollY = expandedHeight - barHeight;
        }
        scrollProgress = scrollY * 1f / (expandedHeight - barHeight);

        if (scrollProgress < 0) {
            scrollProgress = 0;
        } else if (scrollProgress > 1) {
            scrollProgress = 1;
        }
    }

    @Override
    public void bindData(TitleBarInfo data) {
        if (!viewInflated) {
            //初始化尚未完成，稍后进行 bindData
            pendingInfo = data;
            // Only the latest data is kept, and a single apply runnable sits at the end of the
            // queue.
            pendingRunnables.remove(applyPendingInfoRunnable);
            pendingRunnables.add(applyPendingInfoRunnable);
            return;
        }
        if (data == null) return;
        // Stored before the search style update and image loads that follow.
        navController.setTitleBarInfo(data);

        // Each image falls back to the given drawable resource.
        navController.loadImage(hostContext, data.titleImage, appNameView, R.drawable.mtm_icon_app_name_mtmall);
        navController.loadImage(hostContext, data.subTitleImage, sloganView, R.drawable.mtm_icon_slogan_mtmall_b);

        // Search words come from the ScreenMetrics singleton, not from the bound data.
        setSearchWords(ScreenMetrics.getInstance().getRecommendWords());

        navController.updateSearchStyle();
        navController.loadImage(hostContext, data.logoImage, searchIconView, R.drawable.mtm_iv_search_logo);

        navController.bindNavigationItems(data.navigationBarItems, rightArea);
    }


    @Override
    public void setSearchWords(List<RecommendWord> words, boolean isOver) {
        // A null or empty list is dropped even before inflation, so it is never queued.
        if (CollectionUtils2.isEmpty(words)) {
            return;
        }
        //初始化尚未完成，稍后进行 setSearchWords
        if (!viewInflated) {
            // Unlike the other queued calls, each early call adds its own runnable, with no
            // de-duplication, capturing that call's list and flag.
            final List<RecommendWord> queuedWords = words;
            final boolean queuedOver = isOver;
            pendingRunnables.add(new Runnable() {
                @Override
                public void run() {
                    setSearchWords(queuedWords, queuedOver);
                }
            });
            return;
        }
        RecommendWord currentShowWord = searchTextSwitch.getShowingText();
        // With isOver, the word on screen is inserted at index 0 of the passed list itself, so the
        // list must be mutable; showing A with [B, C] becomes [A, B, C].
        if (isOver && currentShowWord != null) {
            //将当前展示的文案放到新列表的最前面
            words.add(0, currentShowWord);
        }
        searchTextSwitch.setTextList(words, isOver);
        // The exposure helper is refreshed from ScreenMetrics words, not from the list just shown.
        navController.getExposureHelper().updateWords(ScreenMetrics.getInstance().getRecommendWords());
        navController.getExposureHelper().updateExposure(ScreenMetrics.getInstance().getRecommendWords());
    }

    public void setSearchWords(List<RecommendWord> words) {
        setSearchWords(words, false);
    }

    /**
     * 开始切换搜索词
     */
    @Override
    public void startSwitch() {
        //初始化尚未完成，稍后进行 startSwitch
        if (!viewInflated) {
            // Remove then add moves this to the end, so startSwitch then stopSwitch before
            // inflation replays start first and stop last.
            pendingRunnables.remove(startSwitchRunnable);
            pendingRunnables.add(startSwitchRunnable);
            return;
        }
        if (searchTextSwitch != null) {
            searchTextSwitch.startFlipping();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Released first; stopSwitch then stops flipping, or queues the stop if inflation never
        // finished.
        navController.release();

        stopSwitch();
    }

    /**
     * 停止切换搜索词
     */
    @Override
    public void stopSwitch() {
        //初始化尚未完成，稍后进行 stopSwitch
        if (!viewInflated) {
            pendingRunnables.remove(stopSwitchRunnable);
            pendingRunnables.add(stopSwitchRunnable);
            return;
        }
        if (searchTextSwitch != null) {
            searchTextSwitch.stopFlipping();
        }
    }

    @Override
    public void setGSource(String source) {
        navController.setGSource(source);
    }

    @Override
    public void setThhSource(String source) {
        navController.setThhSource(source);
    }

    /**
     * Called from a field initializer, so an override runs before any subclass field is set.
     */
    protected TitleBarStatHelper createStatHelper() {
        return new TitleBarStatHelper();
    }

    protected NavigationBarController createController() {
        // Receives this bar as its host during field initialization, before init has run.
        return new NavigationBarController(getContext(), this, 2);
    }

    @Override
    public void runWhenReady(Runnable runnable) {
        // Runs at once once inflated; otherwise it waits in the single pendingAction slot.
        if (viewInflated) {
            runnable.run();
        } else {
            pendingAction = runnable;
        }
    }

    @Override
    public View asView() {
        return this;
    }

}
