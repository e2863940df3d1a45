/*
 * Renders the overlay of a feed video: user name, a collapsible summary, an optional location
 * link, and a like button with its count. bind() attaches a FeedItem and its holder, wires the
 * click and touch handlers, and folds the summary. The click and like paths dereference item, so
 * bind must run first. The summary's expanded height and line count are measured once, after
 * layout, by toggleFold and are reused until the next bind. A double tap likes the item and floats
 * a heart at the touch point. A hand-gesture guide is shown on attach until the guide-shown pref
 * is set.
 */
package com.sankuai.meituan.shortvideo.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sankuai.meituan.shortvideo.R;
import com.sankuai.meituan.shortvideo.config.ShortVideoPrefs;
import com.sankuai.meituan.shortvideo.fragment.ShortVideoTracker;
import com.sankuai.meituan.shortvideo.utils.DisplayUtils;
import com.sankuai.meituan.shortvideocore.adapter.holder.ItemHolder;
import com.sankuai.meituan.shortvideocore.adapter.holder.TouchableHolder;
import com.sankuai.meituan.shortvideocore.adapter.item.FeedItem;
import com.sankuai.meituan.shortvideocore.adapter.item.ShortVideoItem;
import com.squareup.picasso.DiskCacheStrategy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoDrawableImageViewTarget;
import com.squareup.picasso.RequestListener;

import java.util.Random;

/**
 * Top container
 */

public class ShortVideoTopView extends ConstraintLayout implements View.OnClickListener {

    private static final String TAG = "ShortVideoTopView";
    private final TextView userName;
    private final TextView userSummary;
    private final TextView localText;
    private final View handGuideContainer;
    private final ImageView handGuide;
    private final FrameLayout greatAnimContainer;
    private final ImageView greatIcon;
    private final TextView greatCount;
    private final View greatContainer;
    private ObjectAnimator handGuideAnimator;
    private final View localContainer;

    /**
     * This is the item set by bind. It stays null if bind received something other than a
     * FeedItem.
     */
    private FeedItem item;
    /**
     * The full measured height of the summary. Zero means "not yet measured"; resetSummary sets it
     * to zero so the next toggleFold measures again.
     */
    private int fullHeight;
    /**
     * One of these tilts, in degrees, is picked at random for each floating heart.
     */
    private int[] rotations = {-15, 0, 15};
    /**
     * Only the most recent heart's animation set is kept, so onDetachedFromWindow can cancel only
     * that one.
     */
    private AnimationSet greatAnimation;
    private NestedScrollView summaryScroll;
    private ConstraintLayout summaryContainer;
    /**
     * The summary's folded height, set to 38 dp during measurement.
     */
    private int collapsedHeight;
    private View detailFoldView;
    private View toFoldView;
    private TopViewListener listener;
    private View videoMask;
    private ItemHolder itemHolder;
    /**
     * The line count of the summary. Below 3, the "expand" control stays hidden, and folding
     * doesn't cap the text at two lines.
     */
    private int lineCount;
    /**
     * Cleared for 600 ms while the like animation loads, so repeated like taps in that window are
     * ignored.
     */
    private boolean greatEnabled = true;

    private int foldMaxHeight = -2;

    public ShortVideoTopView(Context context) {
        this(context, null);
    }

    public ShortVideoTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShortVideoTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.short_video_custom_top_view, this);

        userName = findViewById(R.id.mt_video_user_name);
        userSummary = findViewById(R.id.mt_video_user_summary);
        localText = findViewById(R.id.mt_video_local);
        localContainer = findViewById(R.id.mt_video_local_container);
        handGuideContainer = findViewById(R.id.short_video_hand_guide_container);
        handGuide = findViewById(R.id.short_video_hand_guide);
        greatAnimContainer = findViewById(R.id.short_video_great_anim_container);
        greatIcon = findViewById(R.id.short_video_great);
        greatCount = findViewById(R.id.short_video_great_count);
        greatContainer = findViewById(R.id.short_video_great_container);

        summaryScroll = findViewById(R.id.mt_video_user_summary_scroll_view);
        summaryContainer = findViewById(R.id.mt_video_user_summary_container);
        detailFoldView = findViewById(R.id.detailFoldTv);

        toFoldView = findViewById(R.id.toFoldTv);
        videoMask = findViewById(R.id.videoMask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (item != null && item.itemId != null) {
            ShortVideoTracker.trackExposure(item.position, item.itemId);
        }
        updateHandGuide(ShortVideoPrefs.isGuideEnabled(getContext()));

    }

    private void logPosition(String tag, String msg) {
        if (item != null) {
            Log.i(tag, "currentPosition: " + item.position + " ---> msg = " + msg);
        } else {
            Log.i(tag, "currentPosition: null" + " ---> msg = " + msg);
        }
    }

    private void updateHandGuide(boolean enabled) {
        // The guide appears only when the caller enables it and the guide-shown pref is still
        // unset; this method never sets that pref itself. Showing the guide also resets the
        // conceal-shown pref to false.
        if (enabled && !ShortVideoPrefs.isGuideShown(getContext())) {
            ShortVideoTracker.trackGuideShow(1);

            ShortVideoPrefs.setConcealShown(getContext(), false);
            handGuideContainer.setVisibility(VISIBLE);

            int translationX = DisplayUtils.dipToPx(getContext(), 4);
            // The hand slides between -4 dp and +4 dp, 300 ms per leg. It reverses direction and
            // repeats indefinitely (repeat count -1) until the view is reattached or the animator
            // is replaced.
            handGuideAnimator = ObjectAnimator.ofFloat(handGuide, View.TRANSLATION_X,
                    -translationX, translationX);
            handGuideAnimator.setRepeatCount(-1);
            handGuideAnimator.setDuration(300);
            handGuideAnimator.setRepeatMode(ObjectAnimator.REVERSE);
            handGuideAnimator.setInterpolator(new LinearInterpolator());
            handGuideAnimator.start();
        } else {
            handGuideContainer.setVisibility(INVISIBLE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Folding on detach means a reused view starts collapsed. Any unfinished heart animation
        // is cancelled.
        toggleFold(true);

        if (greatAnimation != null && !greatAnimation.hasEnded()) {
            greatAnimation.cancel();
        }
    }

    public void setOnLeafingClickListener(TopViewListener listener) {
        this.listener = listener;
    }

    public void bind(TouchableHolder holder, ShortVideoItem item) {
        // Non-FeedItem items are ignored entirely, leaving any earlier binding and its listeners
        // in place.
        if (!(item instanceof FeedItem)) {
            return;
        }

        itemHolder = (ItemHolder) holder;
        this.item = (FeedItem) item;

        handGuideContainer.setOnClickListener(this);

        Resources resources = getContext().getResources();
        if (TextUtils.isEmpty(this.item.userName)) {
            userName.setText("");
        } else {
            String content = resources.getString(R.string.short_video_holder_name, this.item.userName);
            userName.setText(content);
        }

        if (TextUtils.isEmpty(this.item.userSummary)) {
            userSummary.setText("");
        } else {
            Log.i(TAG, "bindView: userSummary \n" + this.item.userSummary);
            // Line breaks are inserted into the summary before it is displayed.
            userSummary.setText(this.item.userSummary.replace("", "\n"));
        }

        if (TextUtils.isEmpty(this.item.localText)) {
            localText.setVisibility(GONE);
            localContainer.setVisibility(GONE);
        } else {
            localContainer.setVisibility(VISIBLE);
            localText.setVisibility(VISIBLE);
            localText.setText(this.item.localText);

            // The location row becomes clickable only when there is a jump URL to open.
            if (!TextUtils.isEmpty(this.item.jumpUrl)) {
                localContainer.setOnClickListener(this);
            }
        }

        // The count shown is likeCount plus one when the item is liked, so likeCount is treated as
        // excluding this user's like. For example, likeCount 10 with liked shows 11.
        greatCount.setText(DisplayUtils.formatCount(this.item.liked ? this.item.likeCount + 1 :
                this.item.likeCount));
        greatIcon.setImageDrawable(resources.getDrawable(this.item.liked ?
                R.drawable.short_video_great :
                R.drawable.short_video_not_great));

        greatContainer.setOnClickListener(this);
        // A double tap always goes through the "like" branch of toggleGreat and never unlikes. It
        // also spawns a heart at the tap point. A long press goes to onSummaryLongPress.
        holder.setTouchListener(new TouchableHolder.TouchListener() {
            @Override
            public void onDoubleTap(MotionEvent e, ShortVideoItem item) {
                toggleGreat(true);
                showGreatAnimation(e);
            }

            @Override
            public void onTouchStart(MotionEvent e, ShortVideoItem item) {
            }

            @Override
            public void onLongPress(MotionEvent e, ShortVideoItem item) {
                onSummaryLongPress(e);
            }
        });

        // The summary is reset first so that the fold below re-measures the new text's height and
        // line count before collapsing it.
        resetSummary();
        toggleFold(true);

        toFoldView.setOnClickListener(this);
        detailFoldView.setOnClickListener(this);
        videoMask.setOnClickListener(this);

        userName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShortVideoTracker.trackDetailClick();
            }
        });
    }

    private void onSummaryLongPress(MotionEvent e) {
        int heightPixels = DisplayUtils.getScreenHeight(getContext());
        float y = e.getY();
        Log.i(TAG, "onLongClick: MotionEvent y = " + y);
        Log.i(TAG, "onLongClick: MotionEvent screenHeightPixels = " + heightPixels);

        // Presses in the top 11.3% of the screen height are ignored. On a 2000 px screen, any y
        // below 226 returns early.
        if (y / heightPixels < 0.113) {
            return;
        }

        if (listener != null) {
            listener.onLongClick(e, item);
        }
    }

    private void resetSummary() {
        fullHeight = 0;

        userSummary.setMaxLines(Integer.MAX_VALUE);
    }

    /**
     * 点击赞操作
     */
    private void toggleGreat(boolean doubleTap) {
        if (!greatEnabled){
            return;
        }
        // The listener decides whether the like state may change. Tracking happens either way: 2
        // for a double tap, otherwise 1 when the item is currently liked (an unlike) or 0.
        boolean allow = listener != null && listener.onLikeClick(this.item);
        if (doubleTap) {
            ShortVideoTracker.trackGreat(item.position, item.itemId, 2);
        } else {
            ShortVideoTracker.trackGreat(item.position, item.itemId, this.item.liked ? 1 : 0);
        }
        if (!allow) {
            return;
        }

        // A single tap on a liked item unlikes it. A double tap on a liked item keeps it liked and
        // plays no animation.
        if (this.item.liked && !doubleTap) {
            this.item.liked = false;
            greatIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.short_video_not_great));
        } else {
            if (!item.liked) {
                // Only the transition from unliked to liked plays an animated image in greatIcon.
                // Liking is blocked for 600 ms, and then the static "liked" icon replaces the
                // animation.
                Picasso.k(getContext()).d("https://images.example/great/5d5655b73b3685782099d0dc8729600810956.gif").a(DiskCacheStrategy.SOURCE).a(new RequestListener<Object, Drawable>() {
                    @Override
                    public boolean a(Exception e, Object model, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean a(Drawable resource, Object model, boolean isFirstResource, boolean isFromMemoryCache) {
                        return false;
                    }
                }).a(new PicassoDrawableImageViewTarget(greatIcon));
                greatEnabled = false;
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        greatEnabled = true;
                        greatIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.short_video_great));

                    }
                },600);
            }
            this.item.liked = true;

        }
        // The count is recomputed the same way as in bind, so it moves by exactly one when the
        // like state flips.
        greatCount.setText(DisplayUtils.formatCount(this.item.liked ?
                this.item.likeCount + 1 : this.item.likeCount));
    }

    /**
     * 手势引导
     */
    public void hideHandGuide() {
        updateHandGuide(false);
    }

    @Override
    public void onClick(View v) {
        if (greatContainer == v) {
            // A single tap on the like button can either like or unlike.
            toggleGreat(false);

        } else if (localContainer == v) {
            if (item != null && item.itemId != null) {
                ShortVideoTracker.trackUserClick(item.position, item.itemId);
            }

            if (item !=null && item.itemId !=null){
                // The holder's flat index is row × columnCount + offset. For example, row 2 of 3
                // columns with offset 1 gives 7.
                int position = itemHolder.getRow() * itemHolder.getColumnCount() + itemHolder.getOffset();
                ShortVideoTracker.trackLike(item.position,position,1,item.itemId,itemHolder.getColumnCount(),item.liked);
            }

            // Any failure to parse the URL or start the activity is swallowed, and the tap then
            // has no visible effect.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(item.jumpUrl));
                getContext().startActivity(intent);
            } catch (Exception ignored) {
            }

        } else if (handGuideContainer == v) {
            if (listener != null) {
                // The guide click is tracked only when a listener is present to handle it.
                ShortVideoTracker.trackGuideClick(1);
                listener.onGuideClick(item);
            }

        } else if (detailFoldView == v) {
            toggleFold(false);

        } else if (toFoldView == v || videoMask == v) {
            toggleFold(true);
        }
    }

    /**
     * The first call after a reset hides the summary and posts a measurement pass. That pass
     * re-invokes toggleFold with the same target once fullHeight is known. Later calls notify the
     * listener and animate between the two stored heights.
     */
    private void toggleFold(final boolean to) {
        //fullHeight后续初始化不需要重新计算
        if (fullHeight <= 0) {
            //首次不显示
            userSummary.setVisibility(View.INVISIBLE);
            //post后执行
            post(new Runnable() {
                @Override
                public void run() {
                    //重新设定宽高
                    int width = summaryContainer.getWidth();
                    int height = DisplayUtils.getScreenHeight(getContext());
                    // The container is resized to the screen height so the summary can lay out at
                    // full length before its height and line count are read.
                    DisplayUtils.setViewSize(summaryContainer, width, height);

                    lineCount = userSummary.getLineCount();
                    fullHeight = userSummary.getHeight();
                    collapsedHeight = DisplayUtils.dipToPx(getContext(), 38);

                    Log.i(TAG, "onFoldChange: " + fullHeight);

                    int screenHeight =(int)(height * 0.50);
                    if (fullHeight > screenHeight) {
                        foldMaxHeight = screenHeight;
                    } else {
                        foldMaxHeight = LayoutParams.WRAP_CONTENT;
                    }

                    // Now that fullHeight is set, this recursive call takes the animating path
                    // below rather than posting again.
                    toggleFold(to);
                }
            });
            return;
        }

        // The listener hears about a fold change before the height animation starts.
        if (listener != null) {
            listener.onFoldChange(to);
        }
        if (to) {
            toFoldView.setVisibility(INVISIBLE);
            detailFoldView.setVisibility(VISIBLE);
            animateHeight(fullHeight, collapsedHeight);
            videoMask.setVisibility(GONE);
            // A summary shorter than three lines gets no "expand" control.
            if (lineCount < 3) {
                detailFoldView.setVisibility(INVISIBLE);
            }

        } else {
            animateHeight(collapsedHeight, fullHeight);
            toFoldView.setVisibility(VISIBLE);
            detailFoldView.setVisibility(INVISIBLE);
            // The line cap is lifted before the expanded height is reached, so the full text can
            // fill it.
            userSummary.setMaxLines(Integer.MAX_VALUE);
            videoMask.setVisibility(VISIBLE);
        }

        // This reveals the summary that was hidden during the first measurement.
        userSummary.setVisibility(VISIBLE);
    }

    private void animateHeight(final int from, final int to) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (int) animation.getAnimatedValue();
                // The scroll view's height is written straight into its layout params on every
                // frame, followed by a relayout of the container. Over 200 ms the height moves
                // linearly between the two values.
                summaryScroll.getLayoutParams().height = height;
                summaryContainer.requestLayout();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only a collapse (from > to) caps the text at two lines, and only for summaries
                // of three or more lines.
                if (from > to) {
                    if (lineCount < 3) {
                        detailFoldView.setVisibility(INVISIBLE);
                    } else {
                        userSummary.setMaxLines(2);
                    }
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    //........................点赞动画....................................
    private void showGreatAnimation(MotionEvent e) {
        final ImageView view = new ImageView(getContext());
        view.setImageDrawable(getResources().getDrawable(R.drawable.short_video_great));
        greatAnimContainer.addView(view);

        int size = DisplayUtils.dipToPx(getContext(), 100);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        // The 100 dp heart is centred horizontally on the touch point, and its bottom edge sits at
        // the touch y coordinate.
        params.leftMargin = (int) e.getX() - size / 2;
        params.topMargin = (int) e.getY() - size;
        view.setLayoutParams(params);
        playGreatAnimation(view);
    }

    private void playGreatAnimation(final ImageView view) {
        // The true argument makes every animation in the set share a single interpolator. One
        // rotation, two scale, two alpha and one translate animation are combined, with the
        // rotation angle chosen at random from rotations.
        greatAnimation = new AnimationSet(true);
        int index = new Random().nextInt(3);
        int degree = rotations[index];
        greatAnimation
                .addAnimation(DisplayUtils.createRotateAnimation(0, 0, degree));
        greatAnimation
                .addAnimation(DisplayUtils.createScaleAnimation(100, 2f, 1F, 0));
        greatAnimation.addAnimation(DisplayUtils.createAlphaAnimation(0f, 1f, 100, 0));
        greatAnimation
                .addAnimation(DisplayUtils.createScaleAnimation(500, 1f, 1.8f, 300));

        greatAnimation.addAnimation(DisplayUtils.createAlphaAnimation(1f, 0f, 500, 300));

        greatAnimation.addAnimation(
                DisplayUtils.createTranslateAnimation(500, 0, 0, 0, -400, 300));
        greatAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                logPosition("addImageView ", "onAnimationEnd");
                // Removal is posted rather than done inside the callback, so the heart isn't
                // detached while its parent is still dispatching the animation.
                post(new Runnable() {
                    @Override
                    public void run() {
                        greatAnimContainer.removeView(view);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(greatAnimation);
    }

    public interface TopViewListener {
        void onLongClick(MotionEvent e, ShortVideoItem item);

        void onFoldChange(boolean isFold);

        /**
         * Returning false makes toggleGreat track the tap but leave the like state and count
         * unchanged.
         */
        boolean onLikeClick(ShortVideoItem item);

        void onGuideClick(ShortVideoItem item);
    }
}
