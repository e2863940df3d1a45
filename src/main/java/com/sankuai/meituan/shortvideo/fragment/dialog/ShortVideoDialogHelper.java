/*
 * Turns each coin-dialog event into one statistics record. Every public method picks a fixed event
 * id and whether the record is a view or a click, then hands both to write, which sends it on the
 * shared channel under one page id. Methods that take a type add it as the only label, and the
 * others send an empty label map.
 */
package com.sankuai.meituan.shortvideo.fragment.dialog;

import com.meituan.android.common.statistics.Statistics;

import java.util.HashMap;
import java.util.Map;

/**
 * Statistics of the coin dialogs and rewards: when a reward becomes ready, is claimed, and when
 * the guide and reward dialogs show and are tapped. Progress rewards carry the number of their
 * node's dialog.
 */
public class ShortVideoDialogHelper {
    private static final String CHANNEL = "group";
    private static final String CID = "c_group_short_video";

    /**
     * click selects writeModelClick over writeModelView. A null type leaves the map empty rather
     * than null, so every record carries a map.
     */
    private static void write(boolean click, String bid, Integer type) {
        Map<String, Object> lab = new HashMap<>();
        if (type != null) {
            lab.put("type", type);
        }
        if (click) {
            Statistics.getChannel(CHANNEL).writeModelClick(null, bid, lab, CID);
        } else {
            Statistics.getChannel(CHANNEL).writeModelView(null, bid, lab, CID);
        }
    }

    public static void onRewardReady() {
        write(false, "b_group_short_video_reward_ready_mv", null);
    }

    public static void onRewardClaimed() {
        write(true, "b_group_short_video_reward_claim_mc", null);
    }

    /**
     * The int is boxed to a non-null Integer, so the type is always written as a label, even when
     * it is 0.
     */
    public static void showRewardDialog(int type) {
        write(false, "b_group_short_video_progress_reward_mv", type);
    }

    public static void openRewardDialog(int type) {
        write(true, "b_group_short_video_progress_reward_mc", type);
    }

    public static void reportGuideShow(int type) {
        write(false, "b_group_short_video_new_user_guide_mv", type);
    }

    public static void reportGuideClick(int type) {
        write(true, "b_group_short_video_new_user_guide_mc", type);
    }

    public static void reportRewardShow() {
        write(false, "b_group_short_video_reward_dialog_mv", null);
    }

    public static void reportRewardClick() {
        write(true, "b_group_short_video_reward_dialog_mc", null);
    }
}
