/*
 * Statistics helpers for the short-video page: each public method builds a label map and writes a
 * view or click event with a fixed event id to the "group" channel under the page's cid. Most
 * labels start from lab, which holds the item's position and id; callers only choose the event and
 * any extra fields.
 */
package com.sankuai.meituan.shortvideo.fragment;

import com.meituan.android.common.statistics.Statistics;

import java.util.HashMap;
import java.util.Map;

/**
 * Statistics of the short-video page: views and clicks of its items and guides, written to the
 * page's channel.
 */
public class ShortVideoTracker {
    static final String CHANNEL = "group";
    static final String CID = "c_group_short_video";

    /**
     * View events go through writeModelView and clicks through writeModelClick; both pass null as
     * the first argument and the fixed cid last.
     */
    static void view(String bid, Map<String, Object> lab) {
        Statistics.getChannel(CHANNEL).writeModelView(null, bid, lab, CID);
    }

    static void click(String bid, Map<String, Object> lab) {
        Statistics.getChannel(CHANNEL).writeModelClick(null, bid, lab, CID);
    }

    /**
     * Each call returns a new mutable map, so callers can add their own fields without affecting
     * other events.
     */
    private static Map<String, Object> lab(int position, String id) {
        Map<String, Object> lab = new HashMap<>();
        lab.put("index", position);
        lab.put("id", id);
        return lab;
    }

    /**
     * The string named shopInfo is sent as the "id" label, and liked becomes 1 or 0. The grid
     * width is sent as span_count here but as column_count by trackLike.
     */
    public static void trackExpose(int position, int index, int type, String shopInfo, int spanCount, boolean liked) {
        Map<String, Object> lab = lab(position, shopInfo);
        lab.put("flat_index", index);
        lab.put("type", type);
        lab.put("span_count", spanCount);
        lab.put("liked", liked ? 1 : 0);
        view("b_group_short_video_item_mv", lab);
    }

    public static void trackRemove(int position, String shopInfo) {
        click("b_group_short_video_remove_mc", lab(position, shopInfo));
    }

    public static void trackDislike(int position, String shopInfo) {
        click("b_group_short_video_dislike_mc", lab(position, shopInfo));
    }

    public static void trackExposure(int position, String itemId) {
        view("b_group_short_video_top_view_mv", lab(position, itemId));
    }

    public static void trackGreat(int position, String itemId, int type) {
        Map<String, Object> lab = lab(position, itemId);
        lab.put("type", type);
        click("b_group_short_video_great_mc", lab);
    }

    public static void trackUserClick(int position, String itemId) {
        click("b_group_short_video_user_mc", lab(position, itemId));
    }

    public static void trackLike(int position, int index, int type, String itemId, int columnCount, boolean liked) {
        Map<String, Object> lab = lab(position, itemId);
        lab.put("flat_index", index);
        lab.put("type", type);
        lab.put("column_count", columnCount);
        lab.put("liked", liked ? 1 : 0);
        click("b_group_short_video_like_mc", lab);
    }

    public static void trackDetailClick() {
        // Sent with no label map at all.
        click("b_group_short_video_detail_mc", null);
    }

    /**
     * Guide and rock guide events carry only the type, without position or id.
     */
    public static void trackGuideShow(int type) {
        Map<String, Object> lab = new HashMap<>();
        lab.put("type", type);
        view("b_group_short_video_guide_mv", lab);
    }

    public static void trackGuideClick(int type) {
        Map<String, Object> lab = new HashMap<>();
        lab.put("type", type);
        click("b_group_short_video_guide_mc", lab);
    }

    public static void trackRockGuideShow(int type) {
        Map<String, Object> lab = new HashMap<>();
        lab.put("type", type);
        view("b_group_short_video_rock_guide_mv", lab);
    }

    public static void trackRockGuideClick(int type) {
        Map<String, Object> lab = new HashMap<>();
        lab.put("type", type);
        click("b_group_short_video_rock_guide_mc", lab);
    }
}
