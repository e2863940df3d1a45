/*
 * Runs a vertically paged short-video feed with a coin-reward overlay, and keeps video playback,
 * the coin timer and the feed pages in step with two view models. onCreateView inflates the
 * layout, wires the list, coin, refresh and load-more callbacks, and then subscribes to the
 * user/coin LiveData. Each non-SYNC CoinInfo is stored in loginStatus, which decides whether
 * videos may play and whether the play-status observer drives the coin view. Feed pages come from
 * ShortVideoListViewModel once lazyLoad runs, and the refreshing and loadingMore flags decide
 * whether a page replaces, appends to or first fills the list. Lifecycle and visibility callbacks
 * all go through pauseCurrentVideo, playCurrentVideo and resumeCurrentVideo, and the last two
 * refuse to act while loginStatus calls for a dialog or login.
 */
package com.sankuai.meituan.shortvideo.fragment;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sankuai.meituan.android.ui.widget.SnackbarToast;
import com.sankuai.meituan.shortvideo.R;
import com.sankuai.meituan.shortvideo.config.ShortVideoConfig;
import com.sankuai.meituan.shortvideo.fragment.adapter.holder.ShopItemHolder;
import com.sankuai.meituan.shortvideo.fragment.dialog.PlayController;
import com.sankuai.meituan.shortvideo.model.CoinInfo;
import com.sankuai.meituan.shortvideo.model.CoinState;
import com.sankuai.meituan.shortvideo.utils.ToastUtils;
import com.sankuai.meituan.shortvideo.viewmodel.ShortVideoListViewModel;
import com.sankuai.meituan.shortvideo.viewmodel.ShortVideoViewModel;
import com.sankuai.meituan.shortvideo.widget.FeedbackView;
import com.sankuai.meituan.shortvideo.widget.ShortVideoCoinView;
import com.sankuai.meituan.shortvideo.widget.ShortVideoPoisonStatusView;
import com.sankuai.meituan.shortvideo.widget.ShortVideoTopView;
import com.sankuai.meituan.shortvideo.widget.refresh.ShortVideoPoisonLoadMoreLayout;
import com.sankuai.meituan.shortvideo.widget.refresh.ShortVideoPoisonRefreshLayout;
import com.sankuai.meituan.shortvideo.widget.refresh.ShortVideoSwipeRefreshLayout;
import com.sankuai.meituan.shortvideocore.MTVideoListView;
import com.sankuai.meituan.shortvideocore.adapter.holder.ItemHolder;
import com.sankuai.meituan.shortvideocore.adapter.holder.TouchableHolder;
import com.sankuai.meituan.shortvideocore.adapter.item.FeedItem;
import com.sankuai.meituan.shortvideocore.adapter.item.ShortVideoItem;

import java.util.List;

/**
 * Acts as the status view's retry listener, so its retry action lands in onRetry. The onResume,
 * onPause, onHiddenChanged and onVisibilityChanged callbacks only pause, play or resume the
 * current video.
 */
public class ShortVideoUnideepinFragment extends ShortVideoBaseFragment implements ShortVideoPoisonStatusView.RetryListener {
    //列表
    protected MTVideoListView videoListView;

    //金币
    protected ShortVideoCoinView coinView;
    /**
     * Holds the LOADING, EMPTY, ERROR or DONE state that handleFeeds reads to tell a first
     * response from later ones.
     */
    private ShortVideoPoisonStatusView statusView;

    /**
     * Root view returned by onCreateView; its isEnd and isLoading flags gate prefetching and
     * appending.
     */
    private ShortVideoPoisonLoadMoreLayout loadMoreLayout;
    private ShortVideoPoisonRefreshLayout refreshLayout;


    /**
     * Set just before a prefetch request and cleared in handleFeeds. Every request calls the same
     * listViewModel.refresh(), so this flag and refreshing are the only way a response is told
     * apart.
     */
    private boolean loadingMore;
    /**
     * Set by pull-to-refresh; when it is set, handleFeeds replaces the list instead of appending
     * to it.
     */
    private boolean refreshing;
    //上一次播放结束的位置
    private int lastShowPosition = -1;

    /**
     * Null until observeViewModels runs with a non-null activity; the list and coin callbacks
     * dereference it.
     */
    private ShortVideoViewModel viewModel;
    private ShortVideoListViewModel listViewModel;

    /**
     * Latest CoinInfo whose type is not SYNC. While it is null, play and resume do nothing and the
     * play-status observer only pauses the coin view.
     */
    private CoinInfo loginStatus;

    //上一次的加速状态
    private int lastLoginType = -1;

    /**
     * Rebuilt on every observeViewModels call, and the previous instance is released first.
     */
    private PlayController playController;

    /**
     * Captured in onCreate and used by callbacks for dialogs, toasts and login; several paths
     * check it for null.
     */
    private Activity activity;

    //根据播放状态更新金币视图
    private final Observer<ShortVideoItem> playStatusObserver = new Observer<ShortVideoItem>() {

        @Override
        public void onChanged(@Nullable ShortVideoItem shortVideoItem) {
            handleStatus(shortVideoItem);
        }

        // Turns player events into coin-timer actions. Example: the user swipes from item 4 to
        // item 5. While scrolling, current and previous positions differ and the event is ignored.
        // Once settled at 5 with lastShowPosition 4, status 3 hides the old toast and starts the
        // coin. Status 7 calls onVideoComplete once, shows the toast and sets lastShowPosition to
        // 5. A later status 3 for the same item then goes to the pause branch, so a replay earns
        // nothing.
        public void handleStatus(@Nullable ShortVideoItem shortVideoItem) {
            if (shortVideoItem == null) {
                return;
            }
            int currentShowPosition = videoListView.getCurrentShowPosition();
            int preShowPPosition = videoListView.getPreShowPosition();
            Log.i("ShortVideoUnideepinFrag", "mShortVideoPlayerStatus onChanged: " + shortVideoItem.position
                    + " ---> currentShowPosition = " + currentShowPosition
                    + "---> preShowPosition = " + preShowPPosition + " ---> playStatus = "
                    + shortVideoItem.playStatus);

            //滚动还没结束不进行任何操作
            if (currentShowPosition != preShowPPosition) {
                return;
            }

            // Drops events from any item other than the one on screen, such as a neighbour that is
            // being prepared.
            if (shortVideoItem.position != currentShowPosition) {
                return;
            }

            //用户信息为空或需要登录时暂停
            if (loginStatus == null || loginStatus.accelerateType == CoinInfo.AccelerateType.NO_LOGIN_SHOW_DIALOG) {
                // Without user info, or when a login dialog is pending, the coin never runs.
                coinView.pause();
                return;
            }

            //换了一个视频
            if (lastShowPosition != currentShowPosition) {
                Log.i("ShortVideoUnideepinFrag", "mShortVideoPlayerStatus onChanged: hideLastVideoTip ");
                coinView.hidePackageToast();
            }
            // Starting needs both a playing status and a position that has not completed yet;
            // every other case falls through to pause.
            if (shortVideoItem.playStatus == 3 && lastShowPosition != currentShowPosition) {
                //正在播放
                coinView.start();
                coinView.hideSlideDownAnim();
            } else {
                if (shortVideoItem.playStatus == 7) {
                    //新的视频播放结束
                    if (lastShowPosition != currentShowPosition) {
                        // onVideoComplete fires only the first time a position finishes, while the
                        // toast is shown on every finish.
                        coinView.onVideoComplete();
                    }
                    Log.i("ShortVideoUnideepinFrag", "mShortVideoPlayerStatus onChanged: showToast ");
                    coinView.showPackageToast();
                    lastShowPosition = currentShowPosition;
                }
                // Runs for every non-start event, including status 7 after the bookkeeping above.
                coinView.pause();
            }
        }
    };

    public static ShortVideoUnideepinFragment newInstance() {
        return new ShortVideoUnideepinFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here because the view-building callbacks and observers read the field later.
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        loadMoreLayout = (ShortVideoPoisonLoadMoreLayout) inflater.inflate(R.layout.shortvideo_poison_fragment, container, false);
        // onCreateView can run again on the same fragment instance, so the old list and coin views
        // are released before their fields are replaced.
        if (videoListView != null) {
            videoListView.release();
        }
        videoListView = loadMoreLayout.findViewById(R.id.shortvideo_video_list_view);
        statusView = loadMoreLayout.findViewById(R.id.shortvideo_list_status_view);
        if (coinView != null) {
            coinView.release();
        }
        coinView = loadMoreLayout.findViewById(R.id.short_video_coin_view);
        // Gives the coin view the list it follows; this must happen before the setup calls below
        // wire callbacks onto both views.
        coinView.setMtShortVideoListView(videoListView);

        refreshLayout = loadMoreLayout.findViewById(R.id.shortvideo_poison_swiperesh);

        setupRefresh();

        setupCoinView();

        initVideoList();

        setupLoadMore();

        // Runs last because its observers touch coinView, videoListView and playController. It
        // also creates playController, which the list callbacks call later.
        observeViewModels();
        return loadMoreLayout;
    }

    private void initVideoList() {
        videoListView.setShowVideoProgressBar(false);
        videoListView.setMTVideoListViewListener(new MTVideoListView.VideoListListener() {
            @Override
            public void onItemExpose(TouchableHolder holder) {
                if (holder instanceof ItemHolder && holder.getItem() != null) {
                    FeedItem feedItem = (FeedItem) holder.getItem();
                    if (feedItem != null && feedItem.shopInfo != null) {
                        ItemHolder itemHolder = (ItemHolder) holder;
                        // Flat grid index of the exposed cell: rowIndex 2 with spanCount 2 gives
                        // rowStart 4, and column 1 gives index 5.
                        int rowStart = itemHolder.getRowIndex() * itemHolder.getSpanCount();
                        int column = itemHolder.getColumnIndex();
                        ShortVideoTracker.trackExpose(feedItem.position, column + rowStart, 1, feedItem.shopInfo,
                                itemHolder.getSpanCount(), feedItem.liked);
                    }
                }
            }

            @Override
            public TouchableHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Only view type 1 is built here, as a shop item holder.
                if (viewType == 1) {
                    View container = LayoutInflater.from(parent.getContext()).inflate(R.layout.shortvideo_shop_item, parent, false);
                    return new ShopItemHolder(container);
                }
                return null;
            }

            @Override
            public void onBindViewHolder(TouchableHolder holder, int position) {
                if (!(holder instanceof ItemHolder) || holder.getContainer() == null) {
                    return;
                }
                FrameLayout root = holder.getContainer();
                int childCount = root.getChildCount();

                ShortVideoTopView shortVideoTopView = null;
                // A recycled container already holds a top view, so it is found and rebound
                // instead of adding another; each container ends up with at most one.
                for (int i = 0; i < childCount; i++) {
                    View child = root.getChildAt(i);
                    if (child instanceof ShortVideoTopView) {
                        shortVideoTopView = (ShortVideoTopView) child;
                        break;
                    }
                }

                if (shortVideoTopView != null) {
                    Log.i("ShortVideoUnideepinFrag", "onBindViewHolder: old");
                    bindTopView(holder, position, shortVideoTopView);
                } else {
                    Log.i("ShortVideoUnideepinFrag", "onBindViewHolder: new ");
                    shortVideoTopView = new ShortVideoTopView(activity);
                    bindTopView(holder, position, shortVideoTopView);

                    // Added after binding so the view is attached with its data already set.
                    root.addView(shortVideoTopView);
                }
            }

            private void bindTopView(TouchableHolder holder, int position, ShortVideoTopView shortVideoTopView) {
                // The item comes from the list's own data at the bound position and is cast to
                // ShortVideoItem.
                shortVideoTopView.bind(holder, (ShortVideoItem) videoListView.getData().get(position));

                shortVideoTopView.setOnLeafingClickListener(new ShortVideoTopView.TopViewListener() {
                    @Override
                    public boolean onLikeClick(ShortVideoItem videoItem) {
                        //查询是否登录成功
                        boolean likeResult = loginStatus != null && loginStatus.loggedIn;
                        // A logged-in like on a feed item sends -1 when already liked and +1
                        // otherwise. Any other case starts login, and false tells the top view the
                        // like was not applied.
                        if (likeResult && videoItem instanceof FeedItem) {
                            FeedItem feedItem = (FeedItem) videoItem;
                            viewModel.updateLike(feedItem.feedId, feedItem.liked ? -1L : 1L);
                        } else {
                            viewModel.startLogin(activity, true);
                        }
                        return likeResult;

                    }

                    @Override
                    public void onGuideClick(ShortVideoItem shortVideoItem) {
                        // The guide always opens the dialog in ACCELERATE mode, whatever the item.
                        playController.showAccelerateDialog(CoinInfo.AccelerateType.ACCELERATE);
                    }

                    @Override
                    public void onFoldChange(boolean enable) {
                        // While the top view is folded open, list scrolling follows the flag it
                        // reports.
                        videoListView.setRecyclerViewCanScroll(enable);
                    }

                    @Override
                    public void onLongClick(MotionEvent motionEvent, final ShortVideoItem videoItem) {
                        playController.showFeedback(motionEvent, new FeedbackView.FeedbackListener() {
                            @Override
                            public void onNoInterested() {
                                // The toast is shown before the item is removed, using the
                                // fragment's resources.
                                new SnackbarToast(activity, getResources().getString(R.string.short_video_remove_video_toast), -1).show();

                                if (videoItem instanceof FeedItem) {
                                    ShortVideoTracker.trackRemove(videoItem.position, ((FeedItem) videoItem).shopInfo);
                                }

                                // Removal uses the position stored on the item, not the adapter
                                // position of the holder.
                                videoListView.removeItem(videoItem.position);
                            }

                            @Override
                            public void onReport() {
                                if (videoItem instanceof FeedItem) {
                                    ShortVideoTracker.trackDislike(videoItem.position, ((FeedItem) videoItem).shopInfo);
                                }

                                // Report opens a web page for the item after tracking.
                                viewModel.openWebForItem(activity, videoItem);
                            }

                            @Override
                            public void onConceal() {
                                // Conceal only toggles the coin view's long-press hint; the item
                                // stays in the list.
                                coinView.toggleLongPressHint();
                            }
                        });
                    }
                });
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onPageSelected(RecyclerView recyclerView) {
                //即将预取
                playController.prepare();

                //需要进行预加载
                if (videoListView.getCurrentShowPosition() == videoListView.getData().size() - 3 && loadMoreLayout != null && !loadMoreLayout.isEnd()) {
                    // Prefetch fires only when the current page is exactly three before the end.
                    // Example: with 10 items it fires on position 7; jumping past 7 skips it. The
                    // flag makes handleFeeds append without scrolling.
                    loadingMore = true;
                    requestVideoList();
                }

                // Accelerate state is reapplied to the coin view on each page change for logged-in
                // users.
                if (loginStatus != null && loginStatus.loggedIn) {
                    coinView.obtainAccelerate(loginStatus.accelerate);
                }
            }

            @Override
            public void onViewRecycled(TouchableHolder holder) {

            }

        });
    }

    private void observeViewModels() {
        // Without an activity nothing is subscribed, and viewModel and playController keep their
        // old values.
        if (activity == null) {
            return;
        }
        viewModel = ViewModelProviders.of(this).get(ShortVideoViewModel.class);
        // Release before reassigning so a recreated view does not leave the old controller active.
        if (playController != null) {
            playController.release();
        }
        playController = new PlayController(activity, viewModel);
        // Observed with the view lifecycle, so these observers end with the view and are added
        // again by the next onCreateView.
        viewModel.initialize(activity).observe(getViewLifecycleOwner(), new Observer<CoinInfo>() {

            @Override
            public void onChanged(@Nullable CoinInfo coinInfo) {
                handleLoginStatus(coinInfo);
            }

            public void handleLoginStatus(@Nullable CoinInfo coinInfo) {
                // Null emissions are skipped, so neither the stored state nor lazy init is
                // touched.
                if (coinInfo == null) {
                    return;
                }
                updateLoginStatus(coinInfo);
                // Called after every non-null CoinInfo, so the base class's lazy step always
                // follows the stored login state.
                performLazyInit();
            }
        });

        viewModel.getExchangeQuotasLiveData().observe(getViewLifecycleOwner(), new Observer<List<ShortVideoConfig.ExchangeQuotaItem>>() {

            @Override
            public void onChanged(@Nullable List<ShortVideoConfig.ExchangeQuotaItem> exchangeQuotaItems) {
                handleQuotas(exchangeQuotaItems);
            }

            public void handleQuotas(@Nullable List<ShortVideoConfig.ExchangeQuotaItem> exchangeQuotaItems) {
                Log.i("ShortVideoUnideepinFrag", "mShortVideoLoginViewModel onChanged: ");
                // The quotas go into the shared config singleton before the coin view refreshes
                // its progress.
                ShortVideoConfig.getInstance().exchangeQuotas = exchangeQuotaItems;
                coinView.refreshProgress();
                coinView.showSlideDownAnim();
                if (exchangeQuotaItems!=null && exchangeQuotaItems.size()>0) {
                    ShortVideoConfig.ExchangeQuotaItem exchangeQuotaItem = exchangeQuotaItems.get(0);

                    // Only a change of the first quota's status from 1 to 2 starts playback.
                    // lastLoginType is updated first because playCurrentVideo refuses while it is
                    // still 1. Example: stored 1 and new 2 give stored 2, then play.
                    if (lastLoginType == 1 && exchangeQuotaItem.getStatus() == 2) {
                        lastLoginType = exchangeQuotaItem.getStatus();
                        playCurrentVideo();
                    }
                    // Recorded for every non-empty list, so the next emission compares with this
                    // one.
                    lastLoginType = exchangeQuotaItem.getStatus();
                }
            }
        });

        viewModel.getDialogLiveData().observe(getViewLifecycleOwner(), new Observer<CoinState>() {

            @Override
            public void onChanged(@Nullable CoinState coinState) {
                handleCoinState(coinState);
            }

            public void handleCoinState(@Nullable CoinState coinState) {
                // Each dialog-state emission, null included, is passed to the coin view's withdraw
                // display.
                coinView.updateWithdrawInfo(coinState);
            }
        });
    }

    /**
     * 更新用户信息
     */
    private void updateLoginStatus(CoinInfo coinInfo) {
        // Stores the new state, switches playback and the play-status observer, then runs the
        // action for the accelerate type. A SYNC emission skips the store and playback step. It
        // still reaches updateCoinView, and its type then lands in the last branch:
        // obtainAccelerate when logged in, playCurrentVideo otherwise.
        CoinInfo.AccelerateType accelerateType = coinInfo.accelerateType;

        Log.i("ShortVideoUnideepinFrag", "getLoginStatus onChanged: " + accelerateType);
        if (coinInfo.accelerateType != CoinInfo.AccelerateType.SYNC) {
            loginStatus = coinInfo;
            // The coin observer is attached, and play attempted, only for a logged-in user without
            // the new-user login dialog. Otherwise the observer is removed and the video paused.
            updateVideoPlayback(loginStatus != null && loginStatus.loggedIn
                    && accelerateType != CoinInfo.AccelerateType.LOGIN_AND_NEW_USER_SHOW_DIALOG);
        }

        //提前通知coinView刷新用户信息
        coinView.updateCoinView(coinInfo);
        // Before any non-SYNC info has arrived, nothing past the coin-view update applies.
        if (loginStatus == null) {
            return;
        }
        if (loginStatus.loggedIn) {
            if (accelerateType == CoinInfo.AccelerateType.LOGIN_AND_NEW_USER_SHOW_DIALOG) {
                // The login button confirms and keeps the video paused; playback waits for a later
                // state.
                playController.setOnLoginClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playController.confirm();
                        pauseCurrentVideo();
                    }
                });
                pauseCurrentVideo();
            } else if (accelerateType == CoinInfo.AccelerateType.OLD_USER_SHOW_TOAST) {
                // Old users get accelerate applied plus a toast, and only when an activity exists.
                coinView.obtainAccelerate(loginStatus.accelerate);
                if (activity != null) {
                    String aa = activity.getResources().getString(R.string.short_video_new_user_av);
                    ToastUtils.show(activity, aa);
                }
            } else if (accelerateType == CoinInfo.AccelerateType.NEW_USER_ACCELERATE_DIALOG) {
                // Confirms through the controller and keeps the video paused.
                playController.confirm();
                pauseCurrentVideo();
            } else if (accelerateType == CoinInfo.AccelerateType.NEW_USER_ACCELERATE) {
                int newUserCoin = ShortVideoConfig.getInstance().newUserCoin;
                // A positive configured bonus is credited, synced with flag 1 and followed by
                // accelerate; zero or less turns accelerate off.
                if (newUserCoin > 0) {
                    coinView.settleCoinReward(newUserCoin);
                    viewModel.syncUserCoin(coinView.getCurrentCoinNum(), 1);
                    coinView.obtainAccelerate(loginStatus.accelerate);
                } else {
                    coinView.obtainAccelerate(false);
                }
            } else if (accelerateType == CoinInfo.AccelerateType.ACCELERATE) {
                // Syncs the current coin count with flag 1, sets texts from config and applies
                // accelerate.
                viewModel.syncUserCoin(coinView.getCurrentCoinNum(), 1);
                coinView.setCoinTexts(ShortVideoConfig.getInstance().coinText, ShortVideoConfig.getInstance().speedText);
                coinView.obtainAccelerate(loginStatus.accelerate);
                // Hides the hand guide on the page on screen, because accelerate is now active.
                refreshCurrentTopView();
            } else {
                coinView.obtainAccelerate(loginStatus.accelerate);
            }
        } else {
            if (accelerateType == CoinInfo.AccelerateType.NO_LOGIN_SHOW_DIALOG) {
                // For a logged-out user needing login, the dialog button starts login with false,
                // and the video pauses until then.
                playController.setOnLoginClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewModel.startLogin(activity, false);
                    }
                });
                pauseCurrentVideo();
            } else {
                //如果是游戏加速失败的话，也需要播放视频
                if (activity != null && accelerateType == CoinInfo.AccelerateType.GAME_LOGIN_FAILED) {
                    // The failure toast is shown, but the video still plays, subject to
                    // playCurrentVideo's own guard.
                    String aa = activity.getResources().getString(R.string.short_video_game_login_failed);
                    ToastUtils.show(activity, aa);
                }
                playCurrentVideo();
            }
        }
        Log.i("ShortVideoUnideepinFrag", "updateLoginStat: " + accelerateType);
    }

    /**
     * 刷新当前页的顶部视图
     */
    private void refreshCurrentTopView() {
        // Only the holder on screen is touched; other pages keep their guide until rebound.
        TouchableHolder currentShowViewHolder = videoListView.getCurrentShowHolder();
        if (currentShowViewHolder == null) {
            return;
        }
        FrameLayout view = currentShowViewHolder.getContainer();
        if (view == null) {
            return;
        }
        int childCount = view.getChildCount();
        // Stops at the first top view, matching the at-most-one rule kept in onBindViewHolder.
        for (int i = 0; i < childCount; i++) {
            View child = view.getChildAt(i);
            if (child instanceof ShortVideoTopView) {
                ((ShortVideoTopView) child).hideHandGuide();
                break;
            }
        }
    }

    private void updateVideoPlayback(boolean playVideo) {

        Log.i("ShortVideoUnideepinFrag", "shortVideoStatusUpdate: " + playVideo );
        if (playVideo) {
            // Bound to the fragment lifecycle; LiveData ignores a repeat registration of the same
            // observer with the same owner, so repeated calls do not stack.
            videoListView.getShortVideoPlayStatus().observe(this, playStatusObserver);
        } else {
            // Once removed, player events no longer reach the coin view until a later state
            // re-attaches the observer.
            videoListView.getShortVideoPlayStatus().removeObserver(playStatusObserver);
        }

        if (playVideo) {
            playCurrentVideo();
        } else {
            pauseCurrentVideo();
        }
    }

    private void pauseCurrentVideo() {
        Log.i("ShortVideoUnideepinFrag", "pauseCurrentVideo: ");
        // The jump index is set to -1 before pausing, and playCurrentVideo sets it to 0 before
        // starting.
        videoListView.setJumpIndex(-1);
        videoListView.pausePlay();
    }

    private void playCurrentVideo() {
        // Playback stays blocked while any login or new-user dialog state is current, and while
        // the first quota status last seen is 1.
        if (loginStatus == null ||
                loginStatus.accelerateType == CoinInfo.AccelerateType.LOGIN_AND_NEW_USER_SHOW_DIALOG || loginStatus.accelerateType == CoinInfo.AccelerateType.NO_LOGIN_SHOW_DIALOG
                || loginStatus.accelerateType == CoinInfo.AccelerateType.NEW_USER_ACCELERATE_DIALOG || lastLoginType == 1) {
            //还没有加速时或者需要登录时
            return;
        }

        Log.i("ShortVideoUnideepinFrag", "playCurrentVideo: ");
        videoListView.setJumpIndex(0);
        videoListView.startPlay();
    }

    private void resumeCurrentVideo() {
        // Same guard as playCurrentVideo, but it resumes instead of restarting and does not touch
        // the jump index.
        if (loginStatus == null ||
                loginStatus.accelerateType == CoinInfo.AccelerateType.LOGIN_AND_NEW_USER_SHOW_DIALOG || loginStatus.accelerateType == CoinInfo.AccelerateType.NO_LOGIN_SHOW_DIALOG
                || loginStatus.accelerateType == CoinInfo.AccelerateType.NEW_USER_ACCELERATE_DIALOG || lastLoginType == 1) {
            //还没有加速时或者需要登录时
            return;
        }
        videoListView.resumePlay();
    }

    private void observeVideoList() {
        if (activity == null) {
            return;
        }
        // LOADING is set before subscribing, so the first non-empty response goes to setData and
        // an empty one becomes EMPTY.
        statusView.setStatus(ShortVideoPoisonStatusView.ViewStatus.LOADING);
        statusView.setRetryListener(this);

        listViewModel = ViewModelProviders.of(this).get(ShortVideoListViewModel.class);
        // Observed with the fragment's own lifecycle, unlike the view-bound observers in
        // observeViewModels.
        listViewModel.getFeeds(activity).observe(this, new Observer<List<ShortVideoItem>>() {

            @Override
            public void onChanged(@Nullable List<ShortVideoItem> shortVideoItems) {
                handleFeeds(shortVideoItems);
            }

            public void handleFeeds(@Nullable List<ShortVideoItem> shortVideoItems) {
                // The load-more footer is attached on the first response, or after an empty one.
                if (statusView.getCurrentStats() == ShortVideoPoisonStatusView.ViewStatus.LOADING || statusView.getCurrentStats() == ShortVideoPoisonStatusView.ViewStatus.EMPTY) {
                    loadMoreLayout.attachLoadMoreView();
                }
                // A second response arriving while still EMPTY with an empty list marks ERROR
                // first; a non-empty body then goes on to DONE below.
                if (statusView.getCurrentStats() == ShortVideoPoisonStatusView.ViewStatus.EMPTY && (videoListView.getData() == null || videoListView.getData().size() == 0)) {
                    statusView.setStatus(ShortVideoPoisonStatusView.ViewStatus.ERROR);
                }

                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                // An empty body ends whichever request was in flight: first load becomes EMPTY,
                // refresh clears its flag, and load-more cancels and clears its flag. The list is
                // left unchanged.
                if (shortVideoItems == null || shortVideoItems.size() == 0) {
                    if (statusView.getCurrentStats() == ShortVideoPoisonStatusView.ViewStatus.LOADING) {
                        statusView.setStatus(ShortVideoPoisonStatusView.ViewStatus.EMPTY);
                    } else if (refreshing) {
                        refreshing = false;
                        //应该出现没有数据了的情景
                    } else if (loadMoreLayout.isLoading() || loadingMore) {
                        loadMoreLayout.cancelLoading();
                        if (loadingMore) {
                            loadingMore = false;
                            //没有更多数据了
                        }
                    }
                    return;
                }

                // Appends when the footer is loading or a prefetch is pending. A footer-triggered
                // load moves one page forward after appending; a prefetch leaves the position
                // where it is.
                if (loadMoreLayout.isLoading() || loadingMore) {
                    //数据追加
                    videoListView.addData(shortVideoItems);
                    loadMoreLayout.cancelLoading();
                    if (loadingMore) {
                        loadingMore = false;
                    } else {
                        videoListView.scrollToPosition(videoListView.getCurrentShowPosition() + 1);
                    }
                } else {
                    // A refresh replaces the list and sets the jump index to 0; with neither flag
                    // set, this is the first fill.
                    if (refreshing) {
                        refreshing = false;
                        //顶部刷新
                        videoListView.setJumpIndex(0);
                        videoListView.refreshData(shortVideoItems);
                    } else {
                        //第一次加载
                        videoListView.setData(shortVideoItems);
                    }
                }
                // Reached only for a non-empty body, whichever path took it.
                statusView.setStatus(ShortVideoPoisonStatusView.ViewStatus.DONE);
            }

        });
    }

    private void setupCoinView() {
        // This local activity shadows the field inside the listener; onProgressClick reads the
        // field explicitly.
        final FragmentActivity activity = getActivity();
        coinView.setOnCoinListener(new ShortVideoCoinView.ShortVideoCoinListener() {

            @Override
            public void onBackClick() {
                if (activity != null) {
                    activity.finish();
                }
            }

            @Override
            public void onCoinPackageClick() {
                // Tapping the coin package starts login with true.
                viewModel.startLogin(activity, true);
            }

            @Override
            public void onWithdrawClick() {
                // Withdraw opens the web page with 0, while progress clicks pass quota index + 1;
                // example: the first quota, index 0, sends 1.
                viewModel.openWebForResult(activity, 0);
            }

            @Override
            public void onCoinCountChanged(long currentCoin) {
                viewModel.syncUserCoin(currentCoin, 0);
            }

            @Override
            public void onRewardClaimed(final float amount) {
                playController.showRewardDialog(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The reward is credited only when the dialog's button is clicked.
                        coinView.settleCoinReward(amount);
                    }
                }, amount);
            }

            @Override
            public void onProgressClick(ShortVideoConfig.ExchangeQuotaItem quota) {
                viewModel.openWebForResult(ShortVideoUnideepinFragment.this.activity, quota.getIndex() + 1);
            }

            @Override
            public void onVideoCompleted(ShortVideoConfig.ExchangeQuotaItem quota) {
                // Marks the quota, bumps the shared reward count by one and syncs a progress count
                // of 1.
                quota.markReceived();
                ShortVideoConfig.getInstance().rewardCount = ShortVideoConfig.getInstance().rewardCount + 1;
                viewModel.syncProgressVideoCount(1);
            }
        });
    }

    private void setupLoadMore() {
        loadMoreLayout.setFragment(this);
        loadMoreLayout.setLoadMoreListener(new ShortVideoPoisonLoadMoreLayout.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // Pull-to-refresh is turned off while more items load.
                requestVideoList();
                refreshLayout.setEnabled(false);
            }
        });
    }

    private void setupRefresh() {
        // Starts disabled; the refresh listener below only takes effect once the layout is
        // enabled.
        refreshLayout.setEnabled(false);

        refreshLayout.addRefreshListener(new ShortVideoSwipeRefreshLayout.RefreshListener() {

            @Override
            public void onRefresh() {
                //刷新
                refreshing = true;
                // The flag is set before requesting so handleFeeds replaces the list.
                requestVideoList();
            }

            @Override
            public void onPullProgress(View child, float progress, int refreshOffset) {
                //留给下拉刷新
            }

            @Override
            public void onStateChanged(View child, int refreshState) {
                //留给下拉刷新
            }
        });

        refreshLayout.setScaleChangeListener(new ShortVideoPoisonRefreshLayout.OnScaleChangeListener() {

            @Override
            public void onScaleChanged(float scale) {
                //留给下拉刷新
            }
        });
    }

    private void requestVideoList() {
        // Every kind of request goes through refresh(); the callers' flags decide how the response
        // is applied.
        listViewModel.refresh();
    }

    @Override
    protected void onVisibilityChanged(boolean isVisible) {
        // Becoming visible restarts through the guarded play path, and hiding always pauses.
        if (isVisible) {
            playCurrentVideo();
        } else {
            pauseCurrentVideo();
        }
    }

    @Override
    protected void lazyLoad() {
        //请求视频接口数据
        observeVideoList();
    }

    @Override
    public boolean isContentReady() {
        // Delegates to the list; it relies on onCreateView having set videoListView.
        return videoListView.isContentReady();
    }

    @Override
    public ShortVideoPoisonRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    @Override
    public View getContentView() {
        return videoListView.getContentView();
    }

    public void updateCoinNum() {
        // Pushes the coin view's current count with flag 0, the same flag used for live coin
        // changes.
        viewModel.syncUserCoin(coinView.getCurrentCoinNum(), 0);
    }

    public void onProgressResult(int resultCode) {
        Log.i("ShortVideoUnideepinFrag", "onProgressResult: " + resultCode);
        // Result code 20003 clears the shared config before the progress resync.
        if (resultCode == 20003) {
            //清空一些数据
            ShortVideoConfig.getInstance().reset();
        }
        viewModel.resyncProgressVideos(resultCode);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hidden maps to not visible, so showing the fragment again reapplies the play guard.
        onVisibilityChanged(!hidden);
    }

    @Override
    public void onRetry() {
        // Retry reloads both the feed and the user, so the play guard gets fresh state as well.
        listViewModel.requestFeeds();
        viewModel.refreshUser();
    }

    @Override
    public void onDestroy() {
        // Views and the controller are released only if they were ever created.
        if (videoListView != null) {
            videoListView.release();
        }
        if (coinView != null) {
            coinView.release();
        }
        if (playController != null) {
            playController.release();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume goes through the same login guard as play.
        resumeCurrentVideo();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause is unguarded, so leaving the screen always stops playback.
        pauseCurrentVideo();
    }
}
