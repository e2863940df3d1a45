/*
 * Runs the feed page's coin game through three LiveData streams: coin state, quota progress and
 * the withdraw entry. initialize must come first. It keeps the app context and a weak activity
 * reference, subscribes once to sign-in events and calls refreshUser. refreshUser signs in to the
 * coin server and stores the mgcId and accessToken that userBody adds to every later request.
 * Sync, grant, like and video-count calls are dropped silently while signed out. Network answers
 * are published through publish, and onCleared unsubscribes and drops the context.
 */
package com.sankuai.meituan.shortvideo.viewmodel;

import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.meituan.passport.UserCenter;
import com.meituan.uuid.GetUUID;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.shortvideo.config.ShortVideoConfig;
import com.sankuai.meituan.shortvideo.fragment.dialog.ShortVideoAccelerateDialog;
import com.sankuai.meituan.shortvideo.model.ArticleItem;
import com.sankuai.meituan.shortvideo.model.CoinInfo;
import com.sankuai.meituan.shortvideo.model.CoinState;
import com.sankuai.meituan.shortvideo.network.ShortVideoNetwork;
import com.sankuai.meituan.shortvideo.network.bean.CoinBackUpResult;
import com.sankuai.meituan.shortvideo.network.bean.CoinUserResult;
import com.sankuai.meituan.shortvideo.network.bean.ProgressGuideResult;
import com.sankuai.meituan.shortvideocore.adapter.item.FeedItem;
import com.sankuai.meituan.shortvideocore.adapter.item.ShortVideoItem;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.functions.Action1;

/**
 * The coin game of the feed page. It signs the user in to the coin server and reports the result
 * as a CoinInfo (see CoinInfo.AccelerateType), syncs the coins the page counts, grants the
 * new-user reward and the speed-up, and keeps the quota progress and the withdraw entry. A sign-in
 * while the page is open starts over.
 */
public class ShortVideoViewModel extends ViewModel {
    /** syncUserCoin's types, and the two grants that go through the same sync call. */
    static final int SYNC_NEW_USER = 2;
    /**
     * Both values are sent as the body's type. sync turns a SYNC_NEW_USER answer for a user who is
     * not new into OLD_USER_SHOW_TOAST.
     */
    static final int SYNC_ACCELERATE = 3;
    /**
     * Success code of the coin server's answers; any other code is treated as a failed answer.
     */
    private static final int CODE_OK = 0;

    private final MutableLiveData<CoinInfo> coinInfoLiveData = new MutableLiveData<>();
    private final MutableLiveData<List<ShortVideoConfig.ExchangeQuotaItem>> exchangeQuotasLiveData = new MutableLiveData<>();
    /**
     * Carries the withdraw entry despite its name, and is published only when the config has a
     * withdraw image.
     */
    private final MutableLiveData<CoinState> dialogLiveData = new MutableLiveData<>();
    private Context appContext;
    /**
     * Weak so the ViewModel, which outlives its activity, holds no destroyed activity. A withdraw
     * tap may then find null, and nothing opens.
     */
    private WeakReference<Activity> activityRef;
    private Subscription loginSubscription;
    /**
     * 0 and null until the first successful coin sign-in, and refreshUser replaces both on every
     * later one.
     */
    private long mgcId;
    private String accessToken;
    /** The user left for the sign-in page from one of the page's prompts. */
    private boolean loginPrompted;

    /**
     * Can run again, for example with a new activity: the context and activity are replaced, the
     * sign-in subscription is kept, and the user is refreshed each time.
     */
    public LiveData<CoinInfo> initialize(Activity activity) {
        appContext = activity.getApplicationContext();
        activityRef = new WeakReference<>(activity);
        // Prevents a second subscription on repeated initialize calls, which would run refreshUser
        // twice per sign-in.
        if (loginSubscription == null) {
            loginSubscription = UserCenter.getInstance(appContext).loginEventObservable()
                    .subscribe(new Action1<UserCenter.LoginEvent>() {
                        @Override
                        public void call(UserCenter.LoginEvent event) {
                            // Only sign-in events restart the coin session; every other event type
                            // is ignored.
                            if (event != null && event.type == UserCenter.LoginEventType.login) {
                                refreshUser();
                            }
                        }
                    });
        }
        // Runs on every initialize, so the current state is published even if no sign-in event
        // ever arrives.
        refreshUser();
        return coinInfoLiveData;
    }

    public LiveData<List<ShortVideoConfig.ExchangeQuotaItem>> getExchangeQuotasLiveData() {
        return exchangeQuotasLiveData;
    }

    public LiveData<CoinState> getDialogLiveData() {
        return dialogLiveData;
    }

    private static <T> void publish(MutableLiveData<T> liveData, T value) {
        // setValue must run on the main thread. postValue from a callback thread delivers later,
        // and if several posts come before delivery, observers see only the last one.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            liveData.setValue(value);
        } else {
            liveData.postValue(value);
        }
    }

    private boolean isLogin() {
        // False after onCleared has dropped the context, which stops every request method from
        // then on.
        return appContext != null && UserCenter.getInstance(appContext).isLogin();
    }

    private Map<String, Object> userBody() {
        UserCenter userCenter = UserCenter.getInstance(appContext);
        Map<String, Object> body = new HashMap<>();
        body.put("userId", userCenter.getUserId());
        body.put("token", userCenter.getToken());
        body.put("uuid", GetUUID.getInstance().getUUID(appContext));
        body.put("mgcId", mgcId);
        body.put("accessToken", accessToken);
        return body;
    }

    /**
     * Signs in to the coin server again (or reports that the user is not signed in).
     */
    public void refreshUser() {
        // Null before initialize or after onCleared, and nothing is published then.
        if (appContext == null) {
            return;
        }
        if (!isLogin()) {
            // Answers at once, with no network call.
            publish(coinInfoLiveData, new CoinInfo(false, CoinInfo.AccelerateType.NO_LOGIN_SHOW_DIALOG));
            return;
        }
        ShortVideoNetwork.getInstance().getCoinApi().obtainCoinUser(ShortVideoNetwork.jsonBody(userBody()))
                .enqueue(new Callback<CoinUserResult>() {
                    @Override
                    public void onResponse(Call<CoinUserResult> call, Response<CoinUserResult> response) {
                        // A missing body, a non-zero code or null data all count as a failed coin
                        // sign-in.
                        CoinUserResult.GameData data = gameData(response);
                        if (data == null) {
                            publish(coinInfoLiveData, new CoinInfo(false, CoinInfo.AccelerateType.GAME_LOGIN_FAILED));
                            return;
                        }
                        mgcId = data.getMgcId();
                        accessToken = data.getAccessToken();
                        // The config is applied first because publishWithdrawEntry reads the
                        // withdraw image from it.
                        ShortVideoConfig.getInstance().apply(data);
                        publishQuotas(data.getExchangeQuotas());
                        publishWithdrawEntry();
                        CoinInfo.AccelerateType type = CoinInfo.AccelerateType.LOGIN;
                        // If the user is new and loginPrompted is set, the type is
                        // NEW_USER_ACCELERATE_DIALOG. If the user is new without the flag, it is
                        // LOGIN_AND_NEW_USER_SHOW_DIALOG. A user who is not new stays LOGIN
                        // whatever the flag.
                        if (data.isNewPerson()) {
                            type = loginPrompted ? CoinInfo.AccelerateType.NEW_USER_ACCELERATE_DIALOG
                                    : CoinInfo.AccelerateType.LOGIN_AND_NEW_USER_SHOW_DIALOG;
                        }
                        // Cleared on each successful answer, so the flag counts for one sign-in
                        // only; a failed answer leaves it set for the next try.
                        loginPrompted = false;
                        publish(coinInfoLiveData, coinInfo(data, type));
                    }

                    @Override
                    public void onFailure(Call<CoinUserResult> call, Throwable t) {
                        // A network failure publishes the same state as a refusal, with loggedIn
                        // false even though the account is signed in.
                        publish(coinInfoLiveData, new CoinInfo(false, CoinInfo.AccelerateType.GAME_LOGIN_FAILED));
                    }
                });
    }

    /**
     * Null for a null response, a null body or a non-zero code; a success with null data also
     * gives null.
     */
    private static CoinUserResult.GameData gameData(Response<CoinUserResult> response) {
        if (response == null || response.body() == null || response.body().getCode() != CODE_OK) {
            return null;
        }
        return response.body().getData();
    }

    /**
     * loggedIn is always true here; without coin data, both counts stay 0.
     */
    private CoinInfo coinInfo(CoinUserResult.GameData data, CoinInfo.AccelerateType type) {
        CoinInfo info = new CoinInfo(true, type);
        info.accelerate = data.isNewPerson();
        if (data.getCoinInfo() != null) {
            info.coinCount = data.getCoinInfo().getCoinNum();
            info.delayedCoin = data.getCoinInfo().getCoinChangeNum();
        }
        return info;
    }

    /**
     * A null list leaves the last published quotas in place rather than clearing them.
     */
    private void publishQuotas(List<CoinUserResult.ExchangeQuotas> quotas) {
        if (quotas != null) {
            publish(exchangeQuotasLiveData, ShortVideoConfig.buildQuotas(quotas));
        }
    }

    private void publishWithdrawEntry() {
        final String imageUrl = ShortVideoConfig.getInstance().withdrawImageUrl;
        // With no image nothing is published, so any entry published earlier stays.
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        publish(dialogLiveData, new CoinState(imageUrl, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = activityRef == null ? null : activityRef.get();
                // Index 0 is the withdraw page, so its answer comes back with request code (0 + 1)
                // * 10000 + 3 = 10003.
                openWebForResult(activity, 0);
            }
        }));
    }

    /**
     * Sends the user's coin count to the coin server; the answer comes back as a SYNC CoinInfo.
     * type is 0 for a count of coins earned by watching, 1 after a reward or a speed-up.
     */
    public void syncUserCoin(long coinCount, int type) {
        sync(coinCount, type, CoinInfo.AccelerateType.SYNC);
    }

    /**
     * Shared by the plain coin sync and both grants; resultType is the type a successful answer is
     * published as.
     */
    private void sync(long coinCount, final int type, final CoinInfo.AccelerateType resultType) {
        // Signed out: nothing is sent and nothing is published, not even a failure.
        if (!isLogin()) {
            return;
        }
        Map<String, Object> body = userBody();
        // The grants send a count of 0 and differ only in type.
        body.put("coinNum", coinCount);
        body.put("type", type);
        ShortVideoNetwork.getInstance().getCoinApi().useAccelerator(ShortVideoNetwork.jsonBody(body))
                .enqueue(new Callback<CoinUserResult>() {
                    @Override
                    public void onResponse(Call<CoinUserResult> call, Response<CoinUserResult> response) {
                        CoinUserResult.GameData data = gameData(response);
                        // A refused or empty answer is dropped, so the screen keeps its last coin
                        // state.
                        if (data == null) {
                            return;
                        }
                        CoinInfo.AccelerateType typeOut = resultType;
                        // Example: postNewUserAccelerate for a returning user sends type 2, and
                        // the server answers isNewPerson false. The answer is then published as
                        // OLD_USER_SHOW_TOAST, not NEW_USER_ACCELERATE.
                        if (type == SYNC_NEW_USER && !data.isNewPerson()) {
                            typeOut = CoinInfo.AccelerateType.OLD_USER_SHOW_TOAST;
                        }
                        publish(coinInfoLiveData, coinInfo(data, typeOut));
                    }

                    // Network failures are ignored as well, with no retry.
                    @Override
                    public void onFailure(Call<CoinUserResult> call, Throwable t) {
                    }
                });
    }

    /** The new user took the new-user reward. */
    public void postNewUserAccelerate() {
        sync(0, SYNC_NEW_USER, CoinInfo.AccelerateType.NEW_USER_ACCELERATE);
    }

    /** The user took the speed-up. */
    public void accelerate() {
        sync(0, SYNC_ACCELERATE, CoinInfo.AccelerateType.ACCELERATE);
    }

    /** The user declined to sign in: videos play without coins. */
    public void postLoginFailed() {
        // Cleared so a later sign-in from elsewhere is not taken for one started from the page's
        // prompt.
        loginPrompted = false;
        publish(coinInfoLiveData, new CoinInfo(false, CoinInfo.AccelerateType.NO_LOGIN));
    }

    /**
     * Sends the user to sign in. With showDialog a prompt comes first, whose button signs in.
     */
    public void startLogin(Activity activity, boolean showDialog) {
        if (activity == null) {
            return;
        }
        if (showDialog) {
            // Returns without setting loginPrompted, since the flag is set only when the sign-in
            // page itself is started.
            new ShortVideoAccelerateDialog(activity, CoinInfo.AccelerateType.NO_LOGIN_SHOW_DIALOG, this).show();
            return;
        }
        // Set before leaving, so the sign-in event that follows makes refreshUser choose
        // NEW_USER_ACCELERATE_DIALOG for a new user.
        loginPrompted = true;
        UserCenter.getInstance(activity.getApplicationContext()).startLoginActivity(activity);
    }

    /** Likes (1) or unlikes (-1) a video. */
    public void updateLike(String feedId, long delta) {
        if (!isLogin()) {
            return;
        }
        Map<String, Object> body = userBody();
        body.put("feedId", feedId);
        body.put("like", delta);
        // The answer is ignored either way, so a failed like is neither retried nor undone.
        ShortVideoNetwork.getInstance().getCoinApi().syncGreat(ShortVideoNetwork.jsonBody(body))
                .enqueue(new Callback<CoinBackUpResult>() {
                    @Override
                    public void onResponse(Call<CoinBackUpResult> call, Response<CoinBackUpResult> response) {
                    }

                    @Override
                    public void onFailure(Call<CoinBackUpResult> call, Throwable t) {
                    }
                });
    }

    /** Opens the page behind a feed item. */
    public void openWebForItem(Activity activity, ShortVideoItem item) {
        String url = null;
        // Only these two item types carry a page URL; any other item, or null, leaves url null,
        // and nothing opens.
        if (item instanceof FeedItem) {
            url = ((FeedItem) item).iUrl;
        } else if (item instanceof ArticleItem) {
            url = ((ArticleItem) item).iUrl;
        }
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        // If no app can handle the URL, the tap does nothing instead of crashing.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException ignored) {
        }
    }

    /**
     * Opens the withdraw page (index 0) or a quota's reward page (quota index + 1). The page
     * answers the activity with request code (index + 1) * 10000 + 3.
     */
    public void openWebForResult(Activity activity, int index) {
        String url = ShortVideoConfig.getInstance().withdrawUrl;
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        // The index goes into a query parameter, so one configured URL serves the withdraw page
        // and every quota page.
        Uri uri = Uri.parse(url).buildUpon().appendQueryParameter("index", String.valueOf(index)).build();
        try {
            // Example: quota 2 is sent as index 3 and answers with request code (3 + 1) * 10000 +
            // 3 = 40003.
            activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, uri), (index + 1) * 10000 + 3);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    /** Counts watched videos of the quotas on the server; its answer updates the quotas. */
    public void syncProgressVideoCount(int count) {
        // resultCode 0 marks a plain count update.
        updateVideoNum(count, 0);
    }

    /** After a reward page answered: fetches the quotas again. */
    public void resyncProgressVideos(int resultCode) {
        // Sends a count of 0, so only the page's result code is reported.
        updateVideoNum(0, resultCode);
    }

    /**
     * Both public entry points share this; while signed out, nothing is sent.
     */
    private void updateVideoNum(int count, int resultCode) {
        if (!isLogin()) {
            return;
        }
        Map<String, Object> body = userBody();
        body.put("videoNum", count);
        body.put("resultCode", resultCode);
        ShortVideoNetwork.getInstance().getCoinApi().updateVideoNum(ShortVideoNetwork.jsonBody(body))
                .enqueue(new Callback<ProgressGuideResult>() {
                    @Override
                    public void onResponse(Call<ProgressGuideResult> call, Response<ProgressGuideResult> response) {
                        // An empty or refused answer, or one with no data, changes nothing.
                        ProgressGuideResult result = response == null ? null : response.body();
                        if (result == null || result.getCode() != CODE_OK || result.getData() == null) {
                            return;
                        }
                        // Written to the shared config object, not a LiveData, so nothing is
                        // notified of it; only the quotas are published.
                        ShortVideoConfig.getInstance().watchedVideoCount = result.getData().getVideoNums();
                        publishQuotas(result.getData().getExchangeQuotas());
                    }

                    @Override
                    public void onFailure(Call<ProgressGuideResult> call, Throwable t) {
                    }
                });
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Stops sign-in events from calling refreshUser on a cleared ViewModel.
        if (loginSubscription != null) {
            loginSubscription.unsubscribe();
            loginSubscription = null;
        }
        // With the context gone, refreshUser and every request method return early; answers
        // already in flight are still published.
        appContext = null;
    }
}
