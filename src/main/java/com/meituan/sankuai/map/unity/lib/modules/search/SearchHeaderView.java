/*
 * Header above the search suggestions with my-location, select-point and my-collection entries,
 * plus an empty-history hint and a recommend block. init inflates the layout into this vertical
 * LinearLayout and wires each entry's click to the matching HeadViewClickListener method. It also
 * keeps references to the views the setters change. The listener can be set at any time, because
 * clicks before it is set are ignored by null checks.
 */
package com.meituan.sankuai.map.unity.lib.modules.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.sankuai.map.unity.lib.R;

public class SearchHeaderView extends LinearLayout implements View.OnClickListener {
    private View emptyView;
    private TextView recommendClose;
    private LinearLayout recommendLayout;
    private LinearLayout myCollectionLayout;
    /**
     * Only one listener is kept. Setting a new one replaces the old, and setting null makes the
     * entry clicks no-ops.
     */
    private HeadViewClickListener headViewClickListener;

    public SearchHeaderView(Context context) {
        // Both shorter constructors chain to the three-argument one, so init runs exactly once
        // whichever is used.
        this(context, null);
    }

    public SearchHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        setOrientation(VERTICAL);
        // These full-width, content-height params are this view's own defaults; a parent that adds
        // the view with explicit params replaces them.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        // The layout is inflated into this view, so each findViewById below searches its children.
        // The ids must exist in layout_mylocation_and_selectpoint or the lookups below return
        // null.
        inflate(context, R.layout.layout_mylocation_and_selectpoint, this);
        findViewById(R.id.sug_search_my_location).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (headViewClickListener != null) {
                    headViewClickListener.onMyLocationClick();
                }
            }
        });
        findViewById(R.id.sug_search_select_point).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (headViewClickListener != null) {
                    headViewClickListener.onSelectPointClick();
                }
            }
        });
        myCollectionLayout = (LinearLayout) findViewById(R.id.sug_search_my_collection);
        myCollectionLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (headViewClickListener != null) {
                    headViewClickListener.onMyCollectionClick();
                }
            }
        });
        emptyView = findViewById(R.id.sug_search_history_all_empty);
        recommendLayout = (LinearLayout) findViewById(R.id.sug_search_recommend_layout);
        recommendClose = (TextView) findViewById(R.id.tv_close_recommend);
    }

    /**
     * Takes a View visibility constant for the empty-history hint.
     */
    public void setEmptyTextVisibility(int visibility) {
        emptyView.setVisibility(visibility);
    }

    public void setRecommendVisibility(int visibility) {
        recommendLayout.setVisibility(visibility);
    }

    /**
     * Exposes the close text so the caller can attach its own handling; this view sets no listener
     * on it.
     */
    public TextView getRecommendEnd() {
        return recommendClose;
    }

    public void setMyCollectionShow(boolean isShow) {
        if (isShow) {
            myCollectionLayout.setVisibility(VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden entry takes no space.
            myCollectionLayout.setVisibility(GONE);
        }
    }

    public void setOnHeadViewClickListener(HeadViewClickListener headViewClickListener) {
        this.headViewClickListener = headViewClickListener;
    }

    @Override
    public void onClick(View v) {

    }
    public interface HeadViewClickListener {
        void onMyLocationClick();
        void onSelectPointClick();
        void onMyCollectionClick();
    }
}
