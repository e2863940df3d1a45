/*
 * Displays a loading placeholder: the constructor inflates a layout holding a RecyclerView and
 * immediately fills it with a vertical list of 20 placeholder rows from PlaceholderAdapter,
 * separated by a drawable divider line.
 */
package com.meituan.sankuai.map.unity.lib.views;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.modules.mapsearch.adapter.PlaceholderAdapter;

/**
 * 加载占位的自定义View
 */
@Keep
public class FishBoneView extends ConstraintLayout {


    public FishBoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.layout_fishbone, this);
        initView();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Calling this again adds another divider decoration and a new adapter to the same list.
     */
    public void initView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.fish_bone_RecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.decoration_line));
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(new PlaceholderAdapter(getContext(), 20));
    }
}
