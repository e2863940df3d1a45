/*
 * A read-only search bar that shows a keyword between a front label and a behind label, each with
 * its own text or hint. Taps on the search area and on either back icon are passed to listeners
 * the caller supplies. setShowMode switches between fixed layouts, changing the icons, the
 * container, the elevation and the right-edge constraint. setEllipsizedKeyword cuts the keyword
 * down so that, with both labels and an ellipsis, it fits the measured width of the search layout.
 */
package com.meituan.sankuai.map.unity.lib.views;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.utils.DensityUtils;

public class SingleShowSearchView extends LinearLayout {

    private View backIcon;
    private View backIcon2;
    private TextView frontText;
    private TextView keywordText;
    private TextView behindText;
    private View searchContainer;
    private ConstraintLayout searchLayout;

    public SingleShowSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.widget_single_show_search, this);
        // Views are bound right after inflating in the constructor, so every setter works as soon
        // as the view is built.
        bindViews();
    }

    private void bindViews() {
        frontText = findViewById(R.id.search_front);
        keywordText = findViewById(R.id.search_keyword);
        behindText = findViewById(R.id.search_behind);
        searchLayout = findViewById(R.id.search);
        backIcon = findViewById(R.id.backIV);
        backIcon2 = findViewById(R.id.backIV2);
        searchContainer = findViewById(R.id.search_container);

    }

    /**
     * 输入框监听事件
     */
    public void setInputOnClickListener(OnClickListener listener) {
        searchLayout.setOnClickListener(listener);
    }


    /**
     * 返回图标监听
     */
    public void setBackOnClickListener(OnClickListener listener) {
        // Both back icons share one listener, so either icon triggers the same action.
        backIcon2.setOnClickListener(listener);
        backIcon.setOnClickListener(listener);
    }


    /**
     * 设置显示模式
     */
    public void setShowMode(int showMode) {
        // Mode 0 hides the whole bar. Mode 1 shows it with one back icon and an 8dp elevation, and
        // pins its right edge to the parent. Mode 2 shows both icons, hides the container and
        // unpins the right edge without changing the bar's own visibility. Mode 3 hides only the
        // first icon, and other values do nothing. Modes 1 and 2 cast the layout params, so the
        // parent must be a ConstraintLayout.
        switch (showMode) {
            case 0: {
                setVisibility(GONE);
                break;
            }
            case 1: {
                setVisibility(VISIBLE);
                backIcon.setVisibility(View.VISIBLE);
                backIcon2.setVisibility(View.GONE);
                searchContainer.setVisibility(View.VISIBLE);
                setElevation(DensityUtils.dp2px(getContext(), 8));
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) getLayoutParams();
                params.rightToRight = ConstraintSet.PARENT_ID;
                setLayoutParams(params);
                break;
            }
            case 2: {
                backIcon.setVisibility(View.VISIBLE);
                backIcon2.setVisibility(View.VISIBLE);
                searchContainer.setVisibility(View.GONE);
                setElevation(getResources().getDimension(R.dimen.unity_shadow_two_level));
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) getLayoutParams();
                params.rightToRight = ConstraintSet.UNSET;
                setLayoutParams(params);
                break;
            }
            case 3: {
                backIcon.setVisibility(GONE);
                break;
            }
        }
    }

    /**
     * 设置前文本
     */
    public void setFrontText(String text) {
        // Null is ignored. Setting text also blanks the hint, so passing "" leaves the front label
        // with neither text nor hint.
        if (text == null) {
            return;
        }
        frontText.setText(text);
        frontText.setHint("");
    }

    /**
     * 设置前文本提示文案
     */
    public void setFrontHintText(String text) {
        if (text == null) {
            return;
        }
        frontText.setHint(text);
    }

    /**
     * 设置后文本
     */
    public void setBehindText(String text) {
        if (text == null) {
            return;
        }
        behindText.setText(text);
        behindText.setHint("");
    }

    /**
     * 设置后文本提示文案
     */
    public void setBehindHintText(String text) {
        if (text == null) {
            return;
        }
        behindText.setHint(text);
    }

    /**
     * 设置关键词文本
     */
    public void setText(String text) {
        if (text == null) {
            return;
        }
        keywordText.setText(text);
        keywordText.setHint("");
    }

    /**
     * 设置提示文案
     */
    public void setHintText(String text) {
        if (text == null) {
            return;
        }
        keywordText.setHint(text);
    }

    /**
     * 设置展示title
     * @param frontText 前置文本
     * @param keyword 关键词文本
     * @param behindText  后置文本
     * @param isText 是文本还是占位文案
     */
    public void setEllipsizedKeyword(String frontText, String keyword, String behindText, boolean isText) {
        TextPaint textPaint = keywordText.getPaint();
        // Room for "..." and both labels is reserved first. Example: with a 300 px limit, 120 px
        // reserved and 20 px per character, 9 characters reach exactly 300 and fit, while the 10th
        // reaches 320, so "..." is appended and the loop stops.
        float showWidth = textPaint.measureText("..." + frontText + behindText);
        // Before layout the measured width is 0, so the first character already exceeds the limit
        // and the keyword becomes just "...".
        float maxWidth = searchLayout.getMeasuredWidth() - searchLayout.getPaddingLeft() - searchLayout.getPaddingRight();
        StringBuilder showText = new StringBuilder();
        for (int i = 0; i < keyword.length(); i++) {
            String charStr = keyword.charAt(i) + "";
            showWidth = showWidth + textPaint.measureText(charStr);
            if (showWidth > maxWidth) {
                showText.append("...");
                break;
            } else {
                showText.append(charStr);
            }
        }
        // The front and behind labels are always set as hints; only the keyword goes in as text or
        // hint, depending on isText.
        setFrontHintText(frontText);
        if (isText) {
            setText(showText.toString());
        } else {
            setHintText(showText.toString());
        }
        setBehindHintText(behindText);
    }

    public void clearAllHints() {
        // Sets every hint to "", while leaving any text that is already shown in place.
        setFrontHintText("");
        setHintText("");
        setBehindHintText("");
    }

    public void clearAllTexts() {
        // The text setters blank the hints as well, so this leaves all three labels with neither
        // text nor hint.
        setFrontText("");
        setText("");
        setBehindText("");
    }
}
