/*
 * Holds the state that one title bar style shares and acts on it. The server's title bar info, the
 * page-scrolled flag and the two source strings feed the click and exposure logs and the search
 * link. A search tap logs a click and opens the search page with the word then on screen, read by
 * index from the ExposureHelper's list. bindNavigationItems rebuilds the right-hand icons and
 * keeps the message badge, which release stops before each rebuild. updateSearchStyle is the only
 * call here into the host.
 */
package com.sankuai.meituan.mtmall.main.mainpositionpage.title.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sankuai.meituan.mtmall.main.R;
import com.sankuai.meituan.mtmall.main.mainpositionpage.title.data.NavigationBarItem;
import com.sankuai.meituan.mtmall.main.mainpositionpage.title.data.RecommendWord;
import com.sankuai.meituan.mtmall.main.mainpositionpage.title.data.TitleBarInfo;
import com.sankuai.meituan.mtmall.main.mainpositionpage.title.message.MessageBadgeView;
import com.sankuai.meituan.mtmall.main.pagecache.PageCacheManager;
import com.sankuai.meituan.mtmall.platform.base.judas.MTMJudasManualManager;
import com.sankuai.meituan.mtmall.platform.base.route.SchemeRouter;
import com.sankuai.meituan.mtmall.platform.container.mach.util.ImageLoader;
import com.sankuai.meituan.mtmall.platform.utils.CollectionUtils2;
import com.sankuai.meituan.mtmall.platform.utils.DimenUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The logic a title bar style shares: its content, search clicks and links, word exposure, pictures and the
 * right-hand icons.
 */
public class NavigationBarController {

    /**
     * Opened when the info is null or has neither search link.
     */
    static final String DEFAULT_SEARCH_URL = "meituanmall://tuanhaohuo.meituan.com/mmp?appId=mmp_87dffc23944d&targetPath=%2fmtMall%2fpages%2fsearch%2findex%3frefererType%3d1%26srcPage%3dlow_price_tab";

    /**
     * Not final, because setContext swaps it; the logs, the routing and the new icon views all use
     * the current one.
     */
    private Context context;
    private final MTMNavigationWrapBar.NavigationBarHost<TitleBarInfo> host;
    private final int mode;
    private final ExposureHelper exposureHelper = new ExposureHelper();
    private TitleBarInfo titleBarInfo;
    private MessageBadgeView messageBadge;
    /**
     * Set by onPageScrolled and never cleared here, so once the page has scrolled every later
     * search click logs spread 1.
     */
    private boolean scrolled;
    private String gSource;
    private String thhSource;

    public NavigationBarController(Context context, MTMNavigationWrapBar.NavigationBarHost<TitleBarInfo> host, int mode) {
        this.context = context;
        this.host = host;
        this.mode = mode;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setTitleBarInfo(TitleBarInfo info) {
        this.titleBarInfo = info;
    }

    public ExposureHelper getExposureHelper() {
        return exposureHelper;
    }

    public void onPageScrolled() {
        scrolled = true;
    }

    public void setGSource(String gSource) {
        this.gSource = gSource;
    }

    public void setThhSource(String thhSource) {
        this.thhSource = thhSource;
    }

    /**
     * Opens the search page for the word on screen and logs the click.
     */
    public void onSearchClick(int wordIndex, String word) {
        MTMJudasManualManager.clickEvent("b_shangou_ol_sp_group_wq5kwht6_mc", "c_group_m2qfun4f", context)
                .put("stid", titleBarInfo == null ? null : titleBarInfo.stId)
                .put("spread", scrolled ? 1 : 0)
                .put("keyword", word)
                .put("g_source", gSource)
                .put("mode", mode)
                .put("is_cached", PageCacheManager.getInstance().getCacheState())
                .send();
        // Prefers newSearchLinkUrl, then searchLinkUrl; empty strings count as missing.
        String link = titleBarInfo == null ? null
                : !TextUtils.isEmpty(titleBarInfo.newSearchLinkUrl) ? titleBarInfo.newSearchLinkUrl : titleBarInfo.searchLinkUrl;
        if (TextUtils.isEmpty(link)) {
            link = DEFAULT_SEARCH_URL;
        }
        // The word that is opened comes from the exposure list by index, not from word, which is
        // only logged. Example: index 1 of a three-word list appends that entry's displayWord and
        // searchWord; index -1 or 3 appends neither.
        RecommendWord shown = wordIndex >= 0 && exposureHelper.recommendWords != null
                && wordIndex < exposureHelper.recommendWords.size() ? exposureHelper.recommendWords.get(wordIndex) : null;
        Uri.Builder builder = Uri.parse(link).buildUpon();
        if (shown != null) {
            builder.appendQueryParameter("displayWord", shown.displayWord)
                    .appendQueryParameter("searchWord", shown.searchWord);
        }
        if (!TextUtils.isEmpty(thhSource)) {
            builder.appendQueryParameter("thh_source", thhSource);
        }
        SchemeRouter.open(context, builder.build().toString());
    }

    /**
     * Shows the item's picture, or the placeholder when the item has none.
     */
    public void loadImage(Context context, NavigationBarItem item, ImageView target, int placeholder) {
        // A null target is skipped. A null item or an empty link sets the placeholder directly,
        // without the loader.
        if (target == null) {
            return;
        }
        if (item == null || TextUtils.isEmpty(item.imageUrl)) {
            target.setImageResource(placeholder);
            return;
        }
        ImageLoader.getInstance().with(context).load(item.imageUrl).placeholder(placeholder).fitCenter().into(target);
    }

    /**
     * With abType 2 the search box shows the placeholder text instead of rotating words.
     */
    public void updateSearchStyle() {
        // With abType 2 but empty placeholder text nothing changes, and the words already set
        // stay.
        if (titleBarInfo != null && titleBarInfo.abType == 2 && !TextUtils.isEmpty(titleBarInfo.searchPlaceholderText)) {
            RecommendWord placeholder = new RecommendWord();
            placeholder.displayWord = titleBarInfo.searchPlaceholderText;
            placeholder.searchWord = titleBarInfo.searchPlaceholderText;
            List<RecommendWord> words = new ArrayList<>();
            words.add(placeholder);
            // false here, because setRecommendWords passes !showNow as this flag, so false asks
            // the host to show the word at once.
            host.setSearchWords(words, false);
        }
    }

    /**
     * Rebuilds the right-hand icons: the first item ends up rightmost; a message item gets the badge view.
     */
    public void bindNavigationItems(List<NavigationBarItem> items, LinearLayout rightArea) {
        // A null or empty list returns before anything is cleared, so the current icons stay.
        if (rightArea == null || CollectionUtils2.isEmpty(items)) {
            return;
        }
        // Stops the old message badge before its view is removed, so later counts no longer reach
        // it.
        release();
        rightArea.removeAllViews();
        for (final NavigationBarItem item : items) {
            if (item == null) {
                continue;
            }
            View view;
            if (item.isMessage()) {
                messageBadge = new MessageBadgeView(context, item.imageUrl);
                view = messageBadge;
            } else {
                ImageView imageView = new ImageView(context);
                // Every icon that is not a message, menu included, falls back to the order
                // drawable.
                loadImage(context, item, imageView, R.drawable.mtm_icon_order);
                view = imageView;
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DimenUtils.dp2px(context, 22f),
                    DimenUtils.dp2px(context, 22f));
            // Each view is inserted at index 0, so the first item added sits rightmost and every
            // later one gets a 16dp right margin from its right-hand neighbour. Example: items A,
            // B and C lay out as C B A, and only A has no margin.
            if (rightArea.getChildCount() > 0) {
                lp.rightMargin = DimenUtils.dp2px(context, 16f);
            }
            rightArea.addView(view, 0, lp);
            // An item with no link gets no click listener, so a tap on it logs nothing and opens
            // nothing.
            if (!TextUtils.isEmpty(item.linkUrl)) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MTMJudasManualManager.clickEvent("b_shangou_ol_sp_group_navigation_item_mc", "c_group_m2qfun4f", context)
                                .put("type", item.type)
                                .send();
                        SchemeRouter.open(context, item.linkUrl);
                    }
                });
            }
        }
    }

    /**
     * Does nothing when no badge was made or it was already released.
     */
    public void release() {
        if (messageBadge != null) {
            messageBadge.release();
            messageBadge = null;
        }
    }

    /**
     * Which search words were on screen: each index is logged once per word list.
     */
    public class ExposureHelper {
        /**
         * The list that search clicks index into. updateWords sets it apart from the exposure
         * history.
         */
        public List<RecommendWord> recommendWords = Collections.emptyList();
        private boolean[] exposed = new boolean[0];
        private List<RecommendWord> exposureWords;

        public boolean isExposed(int position) {
            // Positions outside the current history count as exposed, so a caller that checks
            // first never logs them.
            return position < 0 || position >= exposed.length || exposed[position];
        }

        public void markExposed(int position, String text) {
            // Out-of-range positions are neither marked nor logged.
            if (position < 0 || position >= exposed.length) {
                return;
            }
            exposed[position] = true;
            MTMJudasManualManager.viewEvent("b_shangou_ol_sp_group_6iiyd5bp_mv", "c_group_m2qfun4f", context)
                    .put("stid", titleBarInfo == null ? null : titleBarInfo.stId)
                    .put("keyword", text)
                    .put("is_cached", PageCacheManager.getInstance().getCacheState())
                    .send();
        }

        public void updateWords(List<RecommendWord> words) {
            // Null becomes an empty list, so the size check in onSearchClick sees zero.
            recommendWords = words == null ? Collections.<RecommendWord>emptyList() : words;
        }

        /**
         * Another word list starts a new exposure history.
         */
        public void updateExposure(List<RecommendWord> words) {
            int size = words == null ? 0 : words.size();
            // Compares the list by reference: passing the same list object again keeps the marks,
            // while a new list, even with equal words, resets them all. Example: marks on words 0
            // and 2 of a three-word list survive a second call with that same list.
            if (size != exposed.length || words != exposureWords) {
                exposed = new boolean[size];
            }
            exposureWords = words;
        }
    }
}
