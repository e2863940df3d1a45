/*
 * A Mach view group that holds one TextView, built in code rather than inflated, which callers
 * reach through getTagText to style and fill. Both constructors call initTagText, so the text
 * child exists as soon as the view is built.
 */
package com.sankuai.meituan.mtmall.platform.container.mach.compoments.tag;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sankuai.waimai.mach.widget.MachViewGroup;

import org.jetbrains.annotations.NotNull;

public class MTMMachTagView extends MachViewGroup {

    private TextView tagText;

    public MTMMachTagView(@NonNull @NotNull Context context) {
        super(context);
        initTagText();
    }

    public MTMMachTagView(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTagText();
    }

    private void initTagText() {
        tagText = new TextView(getContext());
        // The child wraps its content and asks for CENTER gravity through FrameLayout params.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(tagText, layoutParams);
    }

    public TextView getTagText() {
        return tagText;
    }
}
