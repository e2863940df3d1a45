/*
 * Floating card that shows logistics items in a ViewSwitcher and moves between three horizontal
 * offsets. show binds the first item, expands, and schedules a narrow after showTime. With more
 * than one item it also starts scrollRunnable, which binds the next item into the hidden child and
 * slides it in. The expand, narrow and mini runnables share the state field and cancel each
 * other's pending posts and animations. The scroll loop runs on separately until hide or detach
 * removes it.
 */
package com.sankuai.meituan.mtmall.main.mainpositionpage.logistics;

import android.content.Context;
import android.graphics.Typeface;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.sankuai.meituan.mtmall.main.R;
import com.sankuai.meituan.mtmall.platform.utils.BorderTransform;
import com.sankuai.meituan.mtmall.platform.utils.CircleTransform;
import com.sankuai.meituan.mtmall.platform.utils.CornerTransform;
import com.sankuai.meituan.mtmall.platform.utils.DisplayUtils;
import com.sankuai.meituan.mtmall.platform.utils.RoundedCornersTransform;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import rx.functions.Action1;

public class LogisticsFloatView extends FrameLayout {

    /**
     * Mode code: 1 after expandRunnable, 2 after narrowRunnable, 4 after miniRunnable; each
     * runnable returns early when already in its own mode.
     */
    private int state = 1;
    private ViewSwitcher viewSwitcher;
    private LogisticsServerResponse.LogisticsBusinessData businessData;
    /**
     * Brings the incoming child up from one parent height below, while outAnimation lifts the
     * outgoing child by one parent height; show sets both durations to 300 ms.
     */
    TranslateAnimation inAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0F,
            Animation.RELATIVE_TO_PARENT, 0F,
            Animation.RELATIVE_TO_PARENT, 1F,
            Animation.RELATIVE_TO_PARENT, 0F);
    TranslateAnimation outAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0F,
            Animation.RELATIVE_TO_PARENT, 0F,
            Animation.RELATIVE_TO_PARENT, 0F,
            Animation.RELATIVE_TO_PARENT, -1F
    );
    private int index;

    /**
     * Both children switch to the detail texts so the child shown next already matches; the card
     * slides to -8 dp, the offset onFinishInflate also sets.
     */
    private final Runnable expandRunnable = new Runnable() {
        @Override
        public void run() {
            if (state == 1) {
                return;
            }

            cancelCallbacks();
            state = 1;
            getHolder(viewSwitcher.getCurrentView()).showDetail();
            getHolder(viewSwitcher.getNextView()).showDetail();
            animate().translationX(DisplayUtils.dpToPx(-8)).setDuration(300).start();
        }
    };

    private final Runnable narrowRunnable = new Runnable() {
        @Override
        public void run() {
            if (state == 2) {
                return;
            }

            cancelCallbacks();

            getHolder(viewSwitcher.getCurrentView()).showMiniState();
            getHolder(viewSwitcher.getNextView()).showMiniState();
            state = 2;

            // Shifts the card to 87 dp along x over 300 ms; miniRunnable uses the same mini texts
            // but goes to 108 dp.
            animate().setDuration(300).translationX(DisplayUtils.dpToPx(87)).start();
        }
    };

    private final Runnable miniRunnable = new Runnable() {
        @Override
        public void run() {
            if (state == 4) {

                return;
            }

            cancelCallbacks();

            state = 4;

            getHolder(viewSwitcher.getCurrentView()).showMiniState();
            getHolder(viewSwitcher.getNextView()).showMiniState();
            animate().setDuration(300).translationX(DisplayUtils.dpToPx(108)).start();

        }
    };

    private Action1<LogisticsServerResponse.LogisticsBody> showListener;
    private Action1<LogisticsServerResponse.LogisticsBody> clickListener;
    private ConstraintLayout cardLayout;

    public LogisticsFloatView(Context context) {
        super(context);
    }

    public LogisticsFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LogisticsFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inflate(getContext(), R.layout.mtm_logistics_float_layout, this);

        viewSwitcher = (ViewSwitcher) findViewById(R.id.mtm_switch);

        cardLayout = (ConstraintLayout) findViewById(R.id.constraintRoot);

        // getHolder depends on these tags, so it works only after inflation has finished.
        View currentView = viewSwitcher.getCurrentView();

        currentView.setTag(new GoodsHolder(currentView));

        View nextView = viewSwitcher.getNextView();
        nextView.setTag(new GoodsHolder(nextView));

        // Starts at the expand offset with state 1, so a first expand call returns at once and
        // changes nothing.
        setTranslationX(DisplayUtils.dpToPx(-8));

        state = 1;

        viewSwitcher.setInAnimation(inAnimation);
        viewSwitcher.setOutAnimation(outAnimation);


    }


    @Override
    protected void onDetachedFromWindow() {

        // Drops the scroll loop, pending mode changes and any running slide so nothing runs on a
        // detached view.
        removeCallbacks(scrollRunnable);
        cancelCallbacks();
        animate().cancel();

        super.onDetachedFromWindow();
    }

    /**
     * state and index keep their values until the next show.
     */
    public void hide() {
        removeCallbacks(scrollRunnable);
        cancelCallbacks();
        setVisibility(GONE);
    }


    /**
     * Needs a non-empty contentList, because getBody takes the index modulo its size, and a
     * non-null showListener, because bind calls it without a check.
     */
    public void show(LogisticsServerResponse.LogisticsBusinessData businessData,
                     Action1<LogisticsServerResponse.LogisticsBody> showListener,
                     Action1<LogisticsServerResponse.LogisticsBody> clickListener) {

        this.showListener = showListener;
        this.clickListener = clickListener;

        setVisibility(VISIBLE);


        this.businessData = businessData;


        removeCallbacks(scrollRunnable);
        cancelCallbacks();

        index = 0;

        getHolder(viewSwitcher.getCurrentView()).bind(getBody(index));
        expand();
        // Example: with showTime 3000 the card narrows 3 s after show, unless narrow or showMini
        // runs first and removes this post.
        postDelayed(narrowRunnable, businessData.showTime);

        // A single item never scrolls; with two or more, the first slide starts scrollTime ms
        // after show.
        if (businessData.contentList.size() > 1) {
            inAnimation.setDuration(300);
            outAnimation.setDuration(300);
            postDelayed(scrollRunnable, businessData.scrollTime);

        }

    }

    private GoodsHolder getHolder(View view) {
        return (GoodsHolder) view.getTag();
    }

    /**
     * Removes only the three mode runnables and the current animation; scrollRunnable keeps
     * running.
     */
    private void cancelCallbacks() {
        removeCallbacks(narrowRunnable);
        removeCallbacks(expandRunnable);
        removeCallbacks(miniRunnable);

        animate().cancel();
    }

    /**
     * Example with three items: index goes 0, 1, 2, 0, and each new item is bound into the hidden
     * child before showNext slides it in.
     */
    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            index++;

            index %= businessData.contentList.size();

            getHolder(viewSwitcher.getNextView()).bind(getBody(index));

            viewSwitcher.showNext();

            removeCallbacks(this);
            // Removing first keeps a single post queued; the extra 300 ms covers the slide, so
            // each item rests for scrollTime after it arrives.
            postDelayed(this, businessData.scrollTime + 300);

        }
    };

    private LogisticsServerResponse.LogisticsBody getBody(int index) {

        // Java's remainder keeps the dividend's sign, so only a negative index returns null, which
        // bind ignores; index 5 with size 3 gives 2.
        index = index % businessData.contentList.size();

        if (index < 0) { return null; }

        return businessData.contentList.get(index);
    }

    public void showMini() {
        miniRunnable.run();
    }

    /**
     * These run at once on the caller's thread, and unless the card is already in that mode they
     * also cancel the narrow that show scheduled.
     */
    public void expand() {
        expandRunnable.run();
    }

    public void narrow() {
        narrowRunnable.run();
    }

    /**
     * showDetail and showMiniState use INVISIBLE, so the hidden texts keep their layout space.
     */
    class GoodsHolder {
        private final View itemView;
        private final ImageView icon;
        private final TextView stateText;
        private final TextView describeText;
        private final TextView miniStateText;


        public GoodsHolder(View itemView) {
            this.itemView = itemView;
            icon = (ImageView) itemView.findViewById(R.id.mtm_goods_icon);
            stateText = (TextView) itemView.findViewById(R.id.mtm_goods_state);
            describeText = (TextView) itemView.findViewById(R.id.mtm_goods_state_describe);
            miniStateText = (TextView) itemView.findViewById(R.id.mtm_goods_mini_state);
        }

        public void showDetail() {
            miniStateText.setVisibility(INVISIBLE);
            stateText.setVisibility(VISIBLE);
            describeText.setVisibility(VISIBLE);
        }

        public void showMiniState() {
            miniStateText.setVisibility(VISIBLE);
            stateText.setVisibility(INVISIBLE);
            describeText.setVisibility(INVISIBLE);
        }

        public void bind(final LogisticsServerResponse.LogisticsBody body) {
            if (body == null) { return; }

            // Fires on every bind, so an item is reported again each time the scroll loop returns
            // to it.
            showListener.call(body);

            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // clickListener is read at click time, so a later show's listener applies to
                    // items already bound, while the body is captured when bind runs.
                    if (clickListener != null) {
                        clickListener.call(body);
                    }
                }
            });

            RequestCreator creator = Picasso.k(itemView.getContext()).d(body.iconUrl)
                    .a(businessData.isMvp ? R.drawable.mtm_ic_cargo_placeholder_mvp :
                            R.drawable.mtm_ic_cargo_placeholder)
                    .b(businessData.isMvp ? R.drawable.mtm_ic_cargo_placeholder_mvp :
                            R.drawable.mtm_ic_cargo_placeholder).i().d();

            // Non-mvp icons get a circle then a 2 dp rounded-corner transform; mvp icons get a 4
            // dp corner and a 1.3 dp border, bold state text and mvp backgrounds, and the
            // placeholder drawable follows the same flag.
            if (!businessData.isMvp) {
                cardLayout.setBackgroundResource(R.drawable.mtm_logistics_bg_shape);
                miniStateText.setBackgroundResource(R.drawable.mtm_goods_mini_state_bg);

                creator.a(new CircleTransform()).a(new RoundedCornersTransform(DisplayUtils.dpToPx(2))).a(icon);

            } else {
                cardLayout.setBackgroundResource(R.drawable.mtm_logistics_bg_shape_mvp);
                miniStateText.setBackgroundResource(R.drawable.mtm_goods_mini_state_bg_mvp);

                stateText.setTypeface(Typeface.DEFAULT_BOLD);

                creator.a(new CornerTransform((int) DisplayUtils.dpToPx(4), 1))
                        .a(new BorderTransform((int) DisplayUtils.dpToPx(1.3f)))
                        .a(icon);
            }


            stateText.setText(body.title);
            describeText.setText(body.desc);
            miniStateText.setText(body.title);


        }

    }
}
