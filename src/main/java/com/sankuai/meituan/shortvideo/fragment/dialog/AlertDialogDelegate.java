/*
 * Sends two fixed statistics events for the sign-in prompt: a view when it shows and a click when
 * it is tapped, both on the shared channel under one page id.
 */
package com.sankuai.meituan.shortvideo.fragment.dialog;

import com.meituan.android.common.statistics.Statistics;

/**
 * Statistics of the login prompt of ShortVideoAccelerateDialog.
 */
class AlertDialogDelegate {
    private static final String CHANNEL = "group";
    private static final String CID = "c_group_short_video";

    static void reportShow() {
        // No label map is passed here, unlike the typed events in ShortVideoDialogHelper.
        Statistics.getChannel(CHANNEL).writeModelView(null, "b_group_short_video_login_dialog_mv", null, CID);
    }

    static void reportClick() {
        Statistics.getChannel(CHANNEL).writeModelClick(null, "b_group_short_video_login_dialog_mc", null, CID);
    }
}
