// Stand-in for the platform's campaign helper: gives back the campaign the host set for a login type ("" if none).
package com.meituan.android.base.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CampaignUtils {
    private static final Map<String, String> CAMPAIGNS = new ConcurrentHashMap<>();

    public static void setCampaign(String loginType, String campaign) {
        CAMPAIGNS.put(String.valueOf(loginType), campaign);
    }

    public static String getCampaign(String loginType) {
        String campaign = CAMPAIGNS.get(String.valueOf(loginType));
        return campaign != null ? campaign : "";
    }
}
