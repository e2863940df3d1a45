/*
 * Drives the coin-earning overlay on the short-video screen. It shows a running coin counter with
 * a money figure derived from it, a countdown coin package that pays small rewards and a claimable
 * one, a timed speed boost, and a four-node progress guide built from ShortVideoConfig's exchange
 * quota list. A main-thread Handler runs a 10-second loop that refreshes the guide and plays one
 * coin-count animation per cycle. start() and pause() open and close that loop, and release()
 * drops every pending message and animator. A reward passes through the package animation, then
 * the flying coins, then addReward(), which restarts the loop. The host gets clicks and coin
 * changes through ShortVideoCoinListener, and must supply the list view that refreshProgress and
 * showHandAnim dereference.
 */
package com.sankuai.meituan.shortvideo.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sankuai.meituan.shortvideo.R;
import com.sankuai.meituan.shortvideo.config.ShortVideoConfig;
import com.sankuai.meituan.shortvideo.config.ShortVideoPrefs;
import com.sankuai.meituan.shortvideo.fragment.dialog.ShortVideoDialogHelper;
import com.sankuai.meituan.shortvideo.model.CoinInfo;
import com.sankuai.meituan.shortvideo.model.CoinState;
import com.sankuai.meituan.shortvideo.utils.DisplayUtils;
import com.sankuai.meituan.shortvideocore.MTVideoListView;
import com.sankuai.meituan.shortvideocore.adapter.holder.TouchableHolder;
import com.squareup.picasso.DiskCacheStrategy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoDrawableImageViewTarget;
import com.squareup.picasso.RequestListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 短视频赚金币上的View
 */
public class ShortVideoCoinView extends FrameLayout implements View.OnClickListener, CountdownView.CountdownListener {

  private static final String TAG = "ShortVideoCoinView";
  /**
   * Handler message codes. MESSAGE_PROGRESS repeats itself as the earning loop, MESSAGE_ACC
   * unlocks the boost, MESSAGE_ANIM_FINISH ends a package animation and MESSAGE_SETTLE hides the
   * boost UI once it expires.
   */
  private static final int MESSAGE_PROGRESS = 1;
  private static final int MESSAGE_ACC = 2;
  private static final int MESSAGE_ANIM_FINISH = 3;
  private static final int MESSAGE_SETTLE = 4;
  /**
   * Period of the earning loop in milliseconds. It matches the 10 000 ms coin animation, so each
   * cycle animates exactly one period of income.
   */
  private static final int TIME_PROGRESS = 10 * 1000;

  private ShortVideoCoinListener coinListener;
  /**
   * True while the package GIF is shown. start() returns early while it is set, and
   * MESSAGE_ANIM_FINISH clears it.
   */
  private boolean packageAnimating;

  private TextView coinCountText;
  private TextView coinYuanText;
  private View coinIcon;

  private ImageView coinPackageAnim;
  private TextView rewardGuide;
  private TextView rewardCountText;// 点击金币包之后 领取倒计时文案
  private ImageView coinPackage;
  private CountdownView countdownView;

  private TextView packageToast;
  private View packageToastCorner;
  private TextView coinSpeedText;
  private TextView coinLoginText;
  private TextView durationCountdownText;
  private ImageView accAnimView;
  private TextView accAnimText;
  private ImageView countdownBg;
  private ImageView countdownBgAnim;
  private ImageView coinPackageLogin;

  /**
   * Starts true, so nothing animates until start() is called. refreshProgress also checks it
   * before animating the bar.
   */
  private boolean paused = true;
  /**
   * Set after the first obtainAccelerate scheduling. Later calls then use the shorter next-boost
   * delay instead of the new or old user lock times.
   */
  private boolean hasNextAccelerate;
  /**
   * Gives two decimals and at least one integer digit, e.g. 0.5 becomes "0.50".
   */
  DecimalFormat decimalFormat = new DecimalFormat("#0.00");

  /**
   * Per-second income rate. It is replaced from ShortVideoConfig at the start of every coin cycle
   * and also scales both random reward formulas.
   */
  private float coinIncomeCount = 0.5f;
  /**
   * Exact running income as a double, used as the base of each displayed value. coinCount instead
   * accumulates rounded amounts and is what the listener receives.
   */
  private double incomeTotal;
  /**
   * Last value emitted by the running coin animator. onAnimationEnd banks it, including the
   * partial amount reached when the animator is cancelled.
   */
  private float animatedIncome;

  private ValueAnimator coinAnimator;
  private ValueAnimator durationAnimator;
  /**
   * 1 means no boost. startCoinAnim multiplies the cycle's income by it and restores it to 1 once
   * accelerateDuration has elapsed.
   */
  private int accelerateSpeed = 1;
  /**
   * Boost length in milliseconds, measured from accelerateStartTime. obtainAccelerate also adds it
   * to the next unlock delay.
   */
  private int accelerateDuration;
  private long accelerateStartTime;
  private float coinCount;
  private boolean accelerating;
  private View innerView;
  private View progressGuideContainer;
  private TextView progressSummary;
  private ImageView slideDownGuide;
  private View slideDownContainer;
  private MTVideoListView videoListView;
  private View progressGuideBg; //底部进度指引
  private List<ImageView> progressIcons;
  private List<ImageView> progressHands;
  private List<TextView> progressTexts;
  private ProgressBar progressBar;  //进度条
  private ValueAnimator progressAnimator; //当前使用的动画进度
  private HashMap<Integer, ObjectAnimator> progressAnimators = new HashMap<>();
  /**
   * Index of the quota node that refreshProgress stopped on. onVideoComplete and
   * onProgressItemClick read it afterwards.
   */
  private int currentIndex; //当前处理的索引
  /**
   * Bar value already committed. updateProgress only moves it forward, and animateProgress
   * animates from it and adds the final delta on end.
   */
  private int currentProgress; // 长度由index --》 长度 ， 目的是防止重复增长
  private ObjectAnimator handAnimator;
  /**
   * 当前动画的进度的处理
   */
  private int progressDelta;

  private ImageView withdrawDayImage;

  @SuppressLint("HandlerLeak")
  private final Handler uiHandler = new Handler() {
    @Override
    public void handleMessage(@NonNull Message msg) {
      super.handleMessage(msg);
      if (msg.what == MESSAGE_PROGRESS) {
        refreshProgress();
        // 金币循环获取
        startCoinAnim();
        // Removing before re-posting keeps exactly one pending loop message, even when start() has
        // just posted an immediate one.
        uiHandler.removeMessages(MESSAGE_PROGRESS);
        uiHandler.sendEmptyMessageDelayed(MESSAGE_PROGRESS, (long) (TIME_PROGRESS));
      } else if (msg.what == MESSAGE_ANIM_FINISH) {
        //金币包动画执行完
        Log.i(TAG, "MESSAGE_ANIM_FINISH: configSmallRewardLowerLimit = " + ShortVideoConfig.getInstance().smallRewardLowerLimit);
        Log.i(TAG, "MESSAGE_ANIM_FINISH: mCoinIncomeCount = " + coinIncomeCount);
        // Small reward = income rate × a random factor between the two config limits, truncated to
        // an integer. Example: rate 0.5, limits 10 and 20, random 0.5 gives 0.5 × 15 = 7.5, which
        // truncates to 7.
        int oneSecondCoinCount = (int) (coinIncomeCount *
            (double) (ShortVideoConfig.getInstance().smallRewardLowerLimit +
                (Math.random() *
                    (ShortVideoConfig.getInstance().smallRewardUpperLimit
                        - ShortVideoConfig.getInstance().smallRewardLowerLimit))
            ));
        // A result that truncates to 0 is raised to 0.01, so the guide always shows a positive
        // amount.
        float value = Math.max(oneSecondCoinCount, 0.01f);
        rewardGuide.setVisibility(View.VISIBLE);
        String str = value > 1 ? String.valueOf((int) value) : String.valueOf(value);
        rewardGuide.setText("+" + str);
        // The fly animation starts before packageAnimating is cleared. Its completion calls
        // addReward(), which calls start() again while the view is still running.
        animateCoinFly(value, false);
        showCoinPackageAnim(false);
      } else if (msg.what == MESSAGE_ACC) {
        Log.i(TAG, "handleMessage: obtain accelerate");
        //加速解锁
        ShortVideoPrefs.setAccelerateUnlocked(getContext(), true);
        accelerating = false;
      } else if (msg.what == MESSAGE_SETTLE) {
        setAccelerateVisible(false);
      }
    }
  };


  public ShortVideoCoinView(@NonNull Context context) {
    this(context, null);
  }

  public ShortVideoCoinView(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * The hidden-top-view preference is passed straight to setInnerVisible, where true hides the
   * inner view. The stored state therefore applies as soon as the view is built.
   */
  public ShortVideoCoinView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews();
    setInnerVisible(ShortVideoPrefs.isTopViewHidden(getContext()));
  }

  private void initViews() {
    LayoutInflater.from(getContext())
        .inflate(R.layout.shortvideo_core_view, this, true);
    findViewById(R.id.short_video_back).setOnClickListener(this);
    findViewById(R.id.short_video_withdraw).setOnClickListener(this);
    coinCountText = (TextView) findViewById(R.id.short_video_coin_count);
    coinYuanText = (TextView) findViewById(R.id.short_video_coin_yuan);
    coinIcon = findViewById(R.id.short_video_icon_coin);
    coinPackageAnim = (ImageView) findViewById(R.id.short_video_coin_package_anim);
    rewardGuide = (TextView) findViewById(R.id.short_video_reward_guide);
    rewardCountText = (TextView) findViewById(R.id.short_video_reward_count);
    rewardCountText.setText(getResources().getString(R.string.short_video_countdown_anim_count, 0));
    coinPackage = (ImageView) findViewById(R.id.short_video_coin_package);
    coinPackageLogin = (ImageView) findViewById(R.id.short_video_coin_package_login);
    countdownView = (CountdownView) findViewById(R.id.countdown_view);
    packageToast = (TextView) findViewById(R.id.short_video_coin_package_toast);
    packageToastCorner = findViewById(R.id.short_video_coin_package_toast_corn);
    coinSpeedText = (TextView) findViewById(R.id.short_video_coin_speed);
    coinLoginText = (TextView) findViewById(R.id.short_video_coin_login);
    durationCountdownText = (TextView) findViewById(R.id.short_video_coin_duration_countdown);
    accAnimView = (ImageView) findViewById(R.id.short_video_coin_acc_anim);
    accAnimText = (TextView) findViewById(R.id.short_video_coin_acc_anim_text);
    countdownBg = (ImageView) findViewById(R.id.short_video_coin_countdown_bg);
    countdownBgAnim = (ImageView) findViewById(R.id.short_video_coin_countdown_bg_anim);
    innerView = findViewById(R.id.short_video_coin_innner);
    initProgressGuide();
    initSlideDownGuide();
    initWithdrawView();
    // The claim targets stay disabled until onCountChanged reaches its ready value. The listeners
    // are attached anyway so enabling them is enough.
    coinPackageLogin.setEnabled(false);
    countdownView.setEnabled(false);
    rewardGuide.setEnabled(false);
    coinPackageLogin.setOnClickListener(this);
    coinPackage.setOnClickListener(this);
    rewardGuide.setOnClickListener(this);
    countdownView.setOnCountdownListener(this);
  }

  private void initWithdrawView() {
    withdrawDayImage = (ImageView) findViewById(R.id.short_video_withdrow_daybyday);
  }

  /**
   * Returns without any change when there is no state or image URL. Otherwise it loads the image,
   * shows it and forwards its clicks to the state's own listener.
   */
  public void updateWithdrawInfo(CoinState coinState) {
    if (coinState == null || TextUtils.isEmpty(coinState.getImageUrl())) {
      return;
    }
    String url = coinState.getImageUrl();
    DisplayUtils.loadImage(getContext(), url, withdrawDayImage);
    withdrawDayImage.setVisibility(VISIBLE);
    withdrawDayImage.setOnClickListener(coinState.getOnClickListener());
  }

  private void initSlideDownGuide() {
    slideDownContainer = findViewById(R.id.guide_slide_down_container);
    slideDownGuide = (ImageView) findViewById(R.id.guide_slide_down);
  }

  public void showSlideDownAnim() {
    if (ShortVideoConfig.getInstance().shouldShowSlideDownGuide()) {
      // The guide state is reset before showing, so the config decides whether a later call shows
      // the guide again.
      ShortVideoConfig.getInstance().slideDownGuideState = 0; //更新状态
      slideDownContainer.setVisibility(View.VISIBLE);
      slideDownGuide.setVisibility(View.VISIBLE);
      Log.i(TAG, "showSlideDownAnim: ");
      DisplayUtils.loadImage(getContext(), "https://images.example/guide/28cb461524b6cf116b1ad0387850397f177386.gif", slideDownGuide);
    }
  }

  public void hideSlideDownAnim() {
    Log.i(TAG, "hideSlideDownAnim: ");
    slideDownContainer.setVisibility(View.GONE);
    slideDownGuide.setVisibility(View.GONE);
  }

  private void initProgressGuide() {
    progressGuideContainer = findViewById(R.id.progress_guide_container);
    // The whole guide starts hidden. refreshProgress shows it only while some quota node is still
    // claimable or waiting.
    progressGuideContainer.setVisibility(View.GONE);
    progressGuideBg = findViewById(R.id.progress_guide_container_bg);
    progressBar = (ProgressBar) findViewById(R.id.progress_guide_progress);
    ImageView progress_guide_img1 = (ImageView) findViewById(R.id.progress_guide_img1);
    ImageView progress_guide_img2 = (ImageView) findViewById(R.id.progress_guide_img2);
    ImageView progress_guide_img3 = (ImageView) findViewById(R.id.progress_guide_img3);
    ImageView progress_guide_img4 = (ImageView) findViewById(R.id.progress_guide_img4);
    // Icon clicks map to node indices 0 to 3 in onClick, in the order the icons are added to
    // progressIcons below.
    progress_guide_img1.setOnClickListener(this);
    progress_guide_img2.setOnClickListener(this);
    progress_guide_img3.setOnClickListener(this);
    progress_guide_img4.setOnClickListener(this);
    // Giving the overlay a click listener makes it take taps meant for the video list. onClick has
    // no branch for its id, so those taps do nothing else.
    progressGuideBg.setOnClickListener(this);
    progressIcons = new ArrayList<>();
    progressIcons.add(progress_guide_img1);
    progressIcons.add(progress_guide_img2);
    progressIcons.add(progress_guide_img3);
    progressIcons.add(progress_guide_img4);

    TextView progress_guide_txt_1 = (TextView) findViewById(R.id.progress_guide_txt_1);
    TextView progress_guide_txt_2 = (TextView) findViewById(R.id.progress_guide_txt_2);
    TextView progress_guide_txt_3 = (TextView) findViewById(R.id.progress_guide_txt_3);
    TextView progress_guide_txt_4 = (TextView) findViewById(R.id.progress_guide_txt_4);
    progressTexts = new ArrayList<>();
    progressTexts.add(progress_guide_txt_1);
    progressTexts.add(progress_guide_txt_2);
    progressTexts.add(progress_guide_txt_3);
    progressTexts.add(progress_guide_txt_4);
    progressSummary = (TextView) findViewById(R.id.progress_guide_hand_summary);

    ImageView progress_guide_hand_1 = (ImageView) findViewById(R.id.progress_guide_hand_1);
    ImageView progress_guide_hand_2 = (ImageView) findViewById(R.id.progress_guide_hand_2);
    ImageView progress_guide_hand_3 = (ImageView) findViewById(R.id.progress_guide_hand_3);
    ImageView progress_guide_hand_4 = (ImageView) findViewById(R.id.progress_guide_hand_4);
    progressHands = new ArrayList<>();
    progressHands.add(progress_guide_hand_1);
    progressHands.add(progress_guide_hand_2);
    progressHands.add(progress_guide_hand_3);
    progressHands.add(progress_guide_hand_4);
  }

  /**
   * Clears the hint layer (overlay, summary, every node text and hand) but leaves icons and the
   * bar alone. Callers then show only the parts they need.
   */
  private void hideProgressGuide() {
    progressGuideBg.setVisibility(View.GONE);
    progressSummary.setVisibility(View.GONE);
    for (View textView : progressTexts) {
      textView.setVisibility(View.GONE);
    }
    for (View progressHand : progressHands) {
      progressHand.setVisibility(View.GONE);
    }
  }


  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.short_video_back) {
      if (coinListener != null) {
        coinListener.onBackClick();
      }
    } else if (v.getId() == R.id.short_video_coin_package) {
      if (coinListener != null) {
        coinListener.onCoinPackageClick();
      }
    } else if (v.getId() == R.id.short_video_withdraw) { //提金币
      if (coinListener != null) {
        coinListener.onWithdrawClick();
      }
    } else if (v.getId() == R.id.short_video_coin_package_login//金币包已登录，准备好提取了
        || v.getId() == R.id.countdown_view
        || v.getId() == R.id.short_video_reward_guide) { //提取红包，展示奖励金币个数动画
      ShortVideoDialogHelper.onRewardClaimed();
      //不能再点了
      coinPackageLogin.setEnabled(false);
      countdownView.setEnabled(false);
      rewardGuide.setEnabled(false);
      rewardGuide.setVisibility(View.GONE);
      // Same formula as the small reward but with the claim limits, and again truncated to an
      // integer and floored at 0.01. The amount goes to the listener; this view does not add it.
      float oneSecondCoinCount = (int) (coinIncomeCount *
          (double) (ShortVideoConfig.getInstance().rewardLowerLimit +
              (Math.random() *
                  (ShortVideoConfig.getInstance().rewardUpperLimit
                      - ShortVideoConfig.getInstance().rewardLowerLimit))
          ));
      float value = Math.max(oneSecondCoinCount, 0.01f);
      if (coinListener != null) {
        coinListener.onRewardClaimed(value);
      }
    } else if (v.getId() == R.id.progress_guide_img1) {
      onProgressItemClick(0);
    } else if (v.getId() == R.id.progress_guide_img2) {
      onProgressItemClick(1);
    } else if (v.getId() == R.id.progress_guide_img3) {
      onProgressItemClick(2);
    } else if (v.getId() == R.id.progress_guide_img4) {
      onProgressItemClick(3);
    }
  }

  /**
   * 进度条点击事件
   *
   * @param index
   */
  private void onProgressItemClick(int index) {
    // 首先判别是否在区间内，再判别状态，依据index，在对应区间内分别处理
    List<ShortVideoConfig.ExchangeQuotaItem> exchangeQuotas = ShortVideoConfig.getInstance().exchangeQuotas;
    if (exchangeQuotas != null && exchangeQuotas.size() > index) {
      ShortVideoConfig.ExchangeQuotaItem exchangeQuotaItem = exchangeQuotas.get(index);
      if (exchangeQuotaItem.isClaimable()) { //待领取，点击去领取
        openRewardDialog(index);
        if (coinListener != null) {
          coinListener.onProgressClick(exchangeQuotaItem);
        }
      } else if (exchangeQuotaItem.isWaiting()) { //未完成
        // Only the last node, and only while refreshProgress stopped on it, reports a waiting
        // click to the listener. Every other waiting node just shows its remaining-video hint.
        if (currentIndex == index && currentIndex == 3) {  //最后一个
          if (coinListener != null) {
            coinListener.onProgressClick(exchangeQuotaItem);
          }
        } else {//闪烁
          TextView textView = progressTexts.get(index);
          boolean isDisplayed = textView.getVisibility() == View.VISIBLE;
          textView.setVisibility(View.VISIBLE);
          updateProgressText(index, exchangeQuotaItem);
          // A hint that was already visible stays up. One that was hidden disappears after 600 ms,
          // so a tap gives a short flash.
          if (!isDisplayed) {
            postDelayed(new Runnable() {
              @Override
              public void run() {
                textView.setVisibility(View.GONE);
              }
            }, 600L);
          }
        }
      }
      Log.i(TAG, "showProgressAnim: onclick = " + index);
    } else {
      if (coinListener != null) {
        coinListener.onWithdrawClick();
      }
    }

  }

  /**
   * Example: speed 2 and lastTime 30 give a 30 000 ms boost. MESSAGE_SETTLE hides the UI at that
   * time, and the next coin cycle after it resets the speed to 1.
   */
  public void startAccelerate(final int speed, final int lastTime) {
    coinSpeedText.setText(buildSpeedText(speed));
    setAccelerateVisible(true);
    accelerateSpeed = speed;
    accelerateDuration = lastTime * 1000;
    accelerateStartTime = System.currentTimeMillis();
    uiHandler.sendEmptyMessageDelayed(MESSAGE_SETTLE, accelerateDuration);
    startAccelerateCountdown(lastTime, accelerateDuration);
    // Cancelling fires the animator's end callback, which banks the partial income at the old
    // speed. start() then begins a fresh cycle at the new speed.
    if (!paused && coinAnimator != null) {
      coinAnimator.cancel();
      start();
    }
  }

  private void setAccelerateVisible(boolean visible) {
    if (visible) {
      coinSpeedText.setVisibility(View.VISIBLE);
      durationCountdownText.setVisibility(View.VISIBLE);
      countdownBg.setVisibility(View.VISIBLE);
      accAnimView.setVisibility(View.VISIBLE);
      accAnimText.setVisibility(View.VISIBLE);
      countdownBgAnim.setVisibility(View.VISIBLE);
      // The GIF layer is kept faint at 10% alpha over the countdown background.
      countdownBgAnim.setAlpha(0.1f);
      Picasso.k(getContext())
          .d("https://images.example/guide/fd614aa5d6f087dbe0f64f9028df225528763.gif")
          .a(DiskCacheStrategy.SOURCE).a(new RequestListener<Object, Drawable>() {
        @Override
        public boolean a(Drawable drawable, Object o, boolean b, boolean b1) {
          return false;
        }

        @Override
        public boolean a(Exception e, Object o, boolean b) {
          return false;
        }
      })
          .a(new PicassoDrawableImageViewTarget(countdownBgAnim));
    } else {
      // INVISIBLE rather than GONE keeps the layout positions of the neighbouring views stable.
      coinSpeedText.setVisibility(View.INVISIBLE);
      durationCountdownText.setVisibility(View.INVISIBLE);
      accAnimView.setVisibility(View.INVISIBLE);
      accAnimText.setVisibility(View.INVISIBLE);
      countdownBg.setVisibility(View.INVISIBLE);
      countdownBgAnim.setVisibility(View.INVISIBLE);
    }
  }

  private void startAccelerateCountdown(int lastTime, int durationMs) {
    //加速文本
    DisplayUtils.loadImage(getContext(), "https://images.example/guide/95c04534e26e563058b8af4d5040ce0640181.gif", accAnimView);
    // Counts whole seconds linearly from lastTime down to 0 across the boost duration, in step
    // with the MESSAGE_SETTLE timer.
    durationAnimator = ValueAnimator.ofInt(lastTime, 0);
    durationAnimator.setDuration(durationMs);
    durationAnimator.setInterpolator(new LinearInterpolator());
    durationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        int value = (int) animation.getAnimatedValue();
        durationCountdownText.setText(value + "秒");
      }
    });
    durationAnimator.start();
  }

  /**
   * The prefix and the " x N" suffix get separate colors, and only the suffix is sized at 12 dp,
   * converted to pixels for the span.
   */
  private SpannableString buildSpeedText(int speed) {
    String speedText = " x " + speed;
    SpannableString spannableString = new SpannableString("收益速度" + speedText);
    Resources resources = getContext().getResources();
    spannableString.setSpan(new ForegroundColorSpan(resources.getColor(R.color.txt_short_video_white_70)), 0, "收益速度".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    spannableString.setSpan(new ForegroundColorSpan(resources.getColor(R.color.short_video_speed_text)), "收益速度".length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    spannableString.setSpan(new AbsoluteSizeSpan(DisplayUtils.dp2px(getContext(), 12.0f)), "收益速度".length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    return spannableString;
  }

  public void setOnCoinListener(ShortVideoCoinListener coinListener) {
    this.coinListener = coinListener;
  }

  /**
   * Logged in: a positive count replaces the local totals, and the delayed coins are taken out of
   * the base that the animation grows from. Logged out: the countdown and boost UI stop and
   * default texts are shown.
   */
  public void updateCoinView(CoinInfo coinInfo) {
    boolean login = coinInfo.loggedIn;
    Resources resources = getContext().getResources();
    if (login) {
      coinPackage.setVisibility(View.INVISIBLE);
      coinPackageLogin.setVisibility(View.VISIBLE);
      if (coinInfo.coinCount > 0) {
        coinCount = coinInfo.coinCount;
        // Example: a count of 1000 with 40 delayed coins displays 960, and later cycles animate
        // upward from 960.
        incomeTotal = this.coinCount - coinInfo.delayedCoin;
        updateCoinText(incomeTotal);
      }
      Log.i(TAG, "updateView: ");
      // The boost UI is hidden only when no boost is running, so an active boost survives a
      // refresh.
      if (accelerateSpeed == 1) {
        setAccelerateVisible(false);
        coinSpeedText.setTextSize(12);
      }
      coinLoginText.setVisibility(View.INVISIBLE);
    } else {
      coinPackage.setVisibility(View.VISIBLE);
      coinPackageLogin.setVisibility(View.INVISIBLE);
      countdownView.stop();
      setAccelerateVisible(false);//隐藏加速的布局
      coinLoginText.setVisibility(View.VISIBLE);
      coinSpeedText.setTextSize(10);
      setCoinTexts(resources.getText(R.string.short_video_default_coin_count), resources.getText(R.string.short_video_default_yuan));
    }
  }

  /**
   * Marks the view as running even while the package GIF plays. The reward chain then resumes the
   * loop by calling start() from addReward().
   */
  public void start() {
    Log.i(TAG, "start: ");
    paused = false;
    if (packageAnimating) {
      return;
    }
    if (coinAnimator != null) {
      coinAnimator.cancel();
    }
    countdownView.start();
    rewardCountText.setVisibility(View.VISIBLE);
    //获取金币动画
    uiHandler.removeMessages(MESSAGE_PROGRESS);
    // Posted without delay, so the first refresh and coin cycle run right away instead of after 10
    // s.
    uiHandler.sendEmptyMessage(MESSAGE_PROGRESS);
  }

  /**
   * Leaves MESSAGE_ACC and MESSAGE_SETTLE pending, so an unlock or boost expiry still happens
   * while paused.
   */
  public void pause() {
    Log.i(TAG, "pause: ");
    paused = true;
    if (coinAnimator != null) {
      // Cancelling fires onAnimationEnd, so the income animated so far is kept in coinCount and
      // incomeTotal.
      coinAnimator.cancel();
    }
    if (progressAnimator != null && progressAnimator.isRunning()) {
      progressAnimator.cancel();
    }
    countdownView.stop();
    uiHandler.removeMessages(MESSAGE_PROGRESS);
  }


  /**
   * Resets the rotation of every icon that has had a shake animator and cancels each one. The map
   * keeps its entries, and they are replaced when a node shakes again.
   */
  private void cancelProgressAnimators() {
    Iterator<Map.Entry<Integer, ObjectAnimator>> iterator = progressAnimators.entrySet().iterator();
    while (iterator.hasNext()) {
      Map.Entry<Integer, ObjectAnimator> entry = iterator.next();
      Integer index = entry.getKey();
      ObjectAnimator animator = entry.getValue();
      if (index != null) {
        progressIcons.get(index).setRotation(0);
      }
      if (animator != null) {
        animator.cancel();
      }
    }
  }


  /**
   * 是否有待领取或未完成的节点
   *
   * @return
   */
  private boolean hasClaimable(List<ShortVideoConfig.ExchangeQuotaItem> exchangeQuotas) {
    if (exchangeQuotas == null) {
      return false;
    }
    if (exchangeQuotas.size() == 0) {
      return false;
    }
    boolean hasClaimable = false;
    Iterator<ShortVideoConfig.ExchangeQuotaItem> iterator = exchangeQuotas.iterator();
    while (iterator.hasNext()) {
      ShortVideoConfig.ExchangeQuotaItem item = iterator.next();
      if (item.isClaimable() || item.isWaiting()) {
        hasClaimable = true;
      }
    }
    return hasClaimable;
  }

  /**
   * 除最后一个外是否有待领取或未完成的节点
   *
   * @param exchangeQuotas
   * @return
   */
  private boolean hasClaimableBeforeLast(List<ShortVideoConfig.ExchangeQuotaItem> exchangeQuotas) {
    final int size = exchangeQuotas.size();
    boolean hasClaimableBeforeLast = false;
    for (int i = 0; i < size - 1; i++) {
      ShortVideoConfig.ExchangeQuotaItem quotaItem = exchangeQuotas.get(i);
      if (quotaItem.isClaimable() || quotaItem.isWaiting()) {
        hasClaimableBeforeLast = true;
      }
    }
    return hasClaimableBeforeLast;
  }


  /**
   * 已领取
   *
   * @param index
   */
  private void markProgressReceived(int index) {
    ObjectAnimator animatorLast = progressAnimators.get(index);
    if (animatorLast != null) {
      animatorLast.cancel();
    }
    ImageView currImageView = progressIcons.get(index);
    currImageView.setImageDrawable(getResources().getDrawable(R.drawable.short_video_progress_guide_received));
    currImageView.setRotation(0);
  }

  /**
   * 进度条的更新
   *
   * @param endLength
   */
  private void updateProgress(int endLength) {
    if (currentProgress < endLength) {
      progressBar.setProgress(endLength);
      currentProgress = endLength;
    }
  }

  /**
   * 视频播放完成回调
   */
  public void onVideoComplete() {
    List<ShortVideoConfig.ExchangeQuotaItem> exchangeQuotas = ShortVideoConfig.getInstance().exchangeQuotas;
    if (exchangeQuotas == null || exchangeQuotas.size() <= currentIndex) {
      return;
    }
    if (!hasClaimable(exchangeQuotas)) { //都领取完了
      return;
    }
    if (!hasClaimableBeforeLast(exchangeQuotas)) { //最后的奖励
      return;
    }
    Log.i(TAG, "videoComplete: ");
    if (coinListener != null) {
      coinListener.onVideoCompleted(exchangeQuotas.get(currentIndex));
    }
  }

  /**
   * 每隔10s 刷新进度ui
   */
  public void refreshProgress() {
    if (progressAnimator != null && progressAnimator.isRunning()) {
      return;
    }
    // Stops every icon shake before the node states are walked again. showHandAnim restarts the
    // shake for claimable nodes.
    cancelProgressAnimators();

    List<ShortVideoConfig.ExchangeQuotaItem> exchangeQuotas = ShortVideoConfig.getInstance().exchangeQuotas;
    if (!hasClaimable(exchangeQuotas)) { //都没有可领取的
      progressGuideContainer.setVisibility(View.GONE);
      return;
    }
    progressGuideContainer.setVisibility(View.VISIBLE);

    hideProgressGuide();

    boolean hasClaimableBeforeLast = hasClaimableBeforeLast(exchangeQuotas);
    //前三个隐藏进度条
    if (!hasClaimableBeforeLast) {  //前三个进度都已完成
      // Once only the last node is left, the first three nodes, the summary and the bar are
      // hidden, and only the last node's text stays.
      for (int i = 0; i < 3; i++) {
        progressIcons.get(i).setVisibility(View.GONE);
        progressTexts.get(i).setVisibility(View.GONE);
        progressHands.get(i).setVisibility(View.GONE);
      }
      progressSummary.setVisibility(View.GONE);
      progressBar.setVisibility(View.GONE);
    }
    //处理最后一个的可领取数据
    final int size = exchangeQuotas.size();
    if (!hasClaimableBeforeLast) {
      ShortVideoConfig.ExchangeQuotaItem item = exchangeQuotas.get(3);
      progressTexts.get(3).setVisibility(View.VISIBLE);
      updateProgressText(3, item);
    }
    if (size > 3) {
      ShortVideoConfig.ExchangeQuotaItem quotaItem = exchangeQuotas.get(3);
      if (quotaItem.isReceived() || quotaItem.isWithdrawn()) { //已领取或已提现的隐藏
        progressIcons.get(3).setVisibility(View.GONE);
      }
    }
    // The walk goes through nodes in order. Received or withdrawn nodes advance the bar to their
    // node length. A claimable node starts the hand hint and advances the bar. The first waiting
    // node sets the bar inside its segment and stops the walk.
    currentIndex = 0;
    int lastNodMaxLength = 0; //上一节点的长度
    int segmentedSize = 0; //当前节点每段的长度
    for (int index = 0; index < size; index++) {
      ShortVideoConfig.ExchangeQuotaItem objectItem = exchangeQuotas.get(index);
      int exchangeQuotaMaxLength = objectItem.getMaxLength(); //每个节点的最大长度
      currentIndex = index;
      if (objectItem.isReceived() || objectItem.isWithdrawn()) {  //已领取或已提现
        if (index == 3) { //隐藏最后一个
          progressIcons.get(index).setVisibility(View.GONE);
        } else {
          markProgressReceived(currentIndex);
        }
        Log.i(TAG, "showProgressAnim 已领取 更新进度: " + objectItem.getNodeLength());
        updateProgress(objectItem.getNodeLength());
      } else if (objectItem.isClaimable()) { //待领取
        showHandAnim(objectItem);
        Log.i(TAG, "showProgressAnim 待领取 更新进度: " + objectItem.getNodeLength());
        updateProgress(objectItem.getNodeLength());
        // A claimable first node ends the refresh here: its hand hint and overlay are the only
        // thing shown, and no bar animation starts.
        if (index == 0) { //待领取，直接return
          return;
        }
      } else if (objectItem.isWaiting()) { //等待数量变化
        int quotaSegmentCount = objectItem.getSegmentCount(); //收益分段数
        int quotaIncomeIndex = objectItem.getIncomeIndex(); //当前节点已完成的任务数
        // The last node, or a node with no segments, only updates its text. It has no segment to
        // animate.
        if (index == 3 || quotaSegmentCount <= 0) { //处理弹窗即可
          updateProgressText(index, objectItem);
          return;
        }
        // Segment size = remaining length ÷ segment count, rounded up. Example: previous node
        // length 30, max length 60 and 3 segments give 10. With 1 task done the bar is set to 40.
        segmentedSize = (int) Math.ceil((exchangeQuotaMaxLength - lastNodMaxLength) / (quotaSegmentCount * 1.0f));//得出需要处理的段落大小
        if (quotaSegmentCount > 0) {
          //更新wait的位置和状态
          updateProgress((quotaIncomeIndex) * segmentedSize + lastNodMaxLength);
        }
        break;
      }
      Log.i(TAG, "showProgressAnim: 对last进行赋值 = "+index);
      // Only nodes that do not stop the walk reach this line, so it holds the node length of the
      // last finished node before the waiting one.
      lastNodMaxLength = objectItem.getNodeLength();
    }
    //遍历结束后，才是真正处理
    Log.i(TAG, "showProgressAnim: currentProcessIndex = " + currentIndex);
    // If the walk never met a waiting node, currentIndex is the last index and segmentedSize is 0,
    // so the code below returns before animating.
    ShortVideoConfig.ExchangeQuotaItem quotaItem = exchangeQuotas.get(currentIndex);
    int quotaIncomeIndex = quotaItem.getIncomeIndex();
    updateProgressText(currentIndex, quotaItem);

    if (paused) { //暂停不动画
      return;
    }
    // Target is the end of the next segment. Continuing the example, 2 × 10 + 30 = 50. If the bar
    // is already at 50 or beyond, nothing animates.
    int targetEndValue = (quotaIncomeIndex + 1) * segmentedSize + lastNodMaxLength;
    boolean endValueInv = targetEndValue <= currentProgress;//进度条目标值< 当前的进度值，不需要处理
    Log.i(TAG, "showProgressAnim: mCurrentProgressing = " + currentProgress + " --> targetEndValue = " + targetEndValue);
    Log.i(TAG, "showProgressAnim: segmentedSize = " + segmentedSize);
    Log.i(TAG, "showProgressAnim: guideIncomeIndex = " + quotaIncomeIndex);
    Log.i(TAG, "showProgressAnim: lastNodMaxLength = " + lastNodMaxLength);
    if (segmentedSize <= 0 || endValueInv) {
      Log.i(TAG, "showProgressAnim: endValue <= 0 || endValueInv currentIndex = " + currentIndex);
      return;
    }
    TouchableHolder currentShowHolder = videoListView.getCurrentShowHolder();
    if (currentShowHolder == null) {
      return;
    }
    // The adapter position, minus any header views, is passed to animateProgress as its duration
    // in milliseconds. Position 0 makes that call return without animating.
    int position = currentShowHolder.getPosition();
    int headerViewCount = currentShowHolder.getHeaderViewCount();
    if (headerViewCount > 0) {
      position = position - headerViewCount;
    }
    animateProgress(quotaItem, targetEndValue, position);
  }

  /**
   * 红包弹窗展示
   *
   * @param index
   */
  private void showRewardDialog(int index) {
    if (index == 0) {
      ShortVideoDialogHelper.showRewardDialog(3);
    } else if (index == 1) {
      ShortVideoDialogHelper.showRewardDialog(5);
    } else if (index == 2) {
      ShortVideoDialogHelper.showRewardDialog(7);
    } else if (index == 3) {
      ShortVideoDialogHelper.showRewardDialog(9);
    }
  }

  /**
   * 打开红包弹窗
   *
   * @param index
   */
  private void openRewardDialog(int index) {
    if (index == 0) {
      ShortVideoDialogHelper.openRewardDialog(3);
    } else if (index == 1) {
      ShortVideoDialogHelper.openRewardDialog(5);
    } else if (index == 2) {
      ShortVideoDialogHelper.openRewardDialog(7);
    } else if (index == 3) {
      ShortVideoDialogHelper.openRewardDialog(9);
    }
  }

  /**
   * 进度条增长动画
   *
   * @param item
   * @param endValue
   * @param duration
   */
  private void animateProgress(final ShortVideoConfig.ExchangeQuotaItem item, final int endValue, int duration) {
    if (duration <= 0) {
      return;
    }
    final ValueAnimator valueAnimator = ValueAnimator.ofInt(0, endValue - currentProgress);
    valueAnimator.setDuration(duration);
    valueAnimator.setInterpolator(new LinearInterpolator());
    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        progressDelta = (int) animation.getAnimatedValue();
        progressBar.setProgress(currentProgress + progressDelta);
      }
    });
    valueAnimator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        currentProgress = currentProgress + progressDelta;
        int targetLength = 0;
        // Multi-segment nodes count as reached at the segment end value; a single-segment node has
        // to reach its full max length.
        if (item.getSegmentCount() > 1) {
          targetLength = endValue;
        } else {
          targetLength = item.getMaxLength();
        }
        Log.i(TAG, "showProgressAnim: onAnimationEnd mCurrentProgressing = " + currentProgress + " -->targetLength" + targetLength);
        //已增长
        if ((item.getIncomeIndex() < item.getSegmentCount())) {
          if (currentProgress >= targetLength - 3) {
            //只处理节点
            Log.i(TAG, "showProgressAnim onAnimationEnd: 增长 IncomeIndex = " + item.getIncomeIndex() + " -->targetSegmentCount" + item.getSegmentCount());
            valueAnimator.removeAllUpdateListeners();
            valueAnimator.removeAllListeners();
            return;
          }
        }
        //已到达
        if (currentProgress >= targetLength) {
          Log.i(TAG, "showProgressAnim onAnimationEnd: 达成 IncomeIndex = " + item.getIncomeIndex() + " -->targetSegmentCount" + item.getSegmentCount());
          showHandAnim(item); //播放手指动画
        }
        // Listeners are detached so this one-shot animator holds no references once it is done.
        valueAnimator.removeAllUpdateListeners();
        valueAnimator.removeAllListeners();
      }
    });
    progressAnimator = valueAnimator;
    valueAnimator.start();
  }


  /**
   * The last node gets fixed messages, or hides once received or withdrawn. The first node shows
   * segments minus completed, e.g. 5 − 2 = 3 videos. Middle nodes show the target count minus
   * watched videos when waiting, otherwise the remaining segments. The number is colored through
   * an HTML font tag.
   */
  private void updateProgressText(int index, ShortVideoConfig.ExchangeQuotaItem item) {
    TextView textView = progressTexts.get(index);
    textView.setVisibility(View.VISIBLE);
    if (index == 3) { //特殊处理
      if (item.isClaimable()) { //已完成，待领取
        textView.setText("查收现金奖励");
      } else if (item.isWaiting()) { //下次再看
        textView.setText("明日登录领现金");
      } else { //已提现、已领取
        textView.setVisibility(View.GONE);
      }
    } else if (index > 0) {
      int leftSegmentCount = item.getSegmentCount() - item.getIncomeIndex();
      String info = "再看完<font color = '#FC3D36'>" + (item.isWaiting() ? (item.getTargetVideoCount() - ShortVideoConfig.getInstance().watchedVideoCount) : leftSegmentCount) + "</font>个视频";
      textView.setText(Html.fromHtml(info));
    } else {//第一个
      String videoLeftCount = "看完<font color = '#FC3D36'>" + (item.getSegmentCount() - item.getIncomeIndex()) + "</font>个视频";
      textView.setText(Html.fromHtml(videoLeftCount));
    }
  }

  /**
   * 手指晃动两下
   */
  private void showHandAnim(ShortVideoConfig.ExchangeQuotaItem item) {
    // For the last node only the claimable state continues. Waiting, received and withdrawn last
    // nodes get no hint.
    if (item.getIndex() == 3//最后一个奖励
        && (item.isWaiting() || item.isWithdrawn() || item.isReceived())) {//未完成、已领取、已提现，不处理
      return;
    }
    showRewardDialog(item.getIndex());
    hideProgressGuide();
    // The first node also locks list scrolling and shows the overlay with its summary.
    if (item.getIndex() == 0) {
      videoListView.lockScroll();
      progressGuideBg.setVisibility(View.VISIBLE);
      progressSummary.setVisibility(View.VISIBLE);
    }

    // Only one hand bobs at a time. The previous one is cancelled before this node's hand starts.
    if (handAnimator != null) {
      handAnimator.cancel();
    }
    ImageView handView = progressHands.get(item.getIndex());
    handView.setVisibility(View.VISIBLE);
    // Bobs 10 px up and down, 200 ms each way, reversing forever until cancelled.
    handAnimator = ObjectAnimator.ofFloat(handView, "translationY", new float[]{-10, 10});
    handAnimator.setDuration(200);
    handAnimator.setRepeatMode(ValueAnimator.REVERSE);
    handAnimator.setRepeatCount(ValueAnimator.INFINITE);
    handAnimator.start();

    // A claimable last node shows only the hand; its icon does not shake.
    if (item.getIndex() == 3
        && item.isClaimable()) {//待领取
      return;
    }
    ImageView imageView = progressIcons.get(item.getIndex());
    item.setAnimState(1);
    //摇晃三角形
    ObjectAnimator animatorLast = progressAnimators.get(item.getIndex());
    if (animatorLast != null) {
      animatorLast.cancel();
    }
    // Rocks the icon between −15° and +15° forever. The animator is stored by node index so that
    // markProgressReceived and cancelProgressAnimators can stop it.
    ObjectAnimator animator = ObjectAnimator.ofFloat(imageView, "rotation", new float[]{-15, 15});
    animator.setDuration(200);
    animator.setRepeatMode(ValueAnimator.REVERSE);
    animator.setRepeatCount(ValueAnimator.INFINITE);
    animator.start();
    progressAnimators.put(item.getIndex(), animator);
  }

  /**
   * One earning cycle. It first expires an elapsed boost, then animates income from 0 to rate × 10
   * s × speed over 10 s. Example: rate 0.5 and speed 2 animate 0 to 10.
   */
  private void startCoinAnim() {
    //判断加速时间是否结束，恢复速度
    if ((System.currentTimeMillis() - accelerateStartTime > accelerateDuration)
        && (accelerateSpeed != 1)) {  //加速部分停止执行
      setAccelerateVisible(false);
      Log.i(TAG, "showCoinAnim: ");
      accelerateSpeed = 1;
      accelerateDuration = 0;
    }
    //更新收益数
    coinIncomeCount = ShortVideoConfig.getInstance().getIncomeSpeed(incomeTotal);
    coinAnimator = ValueAnimator.ofFloat(0, coinIncomeCount * 10 *
        accelerateSpeed);
    coinAnimator.setDuration(10 * 1000);
    coinAnimator.setInterpolator(new LinearInterpolator());
    coinAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        float income = (float) animation.getAnimatedValue();
        animatedIncome = income;
        // The display is the exact base plus the animated part, so it climbs smoothly inside the
        // cycle.
        double money = incomeTotal + income;
        updateCoinText(money);
      }
    });
    coinAnimator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // The exact amount goes into incomeTotal. coinCount gets the rounded amount unless it
        // rounds to 0. Example: 4.6 adds 5 to coinCount, while 0.4 adds 0.4.
        int round = Math.round(animatedIncome);
        coinCount = coinCount + (round == 0 ? animatedIncome : round);
        incomeTotal = incomeTotal + animatedIncome;
        if (coinListener != null) {
          coinListener.onCoinCountChanged((long) coinCount);
        }
        Log.i(TAG, "onAnimationEnd: ");
      }
    });
    coinAnimator.start();
  }

  /**
   * Money = coins ÷ 10 000, truncated to two decimals. Example: 12 345.6 coins → 1.23456 → 123.456
   * → floor 123 → 1.23.
   */
  private void updateCoinText(double money) {
    float f = 0.0001f;
    double moneyCent = Math.floor(f * money * 100) / 100; //截断两位
    setCoinTexts(decimalFormat.format(money), decimalFormat.format(moneyCent));
  }

  public void setCoinTexts(CharSequence coinNum, CharSequence moneyNum) {
    coinCountText.setText(coinNum);
    coinYuanText.setText(moneyNum);
  }

  public void showPackageToast() {
    packageToast.setVisibility(View.VISIBLE);
    packageToastCorner.setVisibility(View.VISIBLE);
  }

  /**
   * Removing all callbacks also drops a pending boost unlock and expiry. The listener is cleared
   * so that no animator finishing later can reach the host.
   */
  public void release() {
    uiHandler.removeCallbacksAndMessages(null);
    pause();
    coinListener = null;
    if (durationAnimator != null) {
      durationAnimator.cancel();
    }
    cancelProgressAnimators();
    if (handAnimator != null) {
      handAnimator.cancel();
    }
  }

  /**
   * Flies coin images from the countdown to the coin icon, then adds the reward. When the top view
   * is hidden, the reward is added after 1 s with no animation.
   */
  private void animateCoinFly(final float reward, boolean delay) {
    if (ShortVideoPrefs.isTopViewHidden(getContext())) { //顶部视图隐藏时不进行动画，直接增长
      postDelayed(new Runnable() {
        @Override
        public void run() {
          addReward(reward);
        }
      }, 1000);
      return;
    }
    Rect fromRect = new Rect();
    Rect toRect = new Rect();
    // Global rectangles are screen coordinates. Subtracting the status bar height below turns them
    // into margins within this view.
    countdownView.getGlobalVisibleRect(fromRect);
    coinIcon.getGlobalVisibleRect(toRect);
    // Five coins for a settled reward, three for a small package reward. Each coin needs six
    // animators, hence the array size.
    final int coinNum = delay ? 5 : 3;
    final AnimatorSet animatorSet = new AnimatorSet();
    final Animator[] coinAnimators = new Animator[coinNum * 6];
    final List<ImageView> imageViews = new ArrayList<>();
    for (int i = 0; i < coinNum; i++) {
      ImageView imageView = new ImageView(getContext());
      imageView.setImageDrawable(getResources().getDrawable(R.drawable.short_video_coin_small));
      int size = DisplayUtils.dp2px(getContext(), 24.0f);
      LayoutParams layoutParams = new LayoutParams(size, size);
      // Centers the 24 dp coin on the countdown: left + half width − half size.
      layoutParams.leftMargin = fromRect.left + (fromRect.right - fromRect.left) / 2 - size / 2;
      layoutParams.topMargin = fromRect.top - DisplayUtils.getStatusBarHeight(getContext()) + (fromRect.bottom - fromRect.top) / 2 - size / 2;
      imageView.setLayoutParams(layoutParams);
      addView(imageView);
      imageViews.add(imageView);

      int toX = toRect.left + (toRect.right - toRect.left) / 2 - size / 2;
      int toY = toRect.top - DisplayUtils.getStatusBarHeight(getContext()) + (toRect.bottom - toRect.top) / 2 - size / 2;
      ObjectAnimator translateXAnimator = ObjectAnimator.ofFloat(imageView, "translationX", new float[]{0, toX - layoutParams.leftMargin});
      translateXAnimator.setDuration(1000);
      // Coins start 100 ms apart, so they arrive one after another.
      translateXAnimator.setStartDelay(i * 100);
      ObjectAnimator tranyAnimator = ObjectAnimator.ofFloat(imageView, "translationY", new float[]{0, toY - layoutParams.topMargin});
      tranyAnimator.setDuration(1000);
      tranyAnimator.setStartDelay(i * 100);
      ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(imageView, "scaleY", new float[]{1, 0.9f, 1.1f, 0.9f, 1});
      scaleYAnimator.setDuration(400);
      // Two reverse repeats play the 400 ms wobble three times, 1200 ms in all.
      scaleYAnimator.setRepeatCount(2);
      scaleYAnimator.setRepeatMode(ValueAnimator.REVERSE);
      scaleYAnimator.setStartDelay(i * 100);
      ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(imageView, "scaleX", new float[]{1, 1.1f, 0.9f, 1.1f, 1});
      scaleXAnimator.setDuration(400);
      scaleXAnimator.setRepeatMode(ValueAnimator.REVERSE);
      scaleXAnimator.setRepeatCount(2);
      scaleXAnimator.setStartDelay(i * 100);
      ObjectAnimator scaleYPopAnimator = ObjectAnimator.ofFloat(imageView, "scaleY", new float[]{1, 1.3f, 1});
      scaleYPopAnimator.setDuration(200);
      scaleYPopAnimator.setStartDelay(900);
      // The later delay wins, so each coin pops 900 ms after its own start, shortly before its
      // 1000 ms flight ends.
      scaleYPopAnimator.setStartDelay(900 + i * 100);
      ObjectAnimator scaleXPopAnimator = ObjectAnimator.ofFloat(imageView, "scaleX", new float[]{1, 1.3f, 1});
      scaleXPopAnimator.setDuration(200);
      scaleXPopAnimator.setStartDelay(900);
      scaleXPopAnimator.setStartDelay(900 + i * 100);
      coinAnimators[i * 6] = translateXAnimator;
      coinAnimators[i * 6 + 1] = tranyAnimator;
      coinAnimators[i * 6 + 2] = scaleXAnimator;
      coinAnimators[i * 6 + 3] = scaleYAnimator;
      coinAnimators[i * 6 + 4] = scaleXPopAnimator;
      coinAnimators[i * 6 + 5] = scaleYPopAnimator;
    }
    // Example with three coins: the last coin starts at 200 ms, and its wobble ends at 1400 ms.
    // That is when the set ends and the reward is added.
    animatorSet.playTogether(coinAnimators);
    animatorSet.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {

      }

      @Override
      public void onAnimationEnd(Animator animation) {
        for (ImageView imageView : imageViews) {
          removeView(imageView);
        }
        addReward(reward);
      }

      @Override
      public void onAnimationCancel(Animator animation) {

      }

      @Override
      public void onAnimationRepeat(Animator animation) {

      }
    });
    animatorSet.start();

  }

  /**
   * Adds the reward to both totals. While running, start() restarts the loop; while paused, only
   * the text is refreshed.
   */
  private void addReward(float reward) {
    coinCount += reward;
    incomeTotal += reward;
    rewardGuide.setVisibility(View.GONE);
    if (!paused) {
      start();
    } else {
      updateCoinText(incomeTotal);
    }
  }

  @Override
  public void onCountChanged(long remaining) {
    rewardCountText.setVisibility(View.VISIBLE);
    if (remaining == 5) { //准备好显示提现了
      rewardGuide.setVisibility(View.VISIBLE);
      rewardGuide.setText(getResources().getString(R.string.short_video_guide_click_get_red));
      rewardCountText.setVisibility(View.VISIBLE);
      coinPackageLogin.setEnabled(true);
      countdownView.setEnabled(true);
      rewardGuide.setEnabled(true);
      countdownView.stop();
      ShortVideoDialogHelper.onRewardReady();
    } else if (remaining != 0) {
      showCoinPackageAnim(true);
    }
    rewardCountText.setText(getResources().getString(R.string.short_video_countdown_anim_count, remaining));
  }

  /**
   * Showing plays the GIF in place of the package, stops the countdown and posts
   * MESSAGE_ANIM_FINISH for 1 s later. Hiding brings the package and the countdown back.
   */
  private void showCoinPackageAnim(boolean show) {
    packageAnimating = show;
    if (show) {
      Picasso.k(getContext())
          .d("https://images.example/guide/2983557c6325cf169405180fd689bc2f18902.gif")
          .a(DiskCacheStrategy.SOURCE).a(new RequestListener<Object, Drawable>() {
        @Override
        public boolean a(Drawable drawable, Object o, boolean b, boolean b1) {
          return false;
        }

        @Override
        public boolean a(Exception e, Object o, boolean b) {
          return false;
        }
      })
          .a(new PicassoDrawableImageViewTarget(coinPackageAnim));
      coinPackageAnim.setVisibility(View.VISIBLE);
      coinPackageLogin.setVisibility(View.INVISIBLE);
      countdownView.setVisibility(View.INVISIBLE);
      countdownView.stop();
      uiHandler.sendEmptyMessageDelayed(MESSAGE_ANIM_FINISH, 1000);
    } else {
      coinPackageAnim.setVisibility(View.INVISIBLE);
      coinPackageLogin.setVisibility(View.VISIBLE);
      countdownView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Schedules the one-time boost unlock. A new user waits lock time plus delay, and an old user
   * waits lock time, in seconds. Later calls wait the next-boost delay plus the current boost
   * duration, e.g. 60 s + 30 000 ms = 90 000 ms.
   */
  public void obtainAccelerate(boolean isNewUser) {
    //已经解锁过了，不再处理
    if (ShortVideoPrefs.isAccelerateUnlocked(getContext())) return;

    //解锁过程中不再处理
    if (accelerating) return;

    if (hasNextAccelerate) { //已经处理过一次，下一次解锁
      Log.i(TAG, "obtainAccelerate: next");
      uiHandler.removeMessages(MESSAGE_ACC);
      uiHandler.sendEmptyMessageDelayed(MESSAGE_ACC, ShortVideoConfig.getInstance().nextAccelerateDelay * 1000 + accelerateDuration);
      accelerating = true;
      return;
    }
    if (isNewUser) { //新用户
      Log.i(TAG, "obtainAccelerate: new User");
      uiHandler.removeMessages(MESSAGE_ACC);
      final int accLockTime = ShortVideoConfig.getInstance().newUserAccelerateLockTime;
      uiHandler.sendEmptyMessageDelayed(MESSAGE_ACC, accLockTime * 1000 + ShortVideoConfig.getInstance().newUserAccelerateDelay * 1000);
    } else {//老用户
      Log.i(TAG, "obtainAccelerate: old user");
      uiHandler.removeMessages(MESSAGE_ACC);
      final int accLockTime = ShortVideoConfig.getInstance().oldUserAccelerateLockTime;
      uiHandler.sendEmptyMessageDelayed(MESSAGE_ACC, accLockTime * 1000);
    }
    accelerating = true;
    hasNextAccelerate = true;
  }

  public long getCurrentCoinNum() {
    return (long) coinCount;
  }

  /**
   * Flips the stored top-view-hidden flag. The snackbar shows only when the view becomes hidden,
   * and setInnerVisible receives the new hidden state.
   */
  public void toggleLongPressHint() {
    boolean currHintState = ShortVideoPrefs.isTopViewHidden(getContext());
    ShortVideoPrefs.setTopViewHidden(getContext(), !currHintState);
    if (!currHintState) {
      com.sankuai.meituan.android.ui.widget.SnackbarToast toast = new com.sankuai.meituan.android.ui.widget.SnackbarToast(ShortVideoCoinView.this, getResources().getString(R.string.short_video_top_view_long_press_show), -1);
      toast.show();
    }
    setInnerVisible(!currHintState);
  }

  /**
   * The argument is the hidden state: true makes the inner view INVISIBLE and false shows it.
   */
  private void setInnerVisible(boolean visible) {
    if (visible) {
      innerView.setVisibility(INVISIBLE);
    } else {
      innerView.setVisibility(VISIBLE);
    }
  }

  public void hidePackageToast() {
    packageToast.setVisibility(View.INVISIBLE);
    packageToastCorner.setVisibility(View.INVISIBLE);
  }

  /**
   * 结算奖励并播放金币飞入动画
   *
   * @param reward
   */
  public void settleCoinReward(float reward) {
    animateCoinFly(reward, true);
    countdownView.reset();
  }

  /**
   * Host callbacks. Every call site checks for null first, so an unset or released listener skips
   * them. onRewardClaimed passes the claimed amount, which this view does not add itself.
   */
  public interface ShortVideoCoinListener {

    /**
     * 返回按钮点击
     */
    void onBackClick();

    /**
     * 奖励（红包）领取
     */
    void onRewardClaimed(float coinCount);

    /**
     * 金币数量发生变化
     */
    void onCoinCountChanged(long coinCount);

    /**
     * 金币包点击
     */
    void onCoinPackageClick();

    /**
     * 提现按钮点击
     */
    void onWithdrawClick();


    /**
     * Called with the tapped node when it is claimable, or when it is the waiting last node that
     * refreshProgress stopped on.
     */
    void onProgressClick(ShortVideoConfig.ExchangeQuotaItem exchangeQuotaItem);

    /**
     * Called from onVideoComplete with the node at currentIndex, only while a node before the last
     * is still pending.
     */
    void onVideoCompleted(ShortVideoConfig.ExchangeQuotaItem exchangeQuotaItem);
  }

  /**
   * 设置列表视图
   *
   * @param videoListView
   */
  public void setMtShortVideoListView(MTVideoListView videoListView) {
    this.videoListView = videoListView;
  }
}
