/*
 * Returns UTM tracking fields to inner apps only; other callers fail. The values come from the
 * global AppInfo, except for a fixed medium and a campaign that CampaignUtils derives from the
 * current account's login type.
 */
package com.meituan.mmp.lib.api.utm;

import com.meituan.android.base.AppInfo;
import com.meituan.android.base.util.CampaignUtils;
import com.meituan.android.singleton.AccountSingleton;
import com.meituan.mmp.lib.api.Empty;
import com.meituan.mmp.main.IApiCallback;

public class MTUtmModule extends AbsUtmModule {

    public static class GetUTMFromKNB extends AbsUtmModule.AbsGetUTMFromKNB {

        @Override
        protected void onInvoke(String apiName, Empty data, IApiCallback callback) {
            if(!isInnerApp()){
                callback.onFail(null);
                return;
            }
            AbsUtmModule.GetUTMFromKNBResult result = new AbsUtmModule.GetUTMFromKNBResult();
            result.utm_source = AppInfo.utmSource;
            // The medium is always the constant "android", whatever AppInfo holds.
            result.utm_medium = "android";
            result.utm_term = AppInfo.utmTerm;
            result.utm_content = AppInfo.utmContent;
            // The campaign depends on the login type of the account singleton, so it can differ
            // between logged-in and logged-out calls.
            result.utm_campaign = CampaignUtils.getCampaign(AccountSingleton.getInstance().getLoginType());
            returnResult(result, callback);

        }
    }

}
