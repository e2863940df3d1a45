/*
 * Tip bar that inflates item_exception_tip into itself and exposes its one TextView through
 * setters for text, visibility and single- or multi-line display; the optional def_content XML
 * attribute supplies the initial text.
 */
package com.meituan.sankuai.map.unity.lib.modules.travelmodel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.sankuai.map.unity.lib.R;

public class ExceptionTipView extends LinearLayout {

    private String defaultContent;

    private TextView tipText;

    public ExceptionTipView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // def_content is read and the TypedArray recycled before initView runs, so the default
        // text is already known when the layout is bound.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExceptionTipView);
        defaultContent = typedArray.getString(R.styleable.ExceptionTipView_def_content);
        typedArray.recycle();
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.item_exception_tip, this);
        bindViews();
        // An absent or empty attribute leaves the layout's own text in place.
        if (!TextUtils.isEmpty(defaultContent)){
            setTipText(defaultContent);
        }
    }

    private void bindViews() {
        tipText = (TextView) findViewById(R.id.tv_exception_tip);
    }

    public void setTipText(String text){
        tipText.setText(text);
    }

    public void setTipShow(boolean isShow){
        if (isShow){
            setVisibility(VISIBLE);
        }else{
            // GONE rather than INVISIBLE, so the hidden tip takes no layout space.
            setVisibility(GONE);
        }
    }

    // 0: 单行显示, 1: 多行显示
    public void setLineMode(int mode){
        // Any mode other than 0 or 1 leaves the current line setting unchanged.
        switch (mode){
            case 0:
                tipText.setSingleLine(true);
                break;
            case 1:
                tipText.setSingleLine(false);
                break;
        }
    }
}
