/*
 * Implements a collapsing navigation bar whose layout is inflated asynchronously. Calls that
 * arrive before inflation store their latest arguments and queue a runnable, which runs once the
 * view tree is bound. Scroll offsets from the host are clamped to the collapse range and turned
 * into a fraction; that fraction drives the bar height, the search box's margins and size, and the
 * fading of the slogan, search label and front logo. Title bar info supplies images, search
 * settings and right-hand items, and the items are rebuilt only when the bar rests fully expanded
 * or collapsed. Search words rotate in a switch view, and clicks, flips and item displays send
 * tracking events before routing to URLs rebuilt with the shown word.
 */
package com.sankuai.meituan.mtmall.main.mainpositionpage.title.view;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.AsyncLayoutInflater;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sankuai.meituan.mtmall.main.R;
import com.sankuai.meituan.mtmall.main.pagecache.PageCacheManager;
import com.sankuai.meituan.mtmall.main.mainpositionpage.page.PageLogger;
import com.sankuai.meituan.mtmall.main.mainpositionpage.title.data.NavigationBarItem;
import com.sankuai.meituan.mtmall.main.mainpositionpage.title.data.NavigationMenu;
import com.sankuai.meituan.mtmall.main.mainpositionpage.title.data.RecommendWord;
import com.sankuai.meituan.mtmall.main.mainpositionpage.title.data.SearchWordCacheType;
import com.sankuai.meituan.mtmall.main.mainpositionpage.title.data.TitleBarInfo;
import com.sankuai.meituan.mtmall.main.mainpositionpage.title.util.BadgeUtils;
import com.sankuai.meituan.mtmall.main.mainpositionpage.title.util.ScreenMetrics;
import com.sankuai.meituan.mtmall.main.mainpositionpage.title.view.menu.MoreMenuPopup;
import com.sankuai.meituan.mtmall.platform.base.horn.HornConfig;
import com.sankuai.meituan.mtmall.platform.base.judas.MTMJudasManualManager;
import com.sankuai.meituan.mtmall.platform.base.route.SchemeRouter;
import com.sankuai.meituan.mtmall.platform.container.mach.util.ImageLoader;
import com.sankuai.meituan.mtmall.platform.uibase.widgets.view.TextSwitchView;
import com.sankuai.meituan.mtmall.platform.utils.CollectionUtils2;
import com.sankuai.meituan.mtmall.platform.utils.DimenUtils;
import com.sankuai.meituan.mtmall.platform.utils.DisplayUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Shared state lives in fields: layoutInflated gates every public entry point, and currentOffset
 * and menuPending coordinate scrolling with item rebuilds.
 */
public class MTMNavigationBarWhiteStyle extends FrameLayout implements MTMNavigationWrapBar.NavigationBarHost<TitleBarInfo> {

    /**
     * Overwritten in init with the context-based conversion. The difference expanded − collapsed
     * (94 − 44 = 50 dp) is the scroll range that offsets are clamped to.
     */
    public int collapsedHeight = (int) DisplayUtils.dp2px(44);
    private int expandedHeight = (int) DisplayUtils.dp2px(94);

    private Context context;

    private String stId;
    private AsyncLayoutInflater asyncInflater;

    private ImageView logoView;
    private ImageView appNameView;
    private ImageView cutOffLineView;
    private ImageView sloganView;

    private View searchLayout;
    private View searchTextView;

    private TextSwitchView searchSwitchView;

    private LinearLayout rightArea;

    private ImageView newLogoView;

    /**
     * Set once in init to the 50 dp range; the scroll methods recompute the same difference
     * locally.
     */
    private int scrollRange;

    /**
     * Last clamped offset actually applied. It starts at 0, so the bar counts as resting at an
     * edge (fully expanded) until a non-zero offset is applied.
     */
    private int currentOffset = 0;

    private List<NavigationBarItem> navigationItems;
    private NavigationMenu navigationMenu;

    /**
     * Set when title info arrives mid-scroll. While it is true, updateScrollOffset retries
     * rebuildNavigationItems on each applied offset, and a completed rebuild clears it.
     */
    private boolean menuPending = false;

    /**
     * Popup for the last menu item built by rebuildNavigationItems. Its callbacks read this field,
     * so a later rebuild changes which popup their badge counts come from.
     */
    private MoreMenuPopup menuPopup;

    private String searchLinkUrl;
    private String newSearchLinkUrl;
    private List<RecommendWord> recommendWords;

    /**
     * Becomes true on the first positive offset and is never reset; it is sent as the spread value
     * on search clicks.
     */
    private boolean hasScrolled = false;

    /**
     * Chooses the search mode: 1 rotates recommend words and builds per-word URLs, and 2 shows a
     * single placeholder text. It is overwritten from TitleBarInfo in applySearchSettings.
     */
    private int abType = 1;
    /**
     * One flag per current recommend word, recreated whenever the word list is replaced, so each
     * index is reported as viewed once per list in mode 1.
     */
    private boolean[] flippedFlags;
    private boolean searchFlipped = false;
    private String searchPlaceholderText;
    private String gSource;
    private String thhSource;

    /**
     * Work queued before inflation. Callers remove a runnable before adding it, so each appears at
     * most once, moves to the end, and runs with the latest stored argument.
     */
    private final Collection<Runnable> pendingRunnables = Collections
            .synchronizedCollection(new ArrayList<Runnable>());
    /**
     * Latches after the first keyword exposure reported while the page cache state is not 1.
     */
    private boolean cacheLoaded = false;


    //记录红点状态
    private final ItemHolderRegistry badgeRegistry = new ItemHolderRegistry();

    public MTMNavigationBarWhiteStyle(@NonNull Context context) {
        super(context);
        init(context);
    }

    public MTMNavigationBarWhiteStyle(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Starts asynchronous inflation. The listener attaches the view, binds the children, marks the
     * layout as inflated, and then drains deferred work; the single pendingAction runs before the
     * queued runnables.
     */
    private void init(Context context) {
        this.context = context;
        asyncInflater = new AsyncLayoutInflater(getContext());
        collapsedHeight = DimenUtils.dip2px(context, 44.0F);
        expandedHeight = DimenUtils.dip2px(context, 94.0F);
        // Example: at density 2 this is 188 − 88 = 100 px.
        scrollRange = expandedHeight - collapsedHeight;
        asyncInflater.inflate(R.layout.mtm_view_navigation_bar_white, this, new AsyncLayoutInflater.OnInflateFinishedListener() {
            @Override
            public void onInflateFinished(@NonNull View view, int resid, @Nullable ViewGroup parent) {
                // Attached at full width and wrap-content height; applyScrollHeight later sets an
                // explicit height on the bar itself.
                addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                bindViews(context);

                // Set before draining so that the runnables, which re-enter the public methods,
                // take the inflated branch instead of queueing themselves again.
                layoutInflated = true;

                if (pendingAction != null) {
                    pendingAction.run();
                    pendingAction = null;
                }

                if (pendingRunnables != null) {
                    PageLogger.log("pendingRunnable run : " + pendingRunnables.size());
                    // run work queued before inflation finished
                    for (Runnable runnable : pendingRunnables) {
                        runnable.run();
                    }
                    // Emptied after the loop, so nothing replays on later calls.
                    pendingRunnables.clear();
                }
            }
        });
    }


    @Override
    public int getCollapsedHeight() {
        return collapsedHeight;
    }

    @Override
    public int getExpandedHeight() {
        return expandedHeight;
    }

    /**
     * Must run after inflation. It looks up the child views, wires the search click and flip
     * listeners, and seeds the word list, which needs searchSwitchView to be found first.
     */
    private void bindViews(final Context context) {

        logoView = (ImageView) findViewById(R.id.iv_logo);
        appNameView = (ImageView) findViewById(R.id.iv_app_name);
        cutOffLineView = (ImageView) findViewById(R.id.v_cut_off_line);
        sloganView = (ImageView) findViewById(R.id.iv_slogan);

        searchLayout = findViewById(R.id.ll_search);
        searchTextView = findViewById(R.id.search_text);

        newLogoView = (ImageView) findViewById(R.id.iv_new_logo);

        searchLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index and text of the word currently shown decide both the target URL and
                // the tracked keyword.
                int currentIndex = searchSwitchView.getShowingTextIndex();
                String text = searchSwitchView.getShowingText().displayWord;

                String url = getSearchUrl(currentIndex);
                try {
                    // The suffix is percent-encoded as a whole before it is appended, so its
                    // separators arrive encoded at the end of the URL. An encoding failure leaves
                    // the URL as it was.
                    url += URLEncoder.encode("&timestamp=" + System.currentTimeMillis(), "utf-8");
                } catch (Exception e1) {
                    // ignore
                }
                // Fallback word type is -1 for the literal default label and 0 otherwise. It is
                // replaced by the shown word's recommendType when the lookup succeeds; a null list
                // or an out-of-range index keeps the fallback.
                int type;
                if ("搜索商品".equals(text)) {
                    type = -1;
                } else {

                    type = 0;
                }
                try {
                    type = recommendWords.get(currentIndex).recommendType;
                } catch (Exception e) {
                    // ignore
                }

                // The same fields are sent twice: flat on the event, and nested under the group
                // key inside shangou_ol_sp_group.
                Map<String, Object> map = new HashMap<>();
                Map<String, Object> values = new HashMap<>();
                values.put("bid", "b_shangou_ol_sp_group_wq5kwht6_mc");
                values.put("stid", stId);
                values.put("src_page", "main_home");
                values.put("spread", hasScrolled ? 1 : 0);
                values.put("g_source", gSource);
                values.put("keyword", text);
                values.put("page_type", 1);
                values.put("is_mbf", 1);
                values.put("is_cached", PageCacheManager.getInstance().getCachedState());
                values.put("word_type", type);
                map.put("c_group_m2qfun4f", values);
                MTMJudasManualManager.clickEvent("b_shangou_ol_sp_group_wq5kwht6_mc", "c_group_m2qfun4f", MTMNavigationBarWhiteStyle.this.context)
                        .put("stid", stId)
                        .put("src_page", "main_home")
                        .put("spread", hasScrolled ? 1 : 0)
                        .put("keyword", text)
                        .put("is_cached", PageCacheManager.getInstance().getCachedState())
                        .put("word_type", type)
                        .put("shangou_ol_sp_group", map)
                        .send();
                // Routing happens after the click event has been sent.
                openUrl(url);
            }
        });

        searchSwitchView = (TextSwitchView) findViewById(R.id.tv_search_text);

        loadSearchWords();

        searchSwitchView.setTextFlipListener(new TextSwitchView.TextFlipListener() {
            @Override
            public void onTextFlip(String showingText, int showingTextIndex) {
                // Blank words are never reported.
                if (TextUtils.isEmpty(showingText)) {
                    return;
                }

                // Mode 1 reports each index once per word list and skips indexes past the flag
                // array. Mode 2 reports only the placeholder text, once, until applySearchSettings
                // resets searchFlipped. Any other mode reports every flip.
                if (abType == 1) {
                    if (null == flippedFlags ||
                            showingTextIndex >= flippedFlags.length) {
                        return;
                    } else {
                        if (flippedFlags[showingTextIndex]) {
                            return;
                        } else {
                            flippedFlags[showingTextIndex] = true; // 真正曝光
                        }
                    }
                } else if (abType == 2) {
                    if (!showingText.equals(searchPlaceholderText)) {
                        return;
                    }

                    if (searchFlipped) {
                        return;
                    } else {
                        searchFlipped = true;
                    }
                }

                // The word type is resolved the same way as in the click handler.
                int type;
                if ("搜索商品".equals(showingText)) {
                    type = -1;
                } else {

                    type = 0;
                }
                try {
                    type = recommendWords.get(showingTextIndex).recommendType;
                } catch (Exception e) {
                    // ignore
                }


                MTMJudasManualManager.viewEvent("b_shangou_ol_sp_group_6iiyd5bp_mv", "c_group_m2qfun4f", MTMNavigationBarWhiteStyle.this.context)
                        .put("stid", stId)
                        .put("src_page", "main_home")
                        .put("keyword", showingText)
                        .put("is_cached", PageCacheManager.getInstance().getCachedState())
                        .put("word_type", type)
                        .send();
            }
        });

        rightArea = (LinearLayout) findViewById(R.id.ll_right_area);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Flipped once, inside the inflation callback. Every public entry point checks it to decide
     * between running now and deferring.
     */
    boolean layoutInflated = false;

    /**
     * Only the latest offset survives; scrollRunnable reads it when the queue drains.
     */
    int pendingOffset;

    /**
     * Single slot for runWhenInflated, so a second call before inflation replaces the first.
     */
    Runnable pendingAction;

    Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            updateScrollOffset(pendingOffset);
        }
    };

    // scrolled fraction of the collapse range, 0..1
    float scrollFraction = 0;

    /**
     * Decelerate curve 1 − (1 − x)^3, since factor 1.5 doubles to exponent 3. At fraction 0.5 it
     * gives 0.875, so most of the motion happens early in the scroll.
     */
    Interpolator interpolator = new DecelerateInterpolator(1.5f);

    /**
     * The layout is inflated asynchronously, so this may be called before the inflation has finished.
     * In that case the offset is stored and work is queued to run once the inflation completes.
     */
    @Override
    public void updateScrollOffset(int offset) {
        if (!layoutInflated) {
            pendingOffset = offset;
            pendingRunnables.remove(scrollRunnable);
            // queues the stored scroll offset
            pendingRunnables.add(scrollRunnable);
            return;
        }

        // Checked on the raw offset, before clamping and before the unchanged-offset return.
        if (!hasScrolled && offset > 0) {
            // page scrolled
            hasScrolled = true;
        }

        //计算fraction范围在0~1
        if (offset < 0) {
            offset = 0;
        } else if (offset > (expandedHeight - collapsedHeight)) {
            offset = (expandedHeight - collapsedHeight);
        }
        //表明滑动的百分比
        scrollFraction = (float) offset / (expandedHeight - collapsedHeight);
        if (scrollFraction < 0) {
            scrollFraction = 0;
        } else if (scrollFraction > 1) {
            scrollFraction = 1;
        }

        // Skips all layout work when the clamped offset matches the last applied one. hasScrolled
        // and scrollFraction have already been updated by this point.
        if (currentOffset == offset) {
            return;
        }

        // Height first, then the search box, then the slogan fade; all three read the same
        // fraction.
        applyScrollHeight(offset, scrollFraction);

        applySearchAnimation(offset, scrollFraction);

        applyLogoAnimation(offset, scrollFraction);

        // Updated after the animations. Between this point and the next call, isAtScrollEdge sees
        // the offset that was just applied.
        currentOffset = offset;

        // rebuild navigation items that were deferred while the bar was mid-scroll
        if (menuPending && navigationItems != null) {
            rebuildNavigationItems();
        }
    }

    /**
     * Height shrinks linearly from expanded to collapsed. With 188 and 88 px at fraction 0.5, the
     * height is 188 − 0.5 × 100 = 138 px. The width is taken from the current layout params.
     */
    private void applyScrollHeight(int offset, float scrollFraction) {
        int scrollRange = expandedHeight - collapsedHeight;
        ViewGroup.LayoutParams d = getLayoutParams();
        int height = (int) (expandedHeight - scrollFraction * scrollRange);
        DimenUtils.setSize(this, d.width, height);
    }

    /**
     * Moves the search box from its expanded spot (top 52 dp, left 55 dp, right 11 dp, height 36
     * dp) to a row between the app name image and the right area (top 6 dp, height 32 dp). The end
     * margins depend on where appNameView and rightArea currently sit.
     */
    private void applySearchAnimation(int offset, float scrollFraction) {
        //动画配置
        float endRightMargin = getWidth() - rightArea.getLeft() + DisplayUtils.dp2px(12);
        float startRightMargin = DisplayUtils.dp2px(11);

        //top
        float startTopMargin = DisplayUtils.dp2px(52);
        float endTopMargin = DisplayUtils.dp2px(6 + 0);
        //left
        float startLeftMargin = DisplayUtils.dp2px(55);
        float endLeftMargin = appNameView.getRight() + DisplayUtils.dp2px(12);
        //height
        float startHeight = DisplayUtils.dp2px(36);
        float endHeight = DisplayUtils.dp2px(32);

        ViewGroup.MarginLayoutParams dLeftSearchView = (ViewGroup.MarginLayoutParams) searchLayout.getLayoutParams();
        float nextInterpolation = interpolator.getInterpolation(scrollFraction);
        // Left, right and height follow the interpolated curve, while the top margin uses the
        // linear fraction. At fraction 0.5: top = 52 − 46 × 0.5 = 29 dp, and height = 36 − 4 ×
        // 0.875 = 32.5 dp, which truncates to 65 px at density 2.
        dLeftSearchView.leftMargin = (int) (startLeftMargin + (endLeftMargin - startLeftMargin) * nextInterpolation);
        dLeftSearchView.rightMargin = (int) (startRightMargin + (endRightMargin - startRightMargin) * nextInterpolation);
        dLeftSearchView.topMargin = (int) (startTopMargin - (startTopMargin - endTopMargin) * scrollFraction);
        dLeftSearchView.height = (int) (startHeight - (startHeight - endHeight) * nextInterpolation);

        searchLayout.setLayoutParams(dLeftSearchView);

        searchTextView.setAlpha(1 - nextInterpolation);
        // The label goes GONE above 0.9, which the curve reaches at a fraction of about 0.54.
        if (nextInterpolation > 0.9) {
            searchTextView.setVisibility(GONE);
        } else {
            searchTextView.setVisibility(VISIBLE);
        }

        newLogoView.setAlpha(1 - nextInterpolation);
        // The front logo hides earlier, above 0.7, which the curve reaches at a fraction of about
        // 0.33.
        if (nextInterpolation > 0.7) {
            newLogoView.setVisibility(GONE);
        } else {
            newLogoView.setVisibility(VISIBLE);
        }
    }


    /**
     * Only the slogan fades here, with the same 0.9 cut-off as the search label; the logo and app
     * name images are left alone.
     */
    private void applyLogoAnimation(int offset, float scrollFraction) {
        float nextInterpolation = interpolator.getInterpolation(scrollFraction);

        sloganView.setAlpha(1 - nextInterpolation);
        if (nextInterpolation > 0.9) {
            sloganView.setVisibility(GONE);
        } else {
            sloganView.setVisibility(VISIBLE);
        }
    }

    /**
     * Holds info that arrived before inflation. It is cleared once applied, so applyInfoRunnable
     * does nothing afterwards.
     */
    private TitleBarInfo titleBarInfo;

    Runnable applyInfoRunnable = new Runnable() {
        @Override
        public void run() {
            if (titleBarInfo == null) {
                return;
            }
            bindTitleBarInfo(titleBarInfo);
        }
    };

    /**
     * Order of work: images, search settings, exposure report, menu and items, front logo, and
     * then the item rebuild. The rebuild is deferred through menuPending unless the bar rests at
     * an edge.
     */
    @Override
    public void bindTitleBarInfo(TitleBarInfo info) {
        // Null info is stored too, and the queued runnable then skips it.
        if (!layoutInflated) {
            titleBarInfo = info;
            pendingRunnables.remove(applyInfoRunnable);
            pendingRunnables.add(applyInfoRunnable);
            return;
        }
        if (info == null) {
            return;
        }
        titleBarInfo = null;
        //设置logoImage
        NavigationBarItem logoImage = info.logoImage;
        // The logo hides when there is no image URL, while the app name and slogan images keep
        // whatever they showed before.
        if (logoImage != null && !TextUtils.isEmpty(logoImage.imageUrl)) {
            logoView.setVisibility(View.VISIBLE);
            setImageSize(logoView, logoImage.width, logoImage.height);
            ImageLoader.getInstance().with(context)
                    .load(logoImage.imageUrl)
                    .build()
                    .into(logoView);
        } else {
            logoView.setVisibility(View.GONE);
        }

        //设置appNameImage
        NavigationBarItem titleImage = info.titleImage;
        if (titleImage != null && !TextUtils.isEmpty(titleImage.imageUrl)) {
            setImageSize(appNameView, titleImage.width, titleImage.height);
            ImageLoader.getInstance().with(context)
                    .load(titleImage.imageUrl)
                    .placeholder(R.drawable.mtm_icon_app_name_new)
                    .error(R.drawable.mtm_icon_app_name_new)
                    .build()
                    .into(appNameView);
        }

        //设置SloganImage
        NavigationBarItem subTitleImage = info.subTitleImage;
        if (subTitleImage != null && !TextUtils.isEmpty(subTitleImage.imageUrl)) {
            setImageSize(sloganView, subTitleImage.width, subTitleImage.height);
            ImageLoader.getInstance().with(context)
                    .load(subTitleImage.imageUrl)
                    .placeholder(R.drawable.mtm_icon_slogan_new)
                    .error(R.drawable.mtm_icon_slogan_new)
                    .build()
                    .into(sloganView);
        }
        applySearchSettings(info);

        // With cache state 1, every bind reports; otherwise only the first such bind does. This
        // runs after applySearchSettings, so the reported list is the words just set.
        if (PageCacheManager.getInstance().getCachedState() == 1) {
            reportKeywordExposure();
        } else if (!cacheLoaded) {
            cacheLoaded = true;
            reportKeywordExposure();
        }

        // The menu and the item list are both replaced even when the rebuild is deferred, so the
        // later rebuild uses the newest data.
        navigationMenu = info.moreBarItem;
        if (navigationMenu != null) {
            info.initMenu();
        }
        //设置MessageItems
        navigationItems = info.navigationBarItems;


        //新动效logo
        NavigationBarItem logoImage1 = info.logoImageForSearchFront;
        if (logoImage1 != null && !TextUtils.isEmpty(logoImage1.imageUrl)) {
            setImageSize(newLogoView, logoImage1.width, logoImage1.height);
            ImageLoader.getInstance().with(context)
                    .load(logoImage1.imageUrl)
                    .placeholder(R.drawable.mtm_icon_logo_white_style_new)
                    .error(R.drawable.mtm_icon_logo_white_style_new)
                    .build()
                    .into(newLogoView);

        }

        // Between the edges the rebuild waits; updateScrollOffset performs it once an applied
        // offset lands on 0 or the full range.
        if (!isAtScrollEdge()) {
            menuPending = true;
            return;
        }

        rebuildNavigationItems();
    }

    /**
     * Joins the display words with commas and no trailing comma, so [a, b, c] becomes "a,b,c". A
     * null or empty list sends an empty string.
     */
    private void reportKeywordExposure() {
        StringBuilder sb = new StringBuilder();
        if (!CollectionUtils2.isEmpty(recommendWords)) {
            for (int i = 0, len = recommendWords.size(); i < len; i++) {
                sb.append(recommendWords.get(i).displayWord);
                if (i < len - 1) {
                    sb.append(',');
                }
            }
        }
        MTMJudasManualManager.viewEvent("b_shangou_ol_sp_group_wq5kwht6_mv", "c_group_m2qfun4f", context)
                .put("stid", stId)
                .put("src_page", "main_home")
                .put("keyword_list", sb.toString())
                .put("is_cached", PageCacheManager.getInstance().getCachedState())
                .send();
    }

    /**
     * Width and height arrive in dp and are converted to px; a view without layout params gets new
     * plain ones.
     */
    private void setImageSize(View imageView, int width, int height) {
        if (imageView == null) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams((int) DisplayUtils.dp2px(width), (int) DisplayUtils.dp2px(height));
        } else {
            layoutParams.width = (int) DisplayUtils.dp2px(width);
            layoutParams.height = (int) DisplayUtils.dp2px(height);
        }
        imageView.setLayoutParams(layoutParams);
    }


    /**
     * Default search link, assigned by loadSearchWords when no newSearchLinkUrl has been received.
     */
    private static final String gnewSearchLinkUrl = "exampleapp://mall.example/mmp?appId=YOUR_MMP_APP_ID&targetPath=%2fmall%2fpages%2fsearch%2findex%3frefererType%3d1%26srcPage%3dlow_price_tab";

    /**
     * Runs only while no word list is set. The Pair returned for mtm_search_key holds an expiry
     * time and a word list; the list is used only while that time is in the future. Otherwise
     * defaults are built, each with recommendType 1.
     */
    private void loadSearchWords() {
        if (TextUtils.isEmpty(newSearchLinkUrl)) {
            newSearchLinkUrl = gnewSearchLinkUrl;
        }

        if (recommendWords == null) {
            boolean fresh = true;

            List<RecommendWord> words = null;
            com.meituan.android.cipstorage.p cipStorage = com.meituan.android.cipstorage.p.a(getContext(), "mt_mall_cip_cache");
            Pair pair = cipStorage.a("mtm_search_key", new SearchWordCacheType());
            if (pair != null) {
                // pair.first is compared as an expiry time in milliseconds against now. An absent
                // pair leaves words null, which leads to the defaults.
                fresh = (Long) pair.first > System.currentTimeMillis();
                if (fresh) {
                    words = (List<RecommendWord>) pair.second;
                }
            }

            if (CollectionUtils2.isEmpty(words)) {
                //默认文案
                words = new ArrayList<>();
                for (int i = 0; i < TitleBarInfo.DEFAULT_RECOMMEND_WORDS.length; i++) {
                    String text = TitleBarInfo.DEFAULT_RECOMMEND_WORDS[i];
                    RecommendWord rw = new RecommendWord();
                    rw.displayWord = text;
                    rw.searchWord = text;
                    rw.recommendType = 1;
                    words.add(rw);
                }
            }

            // Goes through the same path as server words, so the flags and the switch view reset.
            this.setSearchWords(words);
        }
    }

    /**
     * A null or empty list is ignored, and the previous words stay.
     */
    @Override
    public void setSearchWordsKeepShowing(List<RecommendWord> recommendWords,
                                          boolean keepShowing) {
        if (recommendWords == null || recommendWords.size() <= 0) {
            return;
        }

        RecommendWord item = searchSwitchView.getShowingText();
        if (keepShowing && item != null) {
            // Inserts into the caller's list, so the shown word becomes index 0 and the others
            // shift by one. With 3 words the list grows to 4, and so does the flag array.
            recommendWords.add(0, item);
        }
        this.recommendWords = recommendWords;

        flippedFlags = new boolean[this.recommendWords.size()];

        searchSwitchView.setTextList(recommendWords, keepShowing);
    }

    public void setSearchWords(List<RecommendWord> recommendWords) {
        setSearchWordsKeepShowing(recommendWords, false);
    }

    /**
     * Fallback link that getSearchUrl returns whenever no per-word or configured URL applies.
     */
    private static final String gsearchLinkUrlNew = "exampleapp://mall.example/mmp?appId=YOUR_MMP_APP_ID&targetPath=%2fmall%2fpages%2fsearch%2findex%3frefererType%3d1%26srcPage%3dlow_price_tab";

    /**
     * Empty link fields keep their previous values, while stId and abType are always overwritten.
     */
    private void applySearchSettings(TitleBarInfo info) {
        stId = info.stId;
        abType = info.abType;

        if (!TextUtils.isEmpty(info.searchLinkUrl)) {
            searchLinkUrl = info.searchLinkUrl;
        }

        if (!TextUtils.isEmpty(info.newSearchLinkUrl)) {
            newSearchLinkUrl = info.newSearchLinkUrl;
        }

        // Passes a Pair of expiry time (now plus the configured days) and a copy of the words
        // under mtm_search_key, the same key and shape that loadSearchWords checks. Example: 7
        // days gives now + 604,800,000 ms.
        if (!CollectionUtils2.isEmpty(ScreenMetrics.getInstance().getRecommendWords())) {
            ArrayList<RecommendWord> backup = new ArrayList<>(ScreenMetrics.getInstance().getRecommendWords());
            com.meituan.android.cipstorage.p.a(getContext(), "mt_mall_cip_cache")
                    .a("mtm_search_key", new Pair<Long, List<RecommendWord>>(
                            System.currentTimeMillis() + TimeUnit.DAYS.toMillis(HornConfig.getInstance().getSearchWordCacheDays()),
                            backup), new SearchWordCacheType());
        }

        // Mode 1 replaces the rotating words, though an empty list is ignored. Mode 2 shows one
        // placeholder text and re-arms its one-time exposure.
        if (abType == 1) {
            setSearchWords(ScreenMetrics.getInstance().getRecommendWords());
        } else if (abType == 2) {
            if (!TextUtils.isEmpty(info.searchPlaceholderText)) {
                searchFlipped = false;
                searchPlaceholderText = info.searchPlaceholderText;

                RecommendWord item = new RecommendWord();
                item.displayWord = info.searchPlaceholderText;

                searchSwitchView.showText(item);
            }
        }
    }

    /**
     * Mode 1 with a valid index builds a per-word URL from newSearchLinkUrl; a negative index or
     * an empty word list gives the fallback. Other modes return searchLinkUrl unmodified when it
     * is set.
     */
    private String getSearchUrl(int currentIndex) {
        if (abType == 1) {
            if (currentIndex < 0) {
                return gsearchLinkUrlNew;
            }

            if (recommendWords == null || recommendWords.size() <= 0) {
                return gsearchLinkUrlNew;
            }

            RecommendWord item = recommendWords.get(currentIndex);
            if (null == item) {
                return gsearchLinkUrlNew;
            } else {
                String searchUrl = newSearchLinkUrl;
                if (TextUtils.isEmpty(searchUrl)) {
                    searchUrl = gsearchLinkUrlNew;
                }
                return buildTargetUrl(item, searchUrl);
            }
        }

        if (!TextUtils.isEmpty(searchLinkUrl)) {
            return searchLinkUrl;
        }

        return gsearchLinkUrlNew;
    }

    /**
     * Rewrites only the targetPath query value: decode it, add the word params and thh_source,
     * encode it again, and re-emit the other parameters encoded. A URL without targetPath is
     * returned as is, and so is the input on an encoding failure.
     */
    private String buildTargetUrl(RecommendWord item, String url) {
        Uri uri = Uri.parse(url);
        String lastTargetPath = uri.getQueryParameter("targetPath");
        if (TextUtils.isEmpty(lastTargetPath)) {
            return url;
        }

        try {
            lastTargetPath = URLDecoder.decode(lastTargetPath, "utf-8");

            StringBuilder targetPath = new StringBuilder(lastTargetPath);
            // Example: a decoded path /x gains ?, or & if it already has a query. With a null item
            // it becomes /x?&thh_source=v.
            if (targetPath.lastIndexOf("?") == -1) {
                targetPath.append('?');
            } else {
                targetPath.append('&');
            }

            if (item != null) {
                appendWordParams(item, targetPath);
            }
            targetPath.append('&');
            targetPath.append("thh_source");
            targetPath.append('=');
            // Decoding and then encoding yields one level of encoding, whether thhSource arrived
            // raw or already encoded.
            targetPath.append(URLEncoder.encode(URLDecoder.decode(thhSource, "utf-8"), "utf-8"));

            // Encoding the whole path double-encodes the inner values. The outer targetPath value
            // therefore decodes once to a path whose own query is still encoded.
            String cookedPath = URLEncoder.encode(targetPath.toString(), "utf-8");

            // Scheme, authority and path are copied; the fragment is not set on the builder.
            Uri.Builder builder = new Uri.Builder()
                    .scheme(uri.getScheme())
                    .authority(uri.getAuthority())
                    .path(uri.getPath());
            StringBuilder query = new StringBuilder();
            boolean firstWord = true;
            // Each parameter name appears once, with the value from getQueryParameter re-encoded, in
            // the order that getQueryParameterNames returns.
            for (String name : uri.getQueryParameterNames()) {
                if (firstWord) {
                    firstWord = false;
                } else {
                    query.append('&');
                }

                query.append(name).append('=');
                if (name.equals("targetPath")) {
                    query.append(cookedPath);
                } else {
                    query.append(URLEncoder.encode(uri.getQueryParameter(name), "utf-8"));
                }
            }

            // encodedQuery keeps the hand-encoded string as is instead of encoding it again.
            builder.encodedQuery(query.toString());
            return builder.build().toString();
        } catch (UnsupportedEncodingException e) {
            return url;
        }
    }

    /**
     * Appends displayWord, searchWord, activityUrl and recommendType as key=value pairs joined by
     * &. The three strings are UTF-8 encoded, and the type is written as a plain number.
     */
    private void appendWordParams(RecommendWord item, StringBuilder sb) throws UnsupportedEncodingException {
        sb.append("displayWord").append('=')
                .append(URLEncoder.encode(item.displayWord, "utf-8")).append('&')
                .append("searchWord").append('=')
                .append(URLEncoder.encode(item.searchWord, "utf-8")).append('&')
                .append("activityUrl").append('=')
                .append(URLEncoder.encode(item.activityUrl, "utf-8")).append('&')
                .append("recommendType").append('=')
                .append(item.recommendType);
    }

    /**
     * True at 0 (fully expanded) or at the full range (fully collapsed). Because currentOffset
     * starts at 0, a bind before any scroll rebuilds right away.
     */
    private boolean isAtScrollEdge() {
        return currentOffset == 0 || currentOffset == expandedHeight - collapsedHeight;
    }

    /**
     * Clears the right area and refills it with one inflated holder per non-null item. A null or
     * empty item list leaves the current icons in place and also leaves menuPending set.
     */
    private void rebuildNavigationItems() {
        if (!isAtScrollEdge() || navigationItems == null || navigationItems.isEmpty()) {
            return;
        }

        NavigationMenu moreMenuBar = navigationMenu;

        rightArea.removeAllViews();
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        for (final NavigationBarItem item : navigationItems) {
            if (item == null) {
                continue;
            }

            ItemHolder holder = new ItemHolder(inflater.inflate(R.layout.mtm_view_message_icon_new, rightArea, false), item);

            Runnable onClick;
            if (item.isMessage()) {
                //消息
                int messageIconRes = R.drawable.mtm_icon_message_new;
                // The registry keeps only the latest message holder, so a second message item
                // replaces the first.
                badgeRegistry.clear();
                badgeRegistry.add(holder);
                // View events for each recognised item kind are sent on every rebuild, not only
                // the first.
                MTMJudasManualManager.viewEvent("b_shangou_ol_sp_group_75nbz4rl_mv", "c_group_m2qfun4f", context)
                        .put("is_cached", PageCacheManager.getInstance().getCachedState())
                        .send();
                onClick = new Runnable() {
                    @Override
                    public void run() {
                        Map<String, Object> map = new HashMap<>();
                        Map<String, Object> values = new HashMap<>();
                        values.put("bid", "b_shangou_ol_sp_group_75nbz4rl_mc");
                        values.put("g_source", gSource);
                        values.put("page_type", 1);
                        values.put("is_mbf", 1);
                        values.put("is_cached", PageCacheManager.getInstance().getCachedState());
                        map.put("c_group_m2qfun4f", values);
                        MTMJudasManualManager.clickEvent("b_shangou_ol_sp_group_75nbz4rl_mc", "c_group_m2qfun4f", MTMNavigationBarWhiteStyle.this.context)
                                .put("is_cached", PageCacheManager.getInstance().getCachedState())
                                .put("shangou_ol_sp_group", map)
                                .send();
                    }
                };
            } else if (item.isOrder()) {
                //订单
                int orderIconRes = R.drawable.mtm_icon_order_new;
                MTMJudasManualManager.viewEvent("b_shangou_ol_sp_group_zn0oy9mo_mv", "c_group_m2qfun4f", context)
                        .put("is_cached", PageCacheManager.getInstance().getCachedState())
                        .send();
                onClick = new Runnable() {
                    @Override
                    public void run() {
                        Map<String, Object> map = new HashMap<>();
                        Map<String, Object> values = new HashMap<>();
                        values.put("bid", "b_shangou_ol_sp_group_zn0oy9mo_mc");
                        values.put("g_source", gSource);
                        values.put("page_type", 1);
                        values.put("is_mbf", 1);
                        values.put("is_cached", PageCacheManager.getInstance().getCachedState());
                        map.put("c_group_m2qfun4f", values);
                        MTMJudasManualManager.clickEvent("b_shangou_ol_sp_group_zn0oy9mo_mc", "c_group_m2qfun4f", MTMNavigationBarWhiteStyle.this.context)
                                .put("is_cached", PageCacheManager.getInstance().getCachedState())
                                .put("shangou_ol_sp_group", map)
                                .send();
                    }
                };
            } else if (item.isMenu() && moreMenuBar != null) {
                // A menu item without a moreBarItem falls through to the plain branch below, whose
                // click only clears the badge.
                MTMJudasManualManager.viewEvent("b_shangou_ol_sp_group_buy31xf6_mv", "c_group_m2qfun4f", context)
                        .put("is_cached", PageCacheManager.getInstance().getCachedState())
                        .send();
                // The popup receives the badge registry, gSource, the menu entries and the
                // holder's container. Its item-click callback and the extra runnable both
                // recompute the holder's badge from the popup's count.
                menuPopup = new MoreMenuPopup(new MoreMenuPopup.Host() {
                    @Override
                    public Context getContext() {
                        return MTMNavigationBarWhiteStyle.this.context;
                    }

                    @Override
                    public ItemHolderRegistry getRegistry() {
                        return badgeRegistry;
                    }

                    @Override
                    public String getGSource() {
                        return gSource;
                    }

                    @Override
                    public int getMode() {
                        return 1;
                    }

                }, moreMenuBar.data, holder.containerView, new MoreMenuPopup.MoreMenuItemListener() {
                    @Override
                    public void onItemClick(NavigationBarItem item) {
                        if (!TextUtils.isEmpty(item.linkUrl)) {
                            openUrl(buildTargetUrl(null, item.linkUrl));
                        }

                        // Bubble counts are zeroed for entries whose type is not 1, before the
                        // badge is recomputed.
                        if (item.type != 1) {
                            item.bubbleNum = 0;
                        }

                        BadgeUtils.updateBadge(holder, menuPopup.getBadgeCount());
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        BadgeUtils.updateBadge(holder, menuPopup.getBadgeCount());
                    }
                });

                // Sets the initial badge from the popup's count as soon as the popup exists.
                BadgeUtils.updateBadge(holder, menuPopup.getBadgeCount());
                onClick = new Runnable() {
                    @Override
                    public void run() {
                        Map<String, Object> map = new HashMap<>();
                        Map<String, Object> values = new HashMap<>();
                        values.put("bid", "b_shangou_ol_sp_group_buy31xf6_mc");
                        values.put("g_source", gSource);
                        values.put("page_type", 1);
                        values.put("is_mbf", 1);
                        values.put("is_cached", PageCacheManager.getInstance().getCachedState());
                        map.put("c_group_m2qfun4f", values);
                        MTMJudasManualManager.clickEvent("b_shangou_ol_sp_group_buy31xf6_mc", "c_group_m2qfun4f", MTMNavigationBarWhiteStyle.this.context)
                                .put("is_cached", PageCacheManager.getInstance().getCachedState())
                                .put("shangou_ol_sp_group", map)
                                .send();

                        menuPopup.show();
                    }
                };
            } else {
                // Other items only clear their badge on click; navigation comes from
                // bindItemClick.
                onClick = new Runnable() {
                    @Override
                    public void run() {
                        BadgeUtils.updateBadge(holder, 0);
                    }
                };
            }

            //布局参数
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The item's size applies to the holder's root view only when both dimensions are
            // positive. The container added to rightArea stays wrap-content.
            if (item.width > 0 && item.height > 0) {
                ViewGroup.LayoutParams d = holder.rootView.getLayoutParams();
                int height = (int) DisplayUtils.dp2px(item.height);
                int width = (int) DisplayUtils.dp2px(item.width);
                if (d == null) {
                    d = new ViewGroup.LayoutParams(width, height);
                } else {

                    d.height = height;
                    d.width = width;
                }
                holder.rootView.setLayoutParams(d);
            }

            holder.nameView.setText(item.name);
            // The name view is hidden when the item has no name.
            setViewHidden(holder.nameView, TextUtils.isEmpty(item.name));

            BadgeUtils.bindBadge(context, item, holder.rootView);

            // Every item after the first one added gets an 8 dp right margin.
            if (rightArea.getChildCount() > 0) {
                layoutParams.rightMargin = DimenUtils.dip2px(context, 8.0F);
            }
            // Inserting at index 0 puts each item to the left of the earlier ones. A list [A, B,
            // C] ends up as C, B, A from left to right, and only B and C carry the margin.
            rightArea.addView(holder.containerView, 0, layoutParams);
            // Items with an empty link still run their tracking and popup runnables on click.
            bindItemClick(holder.containerView, item.linkUrl, onClick);

        }
        // Reached only after a full rebuild, so an early return keeps the deferral pending.
        menuPending = false;
    }

    private void setViewHidden(View imageView, boolean b) {
        if (b) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs the tracking or popup action first, then routes the link through buildTargetUrl with no
     * word, so thh_source is still added.
     */
    private void bindItemClick(View holderContainer, final String url, final Runnable action) {
        if (holderContainer == null) {
            return;
        }

        holderContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action != null) {
                    action.run();
                }

                if (!TextUtils.isEmpty(url)) {
                    openUrl(buildTargetUrl(null, url));
                }
            }
        });
    }

    /**
     * Empty URLs are ignored.
     */
    private void openUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        SchemeRouter.open(context, url);
    }

    Runnable startFlipRunnable = new Runnable() {
        @Override
        public void run() {
            startSearchFlip();
        }
    };

    /**
     * Queued the same way as scroll offsets. When both start and stop are queued, whichever was
     * requested last runs last.
     */
    @Override
    public void startSearchFlip() {
        if (!layoutInflated) {
            pendingRunnables.remove(startFlipRunnable);
            pendingRunnables.add(startFlipRunnable);
            return;
        }

        if (searchSwitchView != null) {
            searchSwitchView.startFlip();
        }
    }

    /**
     * Detaching empties the badge registry and stops the rotation; before inflation, the stop is
     * queued instead.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        badgeRegistry.clear();
        stopSearchFlip();
    }


    Runnable stopFlipRunnable = new Runnable() {
        @Override
        public void run() {
            stopSearchFlip();
        }
    };

    @Override
    public void stopSearchFlip() {
        if (!layoutInflated) {
            pendingRunnables.remove(stopFlipRunnable);
            pendingRunnables.add(stopFlipRunnable);
            return;
        }

        if (searchSwitchView != null) {
            searchSwitchView.stopFlip();
        }
    }

    /**
     * Read when events are sent and by the popup host, so a later change affects only events sent
     * afterwards.
     */
    @Override
    public void setGSource(String gSource) {
        this.gSource = gSource;
    }

    /**
     * Used by every buildTargetUrl call that adds word params or links.
     */
    @Override
    public void setThhSource(String thhSource) {
        this.thhSource = thhSource;
    }

    /**
     * Runs immediately once inflated. Before that only the latest action is kept, and it runs
     * ahead of the queued runnables.
     */
    @Override
    public void runWhenInflated(Runnable action) {
        if (layoutInflated) {
            action.run();
            return;
        }
        pendingAction = action;
    }

    @Override
    public View getNavigationView() {
        return this;
    }
}
