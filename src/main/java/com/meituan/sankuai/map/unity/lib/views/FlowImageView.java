/*
 * Shows a dimmed overlay with a bottom panel holding a staggered grid of feedback options that
 * slides in and out. showBottomImageViewList builds FeedbackModel items from parallel string and
 * drawable arrays, attaches an adapter and calls showAnimation. A debounced item click reports the
 * chosen text and position, then plays exitAnimation. A tap on the overlay itself plays
 * exitAnimation and notifies OnItemCloseClickListener. Child views are found in onFinishInflate,
 * so the show methods work only after inflation has finished.
 */
package com.meituan.sankuai.map.unity.lib.views;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.modules.route.adapter.OnRouteItemClickListener;
import com.meituan.sankuai.map.unity.lib.modules.route.model.FeedbackModel;
import com.meituan.sankuai.map.unity.lib.views.feedbackadapter.FeedbackAdapter;
import com.meituan.sankuai.map.unity.lib.views.feedbackadapter.listener.FeedbackItemListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的路线反馈图文列表
 */
@Keep
public class FlowImageView extends ConstraintLayout implements View.OnClickListener {
    RecyclerView recyclerView;
    ConstraintLayout bottomListContainer;
    OnItemCloseClickListener iOnCloseClickListener;
    ArrayList<FeedbackModel> feedbackModels;
    /**
     * Transit options; each index pairs with the same index in DEFECT_IMAGE_LIST_TRANSIT, and the
     * loop bound comes from this text array, so both arrays must keep the same length and order.
     */
    public static final int[] DEFECT_TEXT_LIST_TRANSIT = {
            R.string.route_feedback_unreasonable,
            R.string.route_feedback_route_errror,
            R.string.route_feedback_station_error,
            R.string.route_feedback_endpoint_error,
            R.string.route_feedback_other_defect,

    };


    public static final int[] DEFECT_IMAGE_LIST_TRANSIT = {
            R.drawable.ic_feedback_route_detour,
            R.drawable.ic_feedback_route_error,
            R.drawable.ic_feedback_station_error,
            R.drawable.ic_feedback_endpoint_error,
            R.drawable.ic_feedback_other_error,
    };

    /**
     * Non-transit options, paired index by index with DEFECT_IMAGE_LIST in the same way.
     */
    public static final int[] DEFECT_TEXT_LIST = {
            R.string.route_feedback_detour,
            R.string.route_feedback_endpoint_error,
            R.string.route_feedback_route_block,
            R.string.route_feedback_other_defect,

    };
    public static final int[] DEFECT_IMAGE_LIST = {
            R.drawable.ic_feedback_route_detour,
            R.drawable.ic_feedback_endpoint_error,
            R.drawable.ic_feedback_route_block,
            R.drawable.ic_feedback_other_error,
    };


    /**
     * Union of both option lists, used only by getIndex; its order fixes the returned numbers, for
     * example route_feedback_detour gives 1 and route_feedback_other_defect gives 7.
     */
    public static final int[] DEFECT_TEXT_LIST_ALL = {
            R.string.route_feedback_detour,
            R.string.route_feedback_endpoint_error,
            R.string.route_feedback_route_block,
            R.string.route_feedback_unreasonable,
            R.string.route_feedback_route_errror,
            R.string.route_feedback_station_error,
            R.string.route_feedback_other_defect,


    };
    Context context;
    /**
     * Time in milliseconds of the last accepted item click, used for the 500 ms debounce.
     */
    long lastTime;

    /**
     * Inflates the panel layout and paints the whole view with a translucent background that acts
     * as the dimmed overlay.
     */
    public FlowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflate(context, R.layout.widget_bottom_imageview_list, this);
        this.setBackgroundColor(getResources().getColor(R.color.color_33000000));
    }

    /**
     * The click listener is on the whole view, so taps on the overlay outside the panel close it.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.setOnClickListener(this);
        recyclerView = (RecyclerView) this.findViewById(R.id.rv_list_container);
        bottomListContainer = (ConstraintLayout) this.findViewById(R.id.bottom_list_container);
    }

    /**
     * count is the number of grid columns; nothing is shown if the activity is null or finishing,
     * though old children are still removed first.
     */
    public void showBottomImageViewList(Activity act, int count, boolean isTransit, final FeedbackItemListener listener) {
        recyclerView.removeAllViews();
        if (act != null && !act.isFinishing()) {
            //填充数据
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(count, StaggeredGridLayoutManager.VERTICAL));
            feedbackModels = new ArrayList<>();
            if (isTransit) {
                for (int i = 0; i < DEFECT_TEXT_LIST_TRANSIT.length; i++) {
                    feedbackModels.add(new FeedbackModel(getResources().getString(DEFECT_TEXT_LIST_TRANSIT[i]), DEFECT_IMAGE_LIST_TRANSIT[i]));
                }
            } else {
                for (int i = 0; i < DEFECT_TEXT_LIST.length; i++) {
                    feedbackModels.add(new FeedbackModel(getResources().getString(DEFECT_TEXT_LIST[i]), DEFECT_IMAGE_LIST[i]));
                }
            }
            final FeedbackAdapter adapter = new FeedbackAdapter(act, feedbackModels);
            adapter.setOnItemClickListener(new OnRouteItemClickListener() {
                @Override
                public void onItemClick(Object object, final int i) {
                    // Clicks within 500 ms of the last accepted one are ignored; for example
                    // clicks at 1000 and 1300 ms accept only the first, and one at 1600 ms is
                    // accepted. With a null listener no click is accepted, so the panel stays
                    // open.
                    long currentTime = System.currentTimeMillis();
                    // Serialises access to lastTime by locking on the Context passed to the
                    // constructor.
                    synchronized (context) {
                        if (currentTime - lastTime > 500 && listener != null) {
                            if (feedbackModels != null && feedbackModels.size() > 0) {
                                listener.onFeedbackSelected(feedbackModels.get(i).text, i);
                            }
                            lastTime = currentTime;
                            exitAnimation();
                        }
                    }
                }
            });
            recyclerView.setAdapter(adapter);
            showAnimation();
        }
    }

    /**
     * rootActionType is used as the column count; items get no click listener here, and a null or
     * empty list leaves the view hidden.
     */
    public void showBottomImageViewList(Activity act, List<FeedbackModel> defectList, int rootActionType) {
        //填充数据
        recyclerView.removeAllViews();
        if (act != null && !act.isFinishing()) {
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(rootActionType, StaggeredGridLayoutManager.VERTICAL));
            if (defectList != null && defectList.size() > 0) {
                FeedbackAdapter adapter = new FeedbackAdapter(act, defectList);
                recyclerView.setAdapter(adapter);
                showAnimation();
            }
        }
    }

    /**
     * Overlay tap: the slide-out starts, and the close listener is told immediately rather than
     * after the animation ends.
     */
    @Override
    public void onClick(View v) {
        exitAnimation();
        if (iOnCloseClickListener != null) {
            iOnCloseClickListener.onItemClose();
        }
    }


    /**
     * Makes the view visible first, then slides the panel up from one panel height below its place
     * to its final position over 200 ms.
     */
    public void showAnimation() {
        this.setVisibility(VISIBLE);
        Animation left = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        left.setDuration(200);
        bottomListContainer.startAnimation(left);
    }

    /**
     * Slides the panel down by its own height over 200 ms; the whole view is hidden only when the
     * animation ends.
     */
    private void exitAnimation() {
        Animation left = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        left.setDuration(200);
        left.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                FlowImageView.this.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        bottomListContainer.startAnimation(left);
    }

    /**
     * 文字对应的index，index从1开始，未找到返回-1
     */
    public int getIndex(String string) {
        int index = -1;
        if (string == null) {
            return -1;
        }
        // Returns one past the position of the first matching entry, so the third entry gives 3; a
        // string matching none gives -1.
        for (int i = 0; i < DEFECT_TEXT_LIST_ALL.length; i++) {
            if (string.equals(getResources().getText(DEFECT_TEXT_LIST_ALL[i]))) {
                index = i;
                index++;
                break;
            }
        }
        return index;
    }

    public interface OnItemCloseClickListener {
        void onItemClose();
    }

    public void setOnItemCloseClick(OnItemCloseClickListener iOnCloseClickListener) {
        this.iOnCloseClickListener = iOnCloseClickListener;
    }
}
