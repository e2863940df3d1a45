/*
 * Renders a collapsible top bar with logo images, a search box whose hint text rotates, and a row
 * of right-side icons, and opens routed links when the search box or an icon is tapped. A host
 * drives it through the NavigationBarHost calls: bindLoadInfo supplies data, and setScrollOffset,
 * clamped to 0..scrollRange, interpolates the bar height, search-box margins and width, and the
 * gap view between the expanded and collapsed layouts. Hint words come first from a time-limited
 * storage entry or built-in defaults at construction, then from bound data, which also refreshes
 * that entry. Right-side icons are rebuilt only when the offset sits at 0 or at scrollRange, and
 * their total width narrows the collapsed search box. The search link and exposure de-duplication
 * both depend on abType.
 */
package com.sankuai.meituan.mtmall.main.mainpositionpage.title.view;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.meituan.android.cipstorage.af;
import com.meituan.android.cipstorage.p;
import com.meituan.android.cipstorage.s;
import com.sankuai.meituan.mtmall.main.R;
import com.sankuai.meituan.mtmall.main.mainpositionpage.title.data.LoadInfo;
import com.sankuai.meituan.mtmall.main.mainpositionpage.title.data.NavigationBarItem;
import com.sankuai.meituan.mtmall.main.mainpositionpage.title.data.RecommendWord;
import com.sankuai.meituan.mtmall.main.mainpositionpage.title.data.SearchWordCacheType;
import com.sankuai.meituan.mtmall.main.mainpositionpage.title.data.TitleBarInfo;
import com.sankuai.meituan.mtmall.main.mainpositionpage.title.message.MessageBadgeView;
import com.sankuai.meituan.mtmall.main.pagecache.PageCacheManager;
import com.sankuai.meituan.mtmall.platform.base.horn.HornConfig;
import com.sankuai.meituan.mtmall.platform.base.judas.MTMJudasManualManager;
import com.sankuai.meituan.mtmall.platform.base.route.SchemeRouter;
import com.sankuai.meituan.mtmall.platform.container.mach.util.ImageLoader;
import com.sankuai.meituan.mtmall.platform.uibase.widgets.view.TextSwitchView;
import com.sankuai.meituan.mtmall.platform.utils.CollectionUtils2;
import com.sankuai.meituan.mtmall.platform.utils.DimenUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 废弃
 */
@Deprecated
public class MTMNavigationBar extends FrameLayout implements MTMNavigationWrapBar.NavigationBarHost<LoadInfo> {

    /**
     * Fallback search link, used whenever no bound link, word or index is usable; its targetPath
     * query value is percent-encoded, so appendTrackingParams can decode it, extend it and encode
     * it again.
     */
    private static final String DEFAULT_SEARCH_URL = "meituanmall://tuanhaohuo.meituan.com/mmp?appId=mmp_87dffc23944d&targetPath=%2fmtMall%2fpages%2fsearch%2findex%3frefererType%3d1%26srcPage%3dlow_price_tab";

    private Context context;

    private ImageView logoView;

    private ImageView appNameView;

    private ImageView sloganView;

    private LinearLayout searchLayout;

    private TextSwitchView tvSearchText;

    private ImageView cutOffLineView;

    private LinearLayout rightArea;

    private MessageBadgeView messageBadge;

    private View gap;

    /**
     * Collapsed bar height in px (39dp); it is public and also returned by getMinHeight.
     */
    public int minBarHeight;

    /**
     * Expanded bar height in px (80dp); scrollRange is this minus minBarHeight, and
     * setScrollOffset clamps offsets to that span.
     */
    private int maxBarHeight;

    private int scrollRange;

    /**
     * The search box's left margin grows from 8dp when expanded to 101dp when collapsed.
     */
    private int minSearchLeftMargin;

    private int maxSearchLeftMargin;

    /**
     * Collapsed search width; it starts equal to maxSearchWidth, and renderRightArea lowers it by
     * the width the right-side icons take.
     */
    private int minSearchWidth;

    /**
     * Base width (screen width minus 109dp) from which renderRightArea recomputes minSearchWidth
     * each time it draws icons.
     */
    private int maxSearchWidth;

    /**
     * Search width at offset 0 (screen width minus 16dp); updateSearchLayout shrinks the box from
     * this toward minSearchWidth.
     */
    private int prevSearchWidth;

    /**
     * The search box's top margin falls from 38dp when expanded to 0 when collapsed.
     */
    private int minSearchTopMargin;

    private int maxSearchTopMargin;

    /**
     * The gap view's height shrinks from 10dp to 7dp as the bar collapses.
     */
    private int minGapHeight;

    private int maxGapHeight;

    /**
     * The gap view's top margin moves from 70dp when expanded to 32dp when collapsed.
     */
    private int maxGapTopMargin;

    private int minGapTopMargin;

    /**
     * Last offset applied to the layout. It starts at 0 (expanded) and is written only at the end
     * of setScrollOffset, so isAtScrollLimit sees the previous call's value while setScrollOffset
     * is still running.
     */
    private int scrollOffset = 0;

    /**
     * Items waiting to be drawn in the right area; renderRightArea sets it back to null after
     * drawing, so each bound list is drawn once.
     */
    private List<NavigationBarItem> navigationBarItems;

    /**
     * Set when items arrive while the bar is between its limits, so that later setScrollOffset
     * calls retry drawing them.
     */
    private boolean postNavigationBarItems = false;

    /**
     * 是否某个热搜词已经曝光过
     */
    private boolean[] recommendWordExposeHistory;

    /**
     * Words currently handed to the text switcher; getSearchLink indexes into this list with the
     * switcher's showing index.
     */
    private List<RecommendWord> recommendWords;

    /**
     * Latches to true on the first positive offset and is never reset; search clicks report it as
     * "spread".
     */
    private boolean hasScrolled = false;

    private String stId;

    /**
     * With 1, hint words rotate and each search opens a link carrying the shown word; with 2, a
     * single placeholder hint is shown and searches open searchLinkUrl.
     */
    private int abType = 1;

    private String gSource;

    /**
     * Value sent as thh_source in opened links; appendTrackingParams replaces an empty or "0"
     * value with "352" and keeps that replacement here.
     */
    private String thhSource;

    private String searchLinkUrl;

    private String newSearchLinkUrl;

    private String searchPlaceholderText;

    /**
     * Keeps the placeholder exposure to one event per bound placeholder; applyLoadInfo clears it
     * whenever it shows a new placeholder.
     */
    private boolean isShowSearchPlaceholder = false;

    public MTMNavigationBar(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public MTMNavigationBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates the layout, wires the click and flip listeners, and loads the first hint words
     * before any data is bound. It then converts every dp size to px once, so all sizes, including
     * search widths based on the screen width at construction, stay fixed for the life of the
     * view.
     */
    private void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.mtm_view_navigation_bar, this);
        logoView = (ImageView) findViewById(R.id.iv_logo);
        appNameView = (ImageView) findViewById(R.id.iv_app_name);
        cutOffLineView = (ImageView) findViewById(R.id.v_cut_off_line);
        sloganView = (ImageView) findViewById(R.id.iv_slogan);
        searchLayout = (LinearLayout) findViewById(R.id.ll_search);
        // A tap sends a click event carrying the shown word and whether the bar has ever scrolled,
        // then opens the link chosen for the word currently showing.
        searchLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int wordIndex = tvSearchText.getShowingTextIndex();
                String searchKey = tvSearchText.getShowingText().displayWord;
                String targetUrl = getSearchLink(wordIndex);
                try {
                    // URLEncoder turns "&timestamp=123" into "%26timestamp%3D123", so the stamp is
                    // added to the end of the link already percent-encoded; if encoding fails, the
                    // link is opened without it.
                    String append = URLEncoder.encode("&timestamp=" + System.currentTimeMillis(), "utf-8");
                    targetUrl = targetUrl + append;
                } catch (Exception e) {
                }
                // The same values are sent twice: flat on the event, and nested under the page key
                // inside exValue as "shangou_ol_sp_group".
                Map<String, Object> exValue = new HashMap<>();
                Map<String, Object> valuesMap = new HashMap<>();
                valuesMap.put("bid", "b_shangou_ol_sp_group_wq5kwht6_mc");
                valuesMap.put("stid", stId);
                valuesMap.put("src_page", "main_home");
                valuesMap.put("spread", hasScrolled ? 1 : 0);
                valuesMap.put("g_source", gSource);
                valuesMap.put("keyword", searchKey);
                valuesMap.put("page_type", 0);
                valuesMap.put("is_mbf", 1);
                valuesMap.put("is_cached", PageCacheManager.getInstance().getCacheState());
                exValue.put("c_group_m2qfun4f", valuesMap);
                MTMJudasManualManager.clickEvent("b_shangou_ol_sp_group_wq5kwht6_mc", "c_group_m2qfun4f", context)
                        .put("stid", stId)
                        .put("src_page", "main_home")
                        .put("spread", hasScrolled ? 1 : 0)
                        .put("keyword", searchKey)
                        .put("is_cached", PageCacheManager.getInstance().getCacheState())
                        .put("shangou_ol_sp_group", exValue)
                        .send();
                openUrl(targetUrl);
            }
        });
        tvSearchText = (TextSwitchView) findViewById(R.id.tv_search_text);

        // 初始化推荐热词
        initRecommendWords();

        // Sends an exposure event as each hint word appears, de-duplicated according to abType.
        tvSearchText.setTextFlipListener(new TextSwitchView.TextFlipListener() {
            @Override
            public void onTextFlip(String word, int index) {
                // Empty words never produce an event.
                if (TextUtils.isEmpty(word)) {
                    return;
                }
                // With abType 1, each index of the current word list is reported once. With abType
                // 2, only the placeholder text is reported, once per bind. For any other abType
                // neither guard runs, so every non-empty flip is reported.
                if (abType == 1) {
                    // 推荐热词的曝光
                    if (recommendWordExposeHistory == null || index >= recommendWordExposeHistory.length ||
                            recommendWordExposeHistory[index]) {
                        return;
                    }
                    // An index past the end of the history array is skipped rather than marked;
                    // setRecommendWords replaces the array, so a new list is reported afresh.
                    recommendWordExposeHistory[index] = true;
                } else if (abType == 2) {
                    // 搜索提示语的曝光
                    if (!word.equals(searchPlaceholderText) || isShowSearchPlaceholder) {
                        return;
                    }
                    isShowSearchPlaceholder = true;
                }

                //提示语曝光
                MTMJudasManualManager.viewEvent("b_shangou_ol_sp_group_6iiyd5bp_mv", "c_group_m2qfun4f", context)
                        .put("stid", stId)
                        .put("src_page", "main_home")
                        .put("keyword", word)
                        .put("is_cached", PageCacheManager.getInstance().getCacheState())
                        .send();
            }
        });
        gap = findViewById(R.id.v_gap);
        rightArea = (LinearLayout) findViewById(R.id.ll_right_area);

        // The bar shrinks from 80dp to 39dp; the 41dp difference (scrollRange) is the span over
        // which every interpolation below runs.
        minBarHeight = DimenUtils.dp2px(context, 39f);
        maxBarHeight = DimenUtils.dp2px(context, 80f);
        scrollRange = maxBarHeight - minBarHeight;

        minSearchLeftMargin = DimenUtils.dp2px(context, 8f);
        maxSearchLeftMargin = DimenUtils.dp2px(context, 101f);

        // Min and max start out equal; only renderRightArea later lowers minSearchWidth.
        minSearchWidth = DimenUtils.getScreenWidth(context) - DimenUtils.dp2px(context, 109f);
        maxSearchWidth = DimenUtils.getScreenWidth(context) - DimenUtils.dp2px(context, 109f);
        prevSearchWidth = DimenUtils.getScreenWidth(context) - DimenUtils.dp2px(context, 16f);

        minSearchTopMargin = 0;
        maxSearchTopMargin = DimenUtils.dp2px(context, 38f);
        minGapHeight = DimenUtils.dp2px(context, 7f);
        maxGapHeight = DimenUtils.dp2px(context, 10f);

        // The gap's top margin goes from 70dp when expanded to 32dp when collapsed.
        maxGapTopMargin = DimenUtils.dp2px(context, 70f);
        minGapTopMargin = DimenUtils.dp2px(context, 32f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Called by the host with the current scroll distance; for example, -5 becomes 0, and any
     * value above scrollRange becomes scrollRange before the layout is touched.
     */
    @Override
    public void setScrollOffset(int offset) {
        // hasScrolled is judged on the raw offset, before clamping.
        if (!hasScrolled && offset > 0) {
            hasScrolled = true;
        }
        if (offset < 0) {
            offset = 0;
        } else if (offset > (maxBarHeight - minBarHeight)) {
            offset = maxBarHeight - minBarHeight;
        }
        // Pending icons are retried on every call, even when the offset is unchanged. Because
        // renderRightArea checks the stored scrollOffset, items deferred mid-scroll are drawn on
        // the first call after one that left the bar at 0 or scrollRange.
        if (postNavigationBarItems && navigationBarItems != null) {
            renderRightArea();
        }
        // An unchanged offset skips all layout work.
        if (scrollOffset == offset) {
            return;
        }
        // 处理高度
        updateWidth(offset);
        // 处理搜索部分
        updateSearchLayout(offset);
        // 处理分割线部分
        updateGap(offset);

        updateIconVisibility(offset);

        // 更新
        scrollOffset = offset;
    }

    /**
     * 按滚动比例计算 distance 中已移动的距离
     */
    private int getScrollFinalOffset(int offset, int distance) {
        // Example: offset 41 with scrollRange 82 and distance 7 gives floor(3.5) = 3. Since
        // callers pass an already clamped offset, the result runs from 0 to distance.
        return (int) Math.floor((double) offset / scrollRange * distance);
    }

    /**
     * Sets the bar's height, not its width: maxBarHeight minus the offset, never below
     * minBarHeight. It reuses the current layout params' width, so the view must already have
     * layout params from its parent.
     */
    private void updateWidth(int offset) {
        ViewGroup.LayoutParams lp = this.getLayoutParams();
        int height = maxBarHeight - offset;
        if (height < minBarHeight) {
            height = minBarHeight;
        }
        DimenUtils.setViewSize(this, lp.width, height);
    }



    /**
     * The left margin and width move at twice the interpolated rate and reach their clamps halfway
     * through the range, while the top margin moves linearly over the whole range.
     */
    private void updateSearchLayout(int offset) {
        FrameLayout.LayoutParams lp = (LayoutParams) searchLayout.getLayoutParams();
        // Example: if 8dp and 101dp are 16 and 202 px and scrollRange is 82, offset 41 gives 16 +
        // floor(41/82*186)*2 = 16 + 186 = 202, already the maximum margin.
        int moveLeftMargin = minSearchLeftMargin + getScrollFinalOffset(offset, maxSearchLeftMargin - minSearchLeftMargin) * 2;
        if (moveLeftMargin > maxSearchLeftMargin) {
            moveLeftMargin = maxSearchLeftMargin;
        } else if (moveLeftMargin < minSearchLeftMargin) {
            moveLeftMargin = minSearchLeftMargin;
        }
        lp.leftMargin = moveLeftMargin;

        // The width drops from prevSearchWidth by twice the interpolated share of the difference
        // and is clamped at minSearchWidth, which already leaves room for the right-side icons.
        int moveToWidth = prevSearchWidth - getScrollFinalOffset(offset, prevSearchWidth - minSearchWidth) * 2;
        lp.width = moveToWidth < minSearchWidth ? minSearchWidth : moveToWidth;

        int moveTopMargin = maxSearchTopMargin - getScrollFinalOffset(offset, maxSearchTopMargin - minSearchTopMargin);
        lp.topMargin = moveTopMargin < minSearchTopMargin ? minSearchTopMargin : moveTopMargin;
        searchLayout.setLayoutParams(lp);
    }

    /**
     * Both the gap's height and its top margin shrink linearly over the whole scroll range, each
     * clamped at its collapsed value.
     */
    private void updateGap(int offset) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) gap.getLayoutParams();
        int moveHeight = maxGapHeight - getScrollFinalOffset(offset, maxGapHeight - minGapHeight);
        lp.height = moveHeight < minGapHeight ? minGapHeight : moveHeight;

        int moveGapTopMargin = maxGapTopMargin - getScrollFinalOffset(offset, maxGapTopMargin - minGapTopMargin);
        lp.topMargin = moveGapTopMargin < minGapTopMargin ? minGapTopMargin : moveGapTopMargin;
        gap.setLayoutParams(lp);
    }

    private void updateIconVisibility(int offset) {
        // The slogan and divider show only when the bar is fully expanded; INVISIBLE keeps their
        // space, so nothing around them shifts.
        boolean spreadFinish = offset <= 0;
        if (spreadFinish) {
            cutOffLineView.setVisibility(View.VISIBLE);
            sloganView.setVisibility(View.VISIBLE);
        } else {
            cutOffLineView.setVisibility(View.INVISIBLE);
            sloganView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getMinHeight() {
        return minBarHeight;
    }

    @Override
    public int getMaxHeight() {
        return maxBarHeight;
    }

    @Override
    public void bindLoadInfo(LoadInfo data) {
        if (data == null) {
            return;
        }
        if (!TextUtils.isEmpty(data.logoImageUrl)) {
            ImageLoader.getInstance().with(context).load(data.logoImageUrl).placeholder(R.drawable.mtm_icon_logo).fitCenter().into(logoView);
        }
        if (!TextUtils.isEmpty(data.titleImageUrl)) {
            ImageLoader.getInstance().with(context).load(data.titleImageUrl).placeholder(R.drawable.mtm_icon_app_name).fitCenter().into(appNameView);
        }
        if (!TextUtils.isEmpty(data.subTitleImageUrl)) {
            ImageLoader.getInstance().with(context).load(data.subTitleImageUrl).placeholder(R.drawable.mtm_icon_slogan).fitCenter().into(sloganView);
        }

        // applyLoadInfo runs before the exposure event, so the event carries the stid from this
        // data.
        applyLoadInfo(data);

        // 曝光打点
        if (PageCacheManager.getInstance().getCacheState() == 1) {
            // When the page cache state is 1, the header exposure is sent on every bind; otherwise
            // it is sent only on this view's first bind.
            sendExposureEvent();
        } else if (!headerExposeHistory) {
            headerExposeHistory = true;
            sendExposureEvent();
        }

        // Icons are drawn at once only when the bar is at 0 or scrollRange; otherwise they wait
        // for setScrollOffset.
        navigationBarItems = data.navigationBarItems;
        if (!isAtScrollLimit()) {
            postNavigationBarItems = true;
        } else {
            renderRightArea();
        }
    }

    /**
     * Set after the first header exposure sent outside cache state 1, and never reset.
     */
    private boolean headerExposeHistory = false;

    /**
     * 顶部通栏曝光打点
     */
    private void sendExposureEvent() {
        MTMJudasManualManager.viewEvent("b_shangou_ol_sp_group_wq5kwht6_mv", "c_group_m2qfun4f", context)
                .put("stid", stId)
                .put("src_page", "main_home")
                .put("is_cached", PageCacheManager.getInstance().getCacheState())
                .send();
    }

    /**
     * Runs from initView before any data is bound, so newSearchLinkUrl is still empty here and
     * receives the default; a later bind may replace it.
     */
    private void initRecommendWords() {
        if (TextUtils.isEmpty(newSearchLinkUrl)) { //如果没有 newSearchLinkUrl 就给个默认的
            newSearchLinkUrl = DEFAULT_SEARCH_URL;
        }


        // This reads the field, which is still null when called from initView; the local declared
        // below shadows it.
        if (recommendWords == null) {
            List<RecommendWord> recommendWords = null;
            Pair<Long, List<RecommendWord>> cachedWords =
                    p.a(getContext(), "mt_mall_cip_cache")
                            .a("mtm_search_key", new SearchWordCacheType());
            // The pair's first element is an expiry time in millis, written in applyLoadInfo as
            // now plus the configured days; stored words are reused only before that time.
            if (cachedWords != null && cachedWords.first > System.currentTimeMillis()) {
                recommendWords = cachedWords.second;
            }

            // Fallback when nothing valid is stored: the built-in default words, each with equal
            // display and search word, recommendType 1 and no activityUrl.
            if (CollectionUtils2.isEmpty(recommendWords)) {
                recommendWords = new ArrayList<>();
                for (int i = 0; i < TitleBarInfo.DEFAULT_RECOMMEND_WORDS.length; i++) {
                    String defaultWord = TitleBarInfo.DEFAULT_RECOMMEND_WORDS[i];
                    RecommendWord rw = new RecommendWord();
                    rw.displayWord = defaultWord;
                    rw.searchWord = defaultWord;
                    rw.recommendType = 1;
                    recommendWords.add(rw);
                }
            }
            showRecommendWords(recommendWords);
        }
    }

    /**
     * stId and abType are always overwritten, even with null or 0. Each link URL keeps its earlier
     * value, or the default, when the new one is empty.
     */
    private void applyLoadInfo(LoadInfo data) {
        this.stId = data.stId;
        this.abType = data.abType;
        if (!TextUtils.isEmpty(data.searchLinkUrl)) {
            this.searchLinkUrl = data.searchLinkUrl;
        }
        if (!TextUtils.isEmpty(data.newSearchLinkUrl)) {
            this.newSearchLinkUrl = data.newSearchLinkUrl;
        }

        // A non-empty list is copied and passed with the same key as in initRecommendWords, paired
        // with an expiry of now plus HornConfig.getSearchKeyCacheDays() days, so a later
        // construction can show it; both result callbacks ignore the outcome.
        if (!CollectionUtils2.isEmpty(data.recommendWordList)) {
            List<RecommendWord> recommendWords = new ArrayList<>(data.recommendWordList);
            p.a(getContext(), "mt_mall_cip_cache")
                            .a(
                                    "mtm_search_key",
                                    new Pair<Long, List<RecommendWord>>(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(HornConfig.getInstance().getSearchKeyCacheDays()), recommendWords),
                                    new SearchWordCacheType(),
                                    new af<Pair<Long, List<RecommendWord>>>() {
                                        @Override
                                        public void a(boolean success, String key, s storage, String channel, Pair<Long, List<RecommendWord>> longListPair) {

                                        }

                                        @Override
                                        public void a(boolean success, String key, s storage, String channel) {

                                        }
                                    });
        }


        // For abType 1, a null or empty list leaves the stored or default words in place, since
        // setRecommendWords ignores such lists.
        if (abType == 1) {
            showRecommendWords(data.recommendWordList);
        } else if (abType == 2 && !TextUtils.isEmpty(data.searchPlaceholderText)) {
            // For abType 2 with non-empty placeholder text, the exposure flag is reset and the
            // switcher shows that single word; an empty placeholder leaves the current text.
            isShowSearchPlaceholder = false;
            this.searchPlaceholderText = data.searchPlaceholderText;
            RecommendWord placeholderWord = new RecommendWord();
            placeholderWord.displayWord = data.searchPlaceholderText;
            tvSearchText.showWord(placeholderWord);
        }
    }

    /**
     * A null or empty list is ignored entirely, keeping the old words and exposure history.
     * Otherwise the history array is replaced with one sized to the new list, so each index can be
     * reported once again.
     */
    @Override
    public void setRecommendWords(List<RecommendWord> recommendWords, boolean showNow) {
        if (recommendWords != null && recommendWords.size() > 0) {
            this.recommendWords = recommendWords;
            this.recommendWordExposeHistory = new boolean[this.recommendWords.size()];
            tvSearchText.setWords(recommendWords, showNow);
        }
    }

    /**
     * Hands words to the switcher without forcing them onto the screen at once (showNow false).
     */
    public void showRecommendWords(List<RecommendWord> recommendWords) {
        setRecommendWords(recommendWords, false);
    }

    /**
     * Picks the link for a search tap from abType, the shown word's index, and the bound links,
     * falling back to DEFAULT_SEARCH_URL.
     */
    private String getSearchLink(int wordIndex) {
        if (abType == 1) {
            // A negative index means no word is showing, so the default link is used.
            if (wordIndex < 0) {
                return DEFAULT_SEARCH_URL;
            }
            if (recommendWords != null && recommendWords.size() > 0) {
                // wordIndex comes from the switcher's showing index and must lie within the
                // current word list.
                RecommendWord recommendWord = recommendWords.get(wordIndex);
                if (recommendWord == null) {
                    return DEFAULT_SEARCH_URL;
                }
                String searchLinkUrl = newSearchLinkUrl;
                if (TextUtils.isEmpty(searchLinkUrl)) {
                    searchLinkUrl = DEFAULT_SEARCH_URL;
                }
                return appendTrackingParams(recommendWord, searchLinkUrl);
            } else {
                return DEFAULT_SEARCH_URL;
            }
        } else {
            // Any abType other than 1 uses the bound searchLinkUrl as it is, with no word
            // parameters.
            if (!TextUtils.isEmpty(searchLinkUrl)) {
                return searchLinkUrl;
            }
            return DEFAULT_SEARCH_URL;
        }
    }

    /**
     * 在 targetPath 中追加搜索词参数与 thh_source 后重新拼接链接，失败时返回原链接
     */
    private String appendTrackingParams(RecommendWord recommendWord, String searchLinkUrl) {
        // Example: a targetPath of "/p/index?a=1" becomes
        // "/p/index?a=1&displayWord=…&searchWord=…&activityUrl=&recommendType=1&thh_source=352"
        // and is then encoded back into the link.
        Uri tempUri = Uri.parse(searchLinkUrl);
        // getQueryParameter already decodes the value once; a link without targetPath, such as an
        // icon link, is returned untouched.
        String targetPath = tempUri.getQueryParameter("targetPath");
        if (TextUtils.isEmpty(targetPath)) {
            return searchLinkUrl;
        }
        try {
            targetPath = URLDecoder.decode(targetPath, "utf-8");
            StringBuilder targetPathParamsBuilder = new StringBuilder(targetPath);
            // Adds '?' when the path has no query yet, otherwise '&'.
            if (targetPathParamsBuilder.lastIndexOf("?") == -1) {
                targetPathParamsBuilder.append('?');
            } else {
                targetPathParamsBuilder.append('&');
            }
            if (recommendWord != null) {
                appendWordParams(recommendWord, targetPathParamsBuilder);
            }
            // An empty or "0" source becomes "352" and is stored back in the field, so later links
            // reuse it.
            if (TextUtils.isEmpty(thhSource) || "0".equals(thhSource)) {
                thhSource = "352";
            }
            // The source is decoded before being encoded, so a value that arrives already encoded
            // is not encoded twice.
            targetPathParamsBuilder.append('&')
                    .append("thh_source")
                    .append('=')
                    .append(URLEncoder.encode(URLDecoder.decode(thhSource, "utf-8"), "utf-8"));

            // The whole extended path is encoded so its own '?', '&' and '=' stay inside the
            // single targetPath value.
            targetPath = URLEncoder.encode(targetPathParamsBuilder.toString(), "utf-8");

            // The link is rebuilt from the original scheme, authority and path. Its query is
            // assembled by hand and set through encodedQuery, so Uri.Builder does not encode the
            // values a second time.
            Uri.Builder builder = new Uri.Builder()
                    .scheme(tempUri.getScheme())
                    .authority(tempUri.getAuthority())
                    .path(tempUri.getPath());
            StringBuilder paramsBuilder = new StringBuilder();
            boolean isFirst = true;
            // Parameters keep their order and only targetPath is replaced; a name that appears
            // more than once is written once, with its first value.
            for (String paramName : tempUri.getQueryParameterNames()) {
                if (!isFirst) {
                    paramsBuilder.append('&');
                }
                paramsBuilder.append(paramName);
                paramsBuilder.append('=');
                if (paramName.equals("targetPath")) {
                    paramsBuilder.append(targetPath);
                } else {
                    // Other parameters are re-encoded before going through encodedQuery.
                    paramsBuilder.append(URLEncoder.encode(tempUri.getQueryParameter(paramName), "utf-8"));
                }
                isFirst = false;
            }
            builder.encodedQuery(paramsBuilder.toString());
            return builder.build().toString();
        } catch (Exception e) {
        }
        // Any exception, such as one from a null word field, returns the original link.
        return searchLinkUrl;
    }

    /**
     * Writes four parameters in a fixed order. displayWord and searchWord must be non-null,
     * because URLEncoder.encode throws on null and appendTrackingParams then returns the original
     * link. A null activityUrl becomes an empty value, and recommendType is written as a number.
     */
    private void appendWordParams(RecommendWord recommendWord, StringBuilder targetPathParamsBuilder) throws UnsupportedEncodingException {
        targetPathParamsBuilder.append("displayWord")
                .append('=')
                .append(URLEncoder.encode(recommendWord.displayWord, "utf-8"))
                .append('&')
                .append("searchWord")
                .append('=')
                .append(URLEncoder.encode(recommendWord.searchWord, "utf-8"))
                .append('&')
                .append("activityUrl")
                .append('=')
                // 默认热词没有 activityUrl
                .append(recommendWord.activityUrl == null ? "" : URLEncoder.encode(recommendWord.activityUrl, "utf-8"))
                .append('&')
                .append("recommendType")
                .append('=')
                .append(recommendWord.recommendType);
    }

    /**
     * True only when the bar is fully expanded (0) or fully collapsed (scrollRange), the only
     * positions where the right area is rebuilt.
     */
    private boolean isAtScrollLimit() {
        return scrollOffset == 0 || scrollOffset == maxBarHeight - minBarHeight;
    }

    /**
     * A null or empty list returns before the pending flag is cleared, leaving the current icons
     * in place.
     */
    private void renderRightArea() {
        if (!isAtScrollLimit()) {
            return;
        }

        // render
        if (navigationBarItems == null || navigationBarItems.isEmpty()) {
            // 无Message
            return;
        }

        // The previous badge is released before its view is removed, so only one badge is live
        // after a rebuild.
        if (messageBadge != null) {
            messageBadge.release();
            messageBadge = null;
        }
        rightArea.removeAllViews();

        // Sums icon widths and gaps in px; the total narrows the collapsed search box below.
        int rightWidth = 0;
        for (NavigationBarItem item : navigationBarItems) {
            if (item == null) {
                continue;
            }
            View v;
            ClickTrackCallback clickTrackCallback = null;
            LinearLayout.LayoutParams lp;

            // A message item becomes a 26.5x26dp badge view, and its exposure event is sent on
            // every rebuild.
            if (item.isMessage()) {
                // Message View
                v = new MessageBadgeView(context, item.imageUrl);
                // If the list holds several message items, messageBadge ends up pointing at the
                // last one.
                messageBadge = (MessageBadgeView) v;
                lp = new LinearLayout.LayoutParams(
                        DimenUtils.dp2px(context, 26.5f),
                        DimenUtils.dp2px(context, 26f));
                rightWidth += DimenUtils.dp2px(context, 26.5f);
                MTMJudasManualManager.viewEvent("b_shangou_ol_sp_group_75nbz4rl_mv", "c_group_m2qfun4f", context)
                        .put("is_cached", PageCacheManager.getInstance().getCacheState())
                        .send();
                clickTrackCallback = new ClickTrackCallback(){

                    @Override
                    public void onTrack() {
                        Map<String, Object> exValue = new HashMap<>();
                        Map<String, Object> valuesMap = new HashMap<>();
                        valuesMap.put("bid", "b_shangou_ol_sp_group_75nbz4rl_mc");
                        valuesMap.put("g_source", gSource);
                        valuesMap.put("page_type", 0);
                        valuesMap.put("is_mbf", 1);
                        valuesMap.put("is_cached", PageCacheManager.getInstance().getCacheState());
                        exValue.put("c_group_m2qfun4f", valuesMap);
                        MTMJudasManualManager.clickEvent("b_shangou_ol_sp_group_75nbz4rl_mc", "c_group_m2qfun4f", context)
                                .put("is_cached", PageCacheManager.getInstance().getCacheState())
                                .put("shangou_ol_sp_group", exValue)
                                .send();
                    }
                };
            } else {
                // Other items get a plain 22dp ImageView. Only order items receive an image (from
                // their URL, or the default drawable) and tracking; any other item stays empty but
                // is still clickable when it has a link.
                v = new ImageView(context);
                ImageView iv = (ImageView) v;
                if (item.isOrder()) {
                    if (!TextUtils.isEmpty(item.imageUrl)) {
                        ImageLoader.getInstance().with(getContext()).load(item.imageUrl).into(iv);
                    } else {
                        iv.setImageResource(R.drawable.mtm_icon_order);
                    }
                    MTMJudasManualManager.viewEvent("b_shangou_ol_sp_group_zn0oy9mo_mv", "c_group_m2qfun4f", context)
                            .put("is_cached", PageCacheManager.getInstance().getCacheState())
                            .send();
                    clickTrackCallback = new ClickTrackCallback(){

                        @Override
                        public void onTrack() {
                            Map<String, Object> exValue = new HashMap<>();
                            Map<String, Object> valuesMap = new HashMap<>();
                            valuesMap.put("bid", "b_shangou_ol_sp_group_zn0oy9mo_mc");
                            valuesMap.put("g_source", gSource);
                            valuesMap.put("page_type", 0);
                            valuesMap.put("is_mbf", 1);
                            valuesMap.put("is_cached", PageCacheManager.getInstance().getCacheState());
                            exValue.put("c_group_m2qfun4f", valuesMap);
                            MTMJudasManualManager.clickEvent("b_shangou_ol_sp_group_zn0oy9mo_mc", "c_group_m2qfun4f", context)
                                    .put("is_cached", PageCacheManager.getInstance().getCacheState())
                                    .put("shangou_ol_sp_group", exValue)
                                    .send();

                        }
                    };
                }
                lp = new LinearLayout.LayoutParams(
                        DimenUtils.dp2px(context, 22f),
                        DimenUtils.dp2px(context, 22f));
                rightWidth += DimenUtils.dp2px(context, 22f);
            }
            // Each new view is inserted at index 0 with a 16dp right margin whenever views already
            // exist, so list order is reversed among the children and spacing appears only between
            // neighbours.
            if (rightArea.getChildCount() > 0) {
                lp.rightMargin = DimenUtils.dp2px(context, 16f); // 右侧图标间距16dp
                rightWidth += DimenUtils.dp2px(context, 16f);
            }
            rightArea.addView(v, 0, lp);
            bindClickAction(v, item.linkUrl, clickTrackCallback);
        }

        // Example: a message item and an order item give 26.5 + 22 + 16 + 8 = 72.5dp, subtracted
        // from maxSearchWidth.
        if (rightWidth > 0) {
            rightWidth += DimenUtils.dp2px(context, 8f);//右侧图标距屏幕边缘8dp
        }
        minSearchWidth = maxSearchWidth - rightWidth;
        // When the bar is already collapsed, updateSearchLayout will not run again for this
        // offset, so the new width is applied here; in any other state it takes effect on the next
        // scroll change.
        if (scrollOffset == (maxBarHeight - minBarHeight)) {
            FrameLayout.LayoutParams lp = (LayoutParams) searchLayout.getLayoutParams();
            lp.width = minSearchWidth;
            searchLayout.setLayoutParams(lp);
        }
        // Clearing both means a list is drawn once; bindLoadInfo must supply a new list to redraw.
        postNavigationBarItems = false;
        navigationBarItems = null;
    }

    /**
     * No listener is set when the URL is empty. On tap, the tracking callback runs first, then the
     * link opens with only thh_source added, and only if it has a targetPath.
     */
    private void bindClickAction(final View view, final String url, final ClickTrackCallback cb) {
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cb != null) {
                    cb.onTrack();
                }
                String trackedUrl = appendTrackingParams(null, url);
                openUrl(trackedUrl);
            }
        });
    }

    /**
     * Empty URLs are ignored; anything else is handed to SchemeRouter.
     */
    private void openUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        SchemeRouter.open(context, url);
    }

    @Override
    public void startTextFlip() {
        if (tvSearchText != null) {
            tvSearchText.startFlip();
        }
    }

    @Override
    public void stopTextFlip() {
        if (tvSearchText != null) {
            tvSearchText.stopFlip();
        }
    }

    /**
     * Stops the hint rotation on detach; nothing here restarts it on reattach, so the host must
     * call startTextFlip.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopTextFlip();
    }

    @Override
    public void setGSource(String gSource) {
        this.gSource = gSource;
    }

    @Override
    public void setThhSource(String target) {
        this.thhSource = target;
    }

    /**
     * Runs the task synchronously on the caller's thread, with no posting.
     */
    @Override
    public void runNow(Runnable runnable) {
        runnable.run();
    }

    /**
     * The bar is itself the view the host adds.
     */
    @Override
    public View getNavigationView() {
        return this;
    }

    /**
     * Tracking hook that bindClickAction runs before opening an icon's link.
     */
    interface ClickTrackCallback {
        void onTrack();
    }
}
