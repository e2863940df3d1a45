/*
 * Reads the device's push token and the notification switch, and skips the upload when the same
 * pair was already accepted, unless the call is forced. Otherwise it posts them to MarketingApi
 * through a Retrofit built on AppEnvConfig's api host. A successful response records the pair in
 * shared preferences, so the next unforced call with unchanged values does nothing.
 */
package com.sankuai.meituan.mtmall.launcher.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.dianping.base.push.pushservice.Push;
import com.sankuai.meituan.mtmall.base.AppEnvConfig;
import com.sankuai.meituan.mtmall.launcher.api.MarketingApi;
import com.sankuai.meituan.mtmall.launcher.push.bean.PushTokenParams;
import com.sankuai.meituan.mtmall.platform.network.request.MTMBaseResponse;
import com.sankuai.meituan.mtmall.utils.Logger;
import com.sankuai.meituan.retrofit2.Retrofit;

import rx.Subscriber;

/**
 * Uploads the device's push token with the notification switch (1 on, 0 off) to the marketing service. A token
 * and switch already uploaded are not sent again unless forced.
 */
public class PushTokenManager {

    private static final String PREF_NAME = "mtmall_push_token";

    private static final PushTokenManager INSTANCE = new PushTokenManager();

    public static PushTokenManager getInstance() {
        return INSTANCE;
    }

    public void upload(Context context, boolean force) {
        final Context appContext = context.getApplicationContext();
        final String token = Push.getToken(appContext);
        // Without a token there is nothing to register, so nothing is sent or saved.
        if (TextUtils.isEmpty(token)) {
            Logger.info("PushTokenManager", " push token is empty");
            return;
        }
        final int status = NotificationManagerCompat.from(appContext).areNotificationsEnabled() ? 1 : 0;
        final SharedPreferences prefs = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // The token and the switch are saved as one key, so a change to either resends: token
        // "abc" uploaded with 1 becomes "abc|1", and turning notifications off gives "abc|0",
        // which no longer matches.
        final String uploaded = token + "|" + status;
        if (!force && uploaded.equals(prefs.getString("uploaded", null))) {
            return;
        }
        // A new Retrofit is built on each upload, so a host set later through
        // AppEnvConfig.setApiHost applies to the next call.
        MarketingApi api = new Retrofit.Builder().baseUrl(AppEnvConfig.getApiHost()).build().create(MarketingApi.class);
        api.uploadPushToken(PushTokenParams.newInstance(token, status))
                .subscribe(new Subscriber<MTMBaseResponse<Object>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request saves nothing, so the next call tries again.
                        Logger.error("PushTokenManager", "upload push token failed", e);
                    }

                    @Override
                    public void onNext(MTMBaseResponse<Object> response) {
                        if (response != null && response.isSuccess()) {
                            // The pair is stored only when the server reports success; rejected or
                            // null responses leave the old value, so they are retried.
                            prefs.edit().putString("uploaded", uploaded).apply();
                        } else {
                            Logger.info("PushTokenManager", " upload push token rejected: "
                                    + (response == null ? null : response.msg));
                        }
                    }
                });
    }
}
