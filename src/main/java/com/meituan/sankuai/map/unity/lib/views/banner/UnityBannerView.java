/*
 * Auto-scrolling banner carousel with rounded corners and radio-button page indicators. The layout
 * is inflated in onFinishInflate, so setItemsWithIndicator does nothing until then. That method
 * stores the items, builds or refreshes the adapter (the text style for mode 1), rebuilds the
 * indicators and starts a Handler loop that advances the pager every autoScrollInterval ms. The
 * page listener maps page 0 and page realCount+1 to the last and first indicators and jumps to the
 * matching real page when scrolling settles. Window focus, touches and detaching stop or restart
 * the loop, and dispatchDraw clips the children to a rounded rectangle.
 */
package com.meituan.sankuai.map.unity.lib.views.banner;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.DrawableRes;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.modules.transit.model.BannerItem;
import com.meituan.sankuai.map.unity.lib.utils.DensityUtils;
import com.meituan.sankuai.map.unity.lib.views.banner.view.TextBannerAdapter;
import com.meituan.sankuai.map.unity.lib.views.banner.view.UnityBannerViewPagerAdapter;

import java.util.List;

public class UnityBannerView extends RelativeLayout {
    private List<BannerItem> items;
    private ViewPager viewPager;
    private RadioGroup indicatorGroup;
    private int itemCount;
    private UnityBannerViewPagerAdapter adapter;
    private OnItemClickListener listener;

    private Handler handler;

    private int itemSpacing;
    private ValueAnimator animator;

    private float cornerRadius;
    private RectF clipRect = new RectF();
    private Paint maskPaint = new Paint(); // 掩模画笔
    private Path clipPath = new Path();

    private long autoScrollInterval = 2000; // 默认2秒
    private int mode = 0;//1：文案样式（TextBannerAdapter），其他：默认样式

    /**
     * A corner radius of 0, the value when the attribute is unset, disables the clipping in
     * onDraw. On API 28 and later a hardware layer is set.
     */
    public UnityBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.UnityBannerView);

        cornerRadius = ta.getDimension(R.styleable.UnityBannerView_banner_radius, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { // API 28+
            setLayerType(LAYER_TYPE_HARDWARE, null);
            maskPaint.setStyle(Paint.Style.FILL);
        }
        // DST_IN keeps only the layer pixels covered by the rounded path, which the layer-based
        // drawing route on older APIs relies on.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        ta.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater.from(getContext())
                .inflate(R.layout.layout_banner_view, this, true);
        initViews();
        itemSpacing = DensityUtils.dp2px(getContext(),9);
    }

    private void initViews() {
        viewPager = findViewById(R.id.unity_banner_item_container);
        indicatorGroup = findViewById(R.id.unity_banner_indicator);
        // The cast requires the indicator's params to be RelativeLayout.LayoutParams, otherwise it
        // throws ClassCastException. The margin is changed in place on the existing params.
        if(indicatorGroup.getLayoutParams()!=null){
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) indicatorGroup.getLayoutParams();
            layoutParams.bottomMargin = DensityUtils.dp2px(getContext(),6);
        }
        indicatorGroup.setVisibility(View.VISIBLE);
    }

    /**
     * Creates the adapter only once and afterwards swaps in new items, so the adapter class chosen
     * by mode stays fixed after the first call. Listeners are reattached on every refresh.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            if(mode == 1){
                adapter = new TextBannerAdapter(getContext(), items, listener,0,0,itemSpacing);
            }else{
                adapter = new UnityBannerViewPagerAdapter(getContext(), items, listener,0,0,itemSpacing);
            }
            viewPager.setAdapter(adapter);
        } else {
            adapter.setItems(items);
        }
        adapter.notifyDataSetChanged();
        setupListeners();
    }

    /**
     * Advances one page per tick and reposts itself, so it keeps running until stopAutoScroll
     * removes it. With fewer than two items it returns without reposting, which ends the loop.
     */
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if(itemCount < 2){
                return;
            }
            if (viewPager != null && viewPager.getAdapter() != null) {
                int nextItem = viewPager.getCurrentItem() + 1;
                viewPager.setCurrentItem(nextItem);
            }
            // 持续自动滚动
            handler.postDelayed(this, autoScrollInterval);
        }
    };

    /**
     * For a count of 2 or more, the group is refilled with one inflated RadioButton per item, its
     * drawable placed at the bottom, and the first button is checked. For a smaller count all
     * indicators are removed.
     */
    private void updateIndicators(@DrawableRes int indicatorRes, int count) {
        RadioGroup group = indicatorGroup;
        if (count > 1) {
            group.removeAllViewsInLayout();
            for (int i = 0; i < count; i++) {
                RadioButton radioButton = (RadioButton) View.inflate(getContext(), R.layout.unity_banner_indicator, null);
                radioButton.setCompoundDrawablesWithIntrinsicBounds(0,0,0,indicatorRes);
                group.addView(radioButton);
            }
            // check needs a view id. RadioGroup assigns a generated id to any child added without
            // one.
            indicatorGroup.check(indicatorGroup.getChildAt(0).getId());
        } else {
            group.removeAllViews();
        }
    }

    /**
     * Clears earlier pager listeners first, so repeated refreshes do not stack them.
     */
    private void setupListeners() {
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Mapping with realCount 3: page 0 checks indicator 2, pages 1 to 3 check
                // indicators 0 to 2, and page 4 checks indicator 0.
                if (position == 0) {
                    indicatorGroup.check(
                            indicatorGroup.getChildAt(adapter.getRealCount() - 1).getId()
                    );
                } else if (position == adapter.getRealCount() + 1) {
                    indicatorGroup.check(indicatorGroup.getChildAt(0).getId());
                } else {
                    indicatorGroup.check(
                            indicatorGroup.getChildAt(position - 1).getId()
                    );
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    // When scrolling settles on page 0 the pager jumps without animation to page
                    // realCount, and from realCount+1 to page 1. With realCount 3 it moves from 0
                    // to 3 and from 4 to 1, so swiping can continue in either direction.
                    case ViewPager.SCROLL_STATE_IDLE:
                        int position = viewPager.getCurrentItem();
                        if (position == 0) {
                            viewPager.setCurrentItem(adapter.getRealCount(), false);
                        }else if (position == adapter.getRealCount() + 1) {
                            viewPager.setCurrentItem(1, false);
                        }
                        break;
                }
            }
        });


        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Dragging pauses the loop, and lifting or cancelling the touch restarts it.
                // Returning false leaves the event to the pager, so swiping still works.
                if (event.getAction() == MotionEvent.ACTION_MOVE)
                    stopAutoScroll();
                else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL)
                    startAutoScroll();
                return false;
            }
        });

    }

    /**
     * Removes any pending tick before posting, so repeated calls keep at most one task queued. The
     * Handler is created lazily and binds to the looper of the first thread that starts the loop.
     */
    private void startAutoScroll() {
        if( viewPager !=null && indicatorGroup !=null && itemCount >= 2){
            stopAutoScroll();
            if (handler == null) {
                handler = new Handler();
            }
            handler.postDelayed(autoScrollTask, autoScrollInterval);
        }
    }

    private void stopAutoScroll() {
        if (handler != null) {
            handler.removeCallbacks(autoScrollTask);
        }
    }

    /**
     * refreshAdapter reads mode only when it creates the adapter, so this must be called before
     * the first items are set.
     */
    public void setMode(int pMode) {
        mode = pMode;
    }

    /** Stops the automatic page turning (it starts again when the view regains focus or gets new items). */
    public void stopLoop() {
        stopAutoScroll();
    }

    /**
     * Entry point for BannerClickListener callers. The listener is passed on as an
     * OnItemClickListener whose default method forwards to onBannerClick.
     */
    public void setBanners(List<BannerItem> items, BannerClickListener listener) {
        setItems(items, listener);
    }

    public void setItems(List<BannerItem> items, OnItemClickListener listener) {
        setItemsWithIndicator(items, R.drawable.unity_banner_indicator_light, listener);
    }

    /**
     * items must not be null. An empty list stops the loop and hides the banner but keeps the
     * previous items. A single item still gets an adapter, but no indicators and no auto scroll,
     * because startAutoScroll needs at least two items.
     */
    public void setItemsWithIndicator(List<BannerItem> items, @DrawableRes int indicatorRes, OnItemClickListener listener) {
        if (viewPager == null || indicatorGroup == null) {
            return;
        }
        if (items.isEmpty()) {
            stopAutoScroll();
            setVisibility(GONE);
            return;
        }
        this.items = items;
        itemCount = items.size();
        this.listener = listener;
        if(getVisibility() != VISIBLE){
            setVisibility(VISIBLE);
        }

        refreshAdapter();
        updateIndicators(indicatorRes, items.size());
        if (items.size() > 1) {
            // 初始跳到第1项（真实第一项）
            viewPager.setCurrentItem(1);
        }
        startAutoScroll();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            startAutoScroll();
        } else {
            stopAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoScroll();
    }

    /**
     * Draws this view's own content into an offscreen layer bounded by clipRect, then paints the
     * rounded path with the DST_IN mask, so only pixels inside the path remain when the layer is
     * restored.
     */
    private void drawWithClipLayer(Canvas canvas) {
        // Android 9以下：使用图层混合
        canvas.saveLayer(clipRect, null, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
        canvas.drawPath(buildClipPath(), maskPaint);
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clipRect.set(0, 0, w, h); // 设置有效绘制区域
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children, including the pager, are clipped here whatever the cornerRadius is. With
        // radius 0 the path is a plain rectangle matching the view bounds.
        if (canvas == null) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { // API 28+
            canvas.save();
            canvas.clipPath(buildClipPath());
            super.dispatchDraw(canvas);
            canvas.restore();
        } else {
            // Android 9以下：使用图层混合
            canvas.saveLayer(clipRect, null, Canvas.ALL_SAVE_FLAG);
            super.dispatchDraw(canvas);
            canvas.drawPath(buildClipPath(), maskPaint);
            canvas.restore();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 仅在有圆角时启用裁剪
        if (cornerRadius > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { // API 28+
                drawWithClipPath(canvas);
            } else {
                // Android 9以下：使用图层混合
                drawWithClipLayer(canvas);
            }
        }
        super.onDraw(canvas);
    }

    /**
     * Rebuilds the shared path on each call from clipRect, with the same x and y radius at all
     * four corners. For example, a 300x100 view with radius 12 gives a 300x100 outline with 12px
     * corner arcs.
     */
    private Path buildClipPath() {
        clipPath.reset();
        clipPath.addRoundRect(clipRect,
                new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                        cornerRadius, cornerRadius, cornerRadius, cornerRadius},
                Path.Direction.CW);
        return clipPath;
    }

    private void drawWithClipPath(Canvas canvas) {
        canvas.save();
        canvas.clipPath(buildClipPath());
        super.onDraw(canvas);
        canvas.restore();
    }


    /**
     * 设置视图可见性，带高度变化动画
     * @param visibility 目标可见性状态 (View.VISIBLE 或 View.GONE)
     */
    public void setAnimVisibility(final int visibility) {
        if (visibility == View.VISIBLE) {
            // 显示动画：先设置可见，然后从0高度动画展开到指定高度
            if (animator != null) {
                animator.removeAllListeners();
                animator.cancel();
            }
            setVisibility(View.VISIBLE);
            post(new Runnable() {
                @Override
                public void run() {
                    // The target height keeps a fixed proportion to the width: a measured width of
                    // 714px gives 714 / 357 * 66 = 132px. Running inside post lets the view be
                    // measured after it first becomes visible.
                    final int targetHeight = (int)(getMeasuredWidth() * 1.0f / 357 * 66);
                    animator = createHeightAnimator(UnityBannerView.this,
                            0, targetHeight);
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            getLayoutParams().height = targetHeight;
                            requestLayout();
                        }
                    });
                    animator.start();
                }
            });
        } else if (visibility == View.GONE) {
            // 隐藏动画：收缩到0高度后设置为GONE
            animator = createHeightAnimator(UnityBannerView.this, getHeight(), 0);
            // Collapsing starts from the current height and sets GONE when it ends. Visibility
            // values other than VISIBLE and GONE do nothing.
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    setVisibility(View.GONE);
                }
            });
            animator.start();
        }
    }

    /**
     * 创建高度变化动画器
     * @param view 目标视图
     * @param fromHeight 起始高度 (像素)
     * @param toHeight 目标高度 (像素)
     * @return 配置好的ValueAnimator实例
     */

    private ValueAnimator createHeightAnimator(final View view, int fromHeight, int toHeight) {
        // Each frame writes the animated int into the view's layout params and requests layout, so
        // the view must already have layout params.
        ValueAnimator animator = ValueAnimator.ofInt(fromHeight, toHeight);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                view.getLayoutParams().height = (Integer) animator.getAnimatedValue();
                view.requestLayout();
            }
        });
        animator.setDuration(150); // 动画时长
        return animator;
    }

    public void cancelAnimation(){
        // end, unlike cancel, jumps to the final value and fires the end listeners, so a collapse
        // still finishes with GONE and an expand with its final height.
        if (animator != null && animator.isRunning()) {
            animator.end();
        }
    }


    /**
     * Click callback handed to the adapter constructor along with the items.
     */
    public interface OnItemClickListener {
        void onItemClick(BannerItem item, int position);
    }

    /** The item listener under the transit tab's name: onBannerClick(banner, index). */
    public interface BannerClickListener extends OnItemClickListener {
        void onBannerClick(BannerItem banner, int index);

        @Override
        default void onItemClick(BannerItem item, int position) {
            onBannerClick(item, position);
        }
    }

}
