// Stand-in for the sign-in SDK's PrivacyAgreementTracker: records the agreement dialog's events in the
// statistics stand-in.
package com.meituan.passport.utils;

import android.app.Activity;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.AppUtil;

import java.util.HashMap;
import java.util.Map;

public final class PrivacyAgreementTracker {
    private static final PrivacyAgreementTracker INSTANCE = new PrivacyAgreementTracker();

    private PrivacyAgreementTracker() {
    }

    public static PrivacyAgreementTracker getInstance() {
        return INSTANCE;
    }

    public void trackButtonClick(Activity activity, String button, String source) {
        Map<String, Object> params = new HashMap<>();
        params.put("button_name", button);
        params.put("source", source);
        Statistics.record("passport", "click", AppUtil.generatePageInfoKey(activity), "privacy_agreement", params, null);
    }

    public void trackDialogShow(Activity activity, String source) {
        Map<String, Object> params = new HashMap<>();
        params.put("source", source);
        Statistics.record("passport", "view", AppUtil.generatePageInfoKey(activity), "privacy_agreement", params, null);
    }
}
