/*
 * Loads the short video feed for a list screen and publishes it through one LiveData. getFeeds
 * stores the application context and starts the first request, and refresh repeats it.
 * requestFeeds gathers the user token, ids, channel and location, then enqueues an asynchronous
 * list call. On success, buildItems turns each entry into a video or article item. Every failure
 * or empty result posts null instead. The session and global ids from each response are sent with
 * the next request, and onCleared drops the context so later requests do nothing.
 */
package com.sankuai.meituan.shortvideo.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.meituan.android.singleton.AppInfoHolder;
import com.meituan.android.singleton.LocationHolder;
import com.meituan.passport.UserCenter;
import com.meituan.uuid.GetUUID;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.shortvideo.model.ArticleItem;
import com.sankuai.meituan.shortvideo.network.ShortVideoNetwork;
import com.sankuai.meituan.shortvideo.network.bean.ShortVideoResult;
import com.sankuai.meituan.shortvideo.config.ShortVideoConfig;
import com.sankuai.meituan.shortvideo.utils.ToastUtils;
import com.sankuai.meituan.shortvideocore.adapter.item.FeedItem;
import com.sankuai.meituan.shortvideocore.adapter.item.ShortVideoItem;
import com.squareup.picasso.DiskCacheStrategy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ShortVideoListViewModel extends ViewModel {

    /**
     * Each response replaces the whole list. null means failure or no data. postValue is used
     * because the callback may run off the main thread.
     */
    private final MutableLiveData<List<ShortVideoItem>> feedsLiveData = new MutableLiveData<>();
    /**
     * Both start empty for the first request. Each response with a body overwrites them, and the
     * next request sends them back.
     */
    private String sessionId = "";
    private String globalId = "";

    /**
     * The application context, not the caller's, so the ViewModel does not hold an activity. It is
     * null before getFeeds and after onCleared.
     */
    private Context appContext;

    /**
     * Every call starts a new request but returns the same LiveData instance.
     */
    public LiveData<List<ShortVideoItem>> getFeeds(Context context) {
        appContext = context.getApplicationContext();
        requestFeeds();
        return feedsLiveData;
    }

    public void refresh() {
        requestFeeds();
    }

    public void requestFeeds() {
        if (appContext == null) return;
        String channelId = ToastUtils.getChannelId(appContext);
        String token = UserCenter.getInstance(appContext).getToken();
        long userId = UserCenter.getInstance(appContext).getUserId();
        String uuid = GetUUID.getInstance().getUUID(appContext);
        long appId = AppInfoHolder.getInstance().getAppId();
        // Without a location both stay empty, so the combined argument is empty too. With a
        // location of 1.5 and 2.25, the third argument becomes "1.52.25".
        String lat = "";
        String long1 = "";
        Location location = LocationHolder.getInstance().location;
        if (location != null) {
            lat = String.valueOf(location.getLatitude());
            long1 = String.valueOf(location.getLongitude());
        }

        ShortVideoNetwork.getInstance().getApi().getShortVideoList(
                appId,
                appId,
                lat + long1,
                lat,
                long1,
                userId,
                uuid,
                globalId,
                sessionId,
                "",
                "android",
                channelId,
                token,
                ""
        ).enqueue(new Callback<ShortVideoResult>() {
            @Override
            public void onResponse(Call<ShortVideoResult> call, Response<ShortVideoResult> response) {
                Log.i("ShortVideoListViewModel", "onResponse: " + response.code());
                if (response != null && response.body() != null) {
                    ShortVideoResult shortVideoResult = response.body();
                    if (shortVideoResult == null) {
                        feedsLiveData.postValue(null);
                        return;
                    }

                    // The ids are stored before the empty-list check, so a response with no feeds
                    // still moves the session forward.
                    sessionId = shortVideoResult.getSessionId();
                    globalId = shortVideoResult.getGlobalId();
                    List<ShortVideoResult.FeedData> source = shortVideoResult.getData();
                    // An empty list is posted as null, just like a failure.
                    if (source == null || source.size() == 0) {
                        feedsLiveData.postValue(null);
                        return;
                    }

                    List<ShortVideoItem> items = buildItems(source);
                    feedsLiveData.postValue(items);
                    return;
                }
                // Reached when there is no body, for example on an error status. The ids are left
                // unchanged.
                feedsLiveData.postValue(null);
            }

            @Override
            public void onFailure(Call<ShortVideoResult> call, Throwable t) {
                // Network or parsing failure; observers get null and the ids stay as they were.
                feedsLiveData.postValue(null);
            }
        });
    }

    private List<ShortVideoItem> buildItems(List<ShortVideoResult.FeedData> source) {
        List<ShortVideoItem> items = new ArrayList<>();
        // Guards against a callback that arrives after onCleared. The empty list is then posted as
        // an empty list, not null.
        if (appContext == null) {
            return items;
        }

        for (ShortVideoResult.FeedData feedData : source) {
            String itemType = feedData.getItemStyle();
            // itemStyle "1" builds a video item and "2" an article. Any other value, including
            // null, is skipped, so the result can be shorter than the source.
            if ("1".equals(itemType)) {
                FeedItem feedItem = new FeedItem();
                feedItem.feedId = feedData.get_id();
                // Negative counts are clamped to 0. Then 1 to 10 is added, since (int)(random*10)
                // gives 0 to 9, plus 1. The sum is scaled by the configured multiplier. For
                // example, 5 likes with random 0.37 gives 5 + 3 + 1 = 9, and with a multiplier of
                // 2 the result is 18.
                feedItem.likeCount = (Math.max(0L, feedData.getLikeCount()) + (int) (Math.random() * 10) + 1L) * ShortVideoConfig.getInstance().likeMultiplier;
                feedItem.imageUrl = feedData.getImageUrl();
                Picasso.k(appContext).d(feedItem.imageUrl).a(DiskCacheStrategy.SOURCE).l();
                feedItem.videoUrl = feedData.getVideoUrl();
                feedItem.subTitle = feedData.getSubTitle();
                feedItem.title = feedData.getTitle();
                feedItem.mge = feedData.getMge();
                feedItem.iUrl = feedData.get_iUrl();
                feedItem.subTitle1 = feedData.getSubTitle1();
                items.add(feedItem);
            } else if ("2".equals(itemType)) {
                ArticleItem articleItem = new ArticleItem();
                articleItem.imageUrl = feedData.getImageUrl();
                articleItem.iUrl = feedData.get_iUrl();
                articleItem.mainMessage = feedData.getMainMessage();
                articleItem.mainMessage2 = feedData.getMainMessage2();
                articleItem.title = feedData.getTitle();
                articleItem.mge = feedData.getMge();
                Picasso.k(appContext).d(articleItem.imageUrl).a(DiskCacheStrategy.SOURCE).l();
                items.add(articleItem);
            }
        }

        return items;
    }

    @Override
    public void onCleared() {
        super.onCleared();
        appContext = null;
    }
}
