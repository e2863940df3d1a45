/*
 * A route origin and destination panel that keeps each chosen POI as the tag of its text field.
 * All getters and the swap logic read POIs from those tags rather than from the displayed text.
 * The fields cannot take focus, so taps are reported to a SearchPanelListener along with which
 * field was tapped. The switch icon animates the fields toward each other's rows, swaps the tags
 * at once, and then rebuilds the texts from the swapped tags when the animation stops. The second
 * listener interface is adapted onto the first, and the via-point list travels with it.
 */
package com.meituan.sankuai.map.unity.lib.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.Keep;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import android.widget.EditText;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.models.poi.POI;

@Keep
public class SearchPanelView extends ConstraintLayout {

    private EditText mOriginText;
    private EditText mDestinationTexView;


    /**
     * Vertical gap between the tops of the two fields, so that exchange() can move each field onto
     * the other's row. It stays 0 until the posted runnable runs after layout, so a swap made
     * earlier does not move the fields, although the tags are still exchanged.
     */
    private int mTranslateYForExchange;

    private SearchPanelListener mOnSearchClickListener;

    public SearchPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated into this view in the constructor, so the child ids looked up in
        // onFinishInflate already exist.
        inflate(getContext(), R.layout.widget_search_panel, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mOriginText = findViewById(R.id.start_location);
        mDestinationTexView = findViewById(R.id.end_location);
        // Posted because getTop() only returns real positions after the first layout pass; read
        // here, both tops would still be 0.
        post(new Runnable() {
            @Override
            public void run() {
                mTranslateYForExchange = mDestinationTexView.getTop() - mOriginText.getTop();
            }
        });


        findViewById(R.id.switch_icon).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                exchange();
            }
        });
        findViewById(R.id.panelback_icon).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSearchClickListener != null) mOnSearchClickListener.onBackClick();
            }
        });
        // Both fields are made unfocusable so a tap opens no keyboard; the click listeners below
        // pass true for the origin field and false for the destination field instead.
        mOriginText.setFocusable(false);
        mOriginText.setFocusableInTouchMode(false);
        mDestinationTexView.setFocusableInTouchMode(false);
        mDestinationTexView.setFocusable(false);
        mOriginText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSearchClickListener != null) mOnSearchClickListener.onTextFieldClick(v, true);
            }
        });
        mDestinationTexView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSearchClickListener != null) mOnSearchClickListener.onTextFieldClick(v, false);
            }
        });
    }

    /**
     * A null POI leaves its field empty, so the hint shows; the POI, null included, becomes the
     * tag that every getter and exchange() read.
     */
    public void initView(POI originPOI, POI destinationPOI) {
        mOriginText.setHint(R.string.input_start_point);
        mOriginText.setText(originPOI == null ? "" : originPOI.getName());
        mDestinationTexView.setHint(R.string.input_end_point);
        mDestinationTexView.setText(destinationPOI == null ? "" : destinationPOI.getName());
        mOriginText.setTag(originPOI);
        mDestinationTexView.setTag(destinationPOI);
    }

    /**
     * Unlike initView, both POIs are dereferenced for their names here, and the selected state of
     * both fields is cleared.
     */
    public void updateView(POI originPOI, POI destinationPOI) {
        mOriginText.setTag(originPOI);
        mOriginText.setText(originPOI.getName());
        mDestinationTexView.setTag(destinationPOI);
        mDestinationTexView.setText(destinationPOI.getName());
        //取消高亮
        mOriginText.setSelected(false);
        mDestinationTexView.setSelected(false);
    }

    public POI getStartPoi() {
        return (POI) mOriginText.getTag();
    }

    public POI getEndPoi() {
        return (POI) mDestinationTexView.getTag();
    }

    /**
     * Returns the location string of the POI tagged on the origin field, or null when no POI is
     * set.
     */
    public String getStartPoint() {
        POI startPoi = (POI) mOriginText.getTag();
        return startPoi != null ? startPoi.getLocation() : null;
    }

    public String getEndPoint() {
        POI endPoi = (POI) mDestinationTexView.getTag();
        return endPoi != null ? endPoi.getLocation() : null;
    }

    /**
     * Falls back to "" when either the POI or its name is missing, so callers never get null.
     */
    public String getOriginName() {
        POI startPoi = (POI) mOriginText.getTag();
        return startPoi != null && startPoi.getName() != null ? startPoi.getName() : "";
    }

    public String getDestinationName() {
        POI endPoi = (POI) mDestinationTexView.getTag();
        return endPoi != null && endPoi.getName() != null ? endPoi.getName() : "";
    }

    /**
     * 设置原点
     *
     * @param isOrigin true 设置起点，false设置终点
     * @param address  标注名称
     */
    public void setOriginTextName(boolean isOrigin, String address) {
        // Does nothing unless both fields carry a POI. Example with isOrigin true: if the origin
        // is named my_location and address is "A", the field shows "A" and the origin POI stores
        // "A" as its alias; an empty address shows the alias saved earlier instead.
        POI originPOI = (POI) mOriginText.getTag();
        POI destinationPoi = (POI) mDestinationTexView.getTag();
        if (originPOI == null || destinationPoi == null) {
            return;
        }
        if (isOrigin) {
            //只有是我的位置的时候起点才能替换会更新显示文案
            if (getResources().getString(R.string.my_location).equals(originPOI.getName())) {
                if (!TextUtils.isEmpty(address)) {
                    mOriginText.setText(address);
                    originPOI.setAliasName(address);
                } else if (!TextUtils.isEmpty(originPOI.getAliasName())) {
                    mOriginText.setText(originPOI.getAliasName());
                }
            } else if (getResources().getString(R.string.my_location).equals(destinationPoi.getName())) {
                mDestinationTexView.setText(destinationPoi.getName());
            }
        } else {
            // For the destination case, both fields first go back to their POI names. The address
            // is then stored as an alias on whichever side is named my_location, with the origin
            // checked first. A non-empty address is required only on the origin side.
            mOriginText.setText(originPOI.getName());
            mDestinationTexView.setText(destinationPoi.getName());
            if (!TextUtils.isEmpty(address) && getResources().getString(R.string.my_location).equals(originPOI.getName())) {//起点是我的位置才存标注
                originPOI.setAliasName(address);
            } else if (getResources().getString(R.string.my_location).equals(destinationPoi.getName())) {//终点是我的位置才存标注
                destinationPoi.setAliasName(address);
            }

        }
    }

    private void exchange() {
        // translationY targets are absolute offsets, so the origin slides down by the gap and the
        // destination slides up by the same amount over 200 ms.
        ObjectAnimator originAnimator = ObjectAnimator.ofFloat(mOriginText, "translationY", mTranslateYForExchange);
        ObjectAnimator destinationAnimator = ObjectAnimator.ofFloat(mDestinationTexView, "translationY", -mTranslateYForExchange);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(originAnimator, destinationAnimator);
        animatorSet.setDuration(200);
        // Cancelling and finishing both lead to the same cleanup, so a swap cut short still leaves
        // the fields reset and the listener informed.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                onExchangeFinished();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                onExchangeFinished();
            }

            private void onExchangeFinished() {
                resetInputState();
                if (mOnSearchClickListener != null) {
                    mOnSearchClickListener.onExchange(mOriginText, mDestinationTexView);
                }
            }
        });
        animatorSet.start();

        // The tags are swapped right after the animation starts. From here on, getStartPoi and
        // getEndPoi return the swapped POIs, while the texts show the old names until
        // resetInputState runs.
        POI originPOI = (POI) mOriginText.getTag();
        POI destinationPOI = (POI) mDestinationTexView.getTag();
        mOriginText.setTag(destinationPOI);
        mDestinationTexView.setTag(originPOI);
    }

    /**
     * Rewrites each text from the tag that was already swapped and snaps the translation back to
     * 0. Each field returns to its own row but now shows the other POI, so the net visible effect
     * is a swap.
     */
    private void resetInputState() {
        POI originPOI = (POI) mOriginText.getTag();
        POI destinationPOI = (POI) mDestinationTexView.getTag();

        mOriginText.setHint(R.string.input_start_point);
        mOriginText.setText(originPOI == null ? "" : originPOI.getName());
        mDestinationTexView.setHint(R.string.input_end_point);
        mDestinationTexView.setText(destinationPOI == null ? "" : destinationPOI.getName());
        mOriginText.setTranslationY(0);
        mDestinationTexView.setTranslationY(0);

        if (mOnSearchClickListener != null) mOnSearchClickListener.onInputReset();
    }

    public void setOnSearchClickListener(SearchPanelListener onSearchClickListener) {
        // Replaces any earlier listener; a null value turns off every callback, since each call
        // site checks for null.
        this.mOnSearchClickListener = onSearchClickListener;
    }

    public interface SearchPanelListener {

        void onExchange(View start, View end);

        void onTextFieldClick(View v, boolean isStart);

        void onInputReset();

        void onBackClick();
    }

    /*
     * The route page (MainRouteFragment) listens to the panel as an OnSearchClickListener and keeps
     * its via points here.
     */
    private List<POI> viaList = new ArrayList<>();
    private boolean viaVisible;

    /**
     * A second callback shape, mapped onto SearchPanelListener by the overload below rather than
     * called directly by the panel.
     */
    public interface OnSearchClickListener {
        void onPointClick(View v, int pointType, int targetTab);

        void onSwitchClick(View start, View end, View via);

        void onOriginReset();

        void onBackClick();
    }

    /**
     * Start field clicks come as point type 1, end field clicks as 2; the exchange hands over the
     * panel itself as the via view, tagged with the via points.
     */
    public void setOnSearchClickListener(final OnSearchClickListener listener) {
        // A null listener clears the adapter. Otherwise, before onSwitchClick runs, the panel tags
        // itself with the current via list so the receiver can read it back from the via view;
        // this replaces any earlier tag on the panel.
        setOnSearchClickListener(listener == null ? null : new SearchPanelListener() {
            @Override
            public void onExchange(View start, View end) {
                setTag(viaList);
                listener.onSwitchClick(start, end, SearchPanelView.this);
            }

            @Override
            public void onTextFieldClick(View v, boolean isStart) {
                // The target tab is always 0 here, and onInputReset is forwarded as onOriginReset.
                listener.onPointClick(v, isStart ? 1 : 2, 0);
            }

            @Override
            public void onInputReset() {
                listener.onOriginReset();
            }

            @Override
            public void onBackClick() {
                listener.onBackClick();
            }
        });
    }

    public void updateView(POI originPOI, POI destinationPOI, List<POI> vias) {
        updateView(originPOI, destinationPOI);
        // Copies the given vias into a new list, so later changes to the caller's list do not
        // reach the panel; null becomes an empty list.
        viaList = vias == null ? new ArrayList<POI>() : new ArrayList<>(vias);
    }

    public List<POI> getViaList() {
        // Returns the live internal list, the same object that onExchange sets as the panel's tag.
        return viaList;
    }

    public void setViaVisible(boolean visible) {
        viaVisible = visible;
    }
}
