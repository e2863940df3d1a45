/*
 * Holds dynamically configured shortcut-area and search-area entries, together with an expiry
 * stamp. Search-area text is looked up by one of the id constants below, which @SearchAreaId
 * restricts at lint time. updateRecordStamp sets the expiry two hours ahead. checkValid then
 * accepts the bean only while both lists are non-empty and that expiry is still in the future,
 * within the threshold.
 */
package com.meituan.sankuai.map.unity.lib.modules.poidetail.model;

import android.support.annotation.StringDef;

import com.meituan.sankuai.map.unity.lib.base.BaseModel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.List;

public class DynamicConfigBean extends BaseModel {

    public static final String DEFAULT_MAP_HOME = "default_map_home";
    public static final String FRONT_TEXT_MAP_HOME = "front_text_map_home";
    public static final String BEHIND_TEXT_MAP_HOME = "behind_text_map_home";

    public static final String DEFAULT_SINGLE_CARD = "default_single_card";
    public static final String FRONT_TEXT_SINGLE_CARD = "front_text_single_card";
    public static final String BEHIND_TEXT_SINGLE_CARD = "behind_text_single_card";

    public static final String DEFAULT_SEARCH_RESULT = "default_search_result";
    public static final String FRONT_TEXT_SEARCH_RESULT = "front_text_search_result";
    public static final String BEHIND_TEXT_SEARCH_RESULT = "behind_text_search_result";

    public static final String DEFAULT_TEXT_SEARCH = "default_text_search";
    public static final String FRONT_TEXT_SINGLE_SEARCH = "front_text_single_search";
    public static final String BEHIND_TEXT_SINGLE_SEARCH = "behind_text_single_search";

    public static final String DEFAULT_LONG_CLICK = "default_long_click";
    public static final String FRONT_TEXT_LONG_CLICK_CARD = "front_text_long_click_card";
    public static final String BEHIND_TEXT_LONG_CLICK_CARD = "behind_text_long_click_card";

    // 多卡片
    public static final String DEFAULT_MULTI_CARD = "default_multi_card";
    public static final String FRONT_TEXT_MULTI_CARD = "front_text_multi_card";
    public static final String BEHIND_TEXT_MULTI_CARD = "behind_text_multi_card";

    /**
     * 120 * 60 * 1000 = 7,200,000 ms. This fits in int arithmetic before being widened to long.
     */
    private static final long OUT_OF_DATE_THRESHOLD = 120 * 60 * 1000; // 两小时

    private List<ShortcutAreaItem> shortcutArea;

    private List<SearchAreaItem> searchArea;

    // 记录时间戳
    private long recordStamp;


    public DynamicConfigBean(List<ShortcutAreaItem> shortcutArea, List<SearchAreaItem> searchArea) {
        setShortcutArea(shortcutArea);
        setSearchArea(searchArea);
    }

    /**
     * Source-retention marker for lint only, so nothing is enforced at run time. It limits
     * annotated parameters to the listed id strings.
     */
    @StringDef({DEFAULT_MAP_HOME, FRONT_TEXT_MAP_HOME, BEHIND_TEXT_MAP_HOME,
            DEFAULT_SINGLE_CARD, FRONT_TEXT_SINGLE_CARD, BEHIND_TEXT_SINGLE_CARD,
            DEFAULT_SEARCH_RESULT, FRONT_TEXT_SEARCH_RESULT, BEHIND_TEXT_SEARCH_RESULT,
            DEFAULT_TEXT_SEARCH, FRONT_TEXT_SINGLE_SEARCH, BEHIND_TEXT_SINGLE_SEARCH,
            DEFAULT_MULTI_CARD, FRONT_TEXT_MULTI_CARD, BEHIND_TEXT_MULTI_CARD,
            DEFAULT_LONG_CLICK, FRONT_TEXT_LONG_CLICK_CARD, BEHIND_TEXT_LONG_CLICK_CARD})
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.PARAMETER)
    public @interface SearchAreaId {
    }


    /**
     * Linear scan where the first item whose id equals targetId wins, and "" is returned when none
     * match. searchArea and targetId must be non-null, so check checkValid first.
     */
    public String getSearchAreaContent(@SearchAreaId String targetId) {
        for (SearchAreaItem it : searchArea) {
            if (targetId.equals(it.getId())) return it.getContent();
        }
        return "";
    }

    public List<ShortcutAreaItem> getShortcutArea() {
        return shortcutArea;
    }

    public void setShortcutArea(List<ShortcutAreaItem> shortcutArea) {
        this.shortcutArea = shortcutArea;
    }

    public List<SearchAreaItem> getSearchArea() {
        return searchArea;
    }

    public void setSearchArea(List<SearchAreaItem> searchArea) {
        this.searchArea = searchArea;
    }

    public long getRecordStamp() {
        return recordStamp;
    }

    public void setRecordStamp(long recordStamp) {
        this.recordStamp = recordStamp;
    }

    /**
     * diff is the time left until expiry. The bean is valid only while 0 < diff ≤ 7,200,000. For
     * example, 30 minutes after updateRecordStamp diff is 5,400,000 and the bean is valid; at two
     * hours diff reaches 0 and it is not. A stamp more than two hours ahead is also rejected.
     */
    public boolean checkValid() {
        long diff = recordStamp - System.currentTimeMillis();
        return checkSearchAreaValid() && checkShortcutAreaValid()
                && OUT_OF_DATE_THRESHOLD >= diff && diff > 0;
    }

    private boolean checkSearchAreaValid() {
        return searchArea != null && !searchArea.isEmpty();
    }

    private boolean checkShortcutAreaValid() {
        return shortcutArea != null && !shortcutArea.isEmpty();
    }

    /**
     * Stores the expiry time, not the time of recording, which is why checkValid subtracts the
     * current time from it.
     */
    public void updateRecordStamp() {
        this.recordStamp = System.currentTimeMillis() + OUT_OF_DATE_THRESHOLD;
    }

    /**
     * Non-static inner class, so each instance needs an enclosing DynamicConfigBean. Holds an
     * image, an id, a content text and a url for one shortcut entry.
     */
    public class ShortcutAreaItem extends BaseModel {

        private String imageUrl;
        private String id;
        private String content;
        private String url;

        public ShortcutAreaItem(String imageUrl, String id, String content, String url) {
            this.imageUrl = imageUrl;
            this.id = id;
            this.content = content;
            this.url = url;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public class SearchAreaItem extends BaseModel {
        private String id;
        private String content;

        public SearchAreaItem(String id, String content) {
            this.id = id;
            this.content = content;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

    }
}
