/*
 * Two-tab riding selector: one tab is the e-bike option, the other shows either plain riding or a
 * shared-bike option. updateType reads the server's tab list, picks the starting type, binds the
 * two text views to tabs and styles them; the click handlers and switchBikeAndMTBike later change
 * mType and report it to the OnTypeChangeListener. Type strings sent to the listener ("RIDING",
 * "MTBIKE", "MTMOTORBIKE") differ from the tab keys ("riding", "mtbike", "mtebike") that
 * updateTabStyles writes to MapPreferences.
 */
package com.meituan.sankuai.map.unity.lib.views;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.models.route.EBikeModel;
import com.meituan.sankuai.map.unity.lib.network.response.APIResponse;
import com.meituan.sankuai.map.unity.lib.preference.MapPreferences;
import com.meituan.sankuai.map.unity.lib.statistics.RouteStatistics;

import java.util.HashMap;

@Keep
public class EBikeView extends LinearLayout {
    // 返回的tabSelectedKey选中骑行/助力车
    private String mType = "RIDING";
    // 是否显示共享单车，默认：展示助力车
    private boolean mShowMTBike = false;
    // 用于首次选中共享单车
    private boolean mInitialized = false;
    /**
     * Tabs found by key mtebike, riding and mtbike in the last updateType; each call resets them
     * to null first.
     */
    private EBikeModel.EBikeTab mEBike;
    private EBikeModel.EBikeTab mBike;
    private EBikeModel.EBikeTab mMTBike;

    private String mMapSource;
    private TextView eBikeTextView;
    private TextView bikeTextView;
    private OnTypeChangeListener mEBikeClickListener;

    private TextView textView0;
    private TextView textView1;

    public EBikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.widget_ridding_ebike_view, this);
        initView();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void initView() {
        textView0 = findViewById(R.id.mt_riding_bt0);
        textView1 = findViewById(R.id.mt_riding_bt1);
    }

    /**
     * Acts only when the e-bike type is active and a listener is set, switching to the type the
     * bike tab shows. The click is tracked whenever tab is non-null, including a click on the tab
     * already active.
     */
    private void ridingTabClick(EBikeModel.EBikeTab tab) {
        if (tab == null) return;
        if ("MTMOTORBIKE".equals(mType)) {
            if (mEBikeClickListener != null) {
                mType = mShowMTBike ? "MTBIKE" : "RIDING";
                updateTabStyles(false);
                mEBikeClickListener.onTypeChanged(mType);
            }
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("riding_tabname", tab.title);
        params.put("click_state", 1);
        RouteStatistics.statistics.trackClick(mMapSource,
            "b_ditu_w6olnw5g_mc", "c_ditu_vjhh2opz", params);
    }

    /**
     * Tracks the click first, then switches to the e-bike type only if it is not already active
     * and a listener is set.
     */
    private void mtEBikeClick(EBikeModel.EBikeTab tab) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("riding_tabname", tab.title);
        params.put("click_state", 1);
        RouteStatistics.statistics.trackClick(mMapSource,
            "b_ditu_w6olnw5g_mc", "c_ditu_vjhh2opz", params);
        if (!"MTMOTORBIKE".equals(mType)) {
            if (mEBikeClickListener != null) {
                updateTabStyles(true);
                mType = "MTMOTORBIKE";
                mEBikeClickListener.onTypeChanged(mType);
            }
        }
    }

    /**
     * Resets the type to RIDING and clears all tabs, fills the tabs from the list, then picks the
     * type from tabSelectedKey. Returns RIDING early when the list has fewer than 2 entries or an
     * entry has an empty title or key; tabs found before that entry stay set. A later entry with a
     * repeated key replaces the earlier one.
     */
    public String updateType(APIResponse<EBikeModel> model, String mapSource) {
        mMapSource = mapSource;
        mType = "RIDING";
        mEBike = null;
        mBike = null;
        mMTBike = null;
        if (model == null || model.result == null || model.result.list == null  || model.result.list.size() <  2) {
            return mType;
        }
        for (EBikeModel.EBikeTab originTab : model.result.list) {
            if (!TextUtils.isEmpty(originTab.title) && !TextUtils.isEmpty(originTab.tabKey)) {
                switch (originTab.tabKey) {
                    case "mtebike":
                        mEBike = originTab;
                        break;
                    case "riding":
                        mBike = originTab;
                        break;
                    case "mtbike":
                        mMTBike = originTab;
                        break;
                    default:
                        break;
                }
            } else {
                return mType;
            }
        }
        // Runs only on the first call that gets this far, so later calls keep the current bike or
        // shared-bike choice unless tabSelectedKey changes it.
        if (!mInitialized) {
            mInitialized = true;
            // 默认在主页优先选中
            mShowMTBike = "mthome".equals(mMapSource)
                    && mMTBike != null;
        }
        // A null tabSelectedKey is handled like an unknown key.
        switch (model.result.tabSelectedKey == null ? "" : model.result.tabSelectedKey) {
            // Chooses e-bike if that tab exists; otherwise, on the mthome source with a
            // shared-bike tab, shared bike; otherwise RIDING stays.
            case "mtebike":
                if (mEBike != null) {
                    mType = "MTMOTORBIKE";
                    break;
                }
                // 没有助力车，属主页场景，默认选中共享单车
                if ("mthome".equals(mMapSource)
                        && mMTBike != null) {
                    mType = "MTBIKE";
                    mShowMTBike = true;
                }
                break;
            case "mtbike":
                if (mMTBike != null) {
                    mType = "MTBIKE";
                }
                // Without an mtbike tab, mType stays RIDING and the bike tab shows riding.
                mShowMTBike = mMTBike != null;
                break;
            case "riding":
                mType = "RIDING";
                mShowMTBike = false;
                break;
            // Unknown or null key: only the mthome source changes the type here; elsewhere RIDING
            // stays.
            default:
                // 主页默认展示共享单车
                if ("mthome".equals(mMapSource)) {
                    mType = mMTBike != null ? "MTBIKE" : "RIDING";
                }
                break;
        }
        // Makes the bike tab's label match a RIDING type.
        if ("RIDING".equals(mType)) {
            mShowMTBike = false;
        }
        // Without an e-bike tab the view is not made visible and no click handlers are bound.
        if (mEBike == null) {
            return mType;
        }

        setVisibility(View.VISIBLE);

        // Compared by reference: the e-bike tab gets the first text view only when it is the
        // list's first entry; otherwise it gets the second.
        if (mEBike == model.result.list.get(0)) {
            eBikeTextView = textView0;
            bikeTextView = textView1;
        } else {
            bikeTextView = textView0;
            eBikeTextView = textView1;
        }

        bikeTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // mShowMTBike is read at click time, so after switchBikeAndMTBike the click
                // reports the tab now shown.
                ridingTabClick(mShowMTBike ? mMTBike : mBike);
            }
        });
        eBikeTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mtEBikeClick(mEBike);
            }
        });
        // mEBike is non-null here, so this key matches mType being MTMOTORBIKE.
        boolean selected = "mtebike".equals(model.result.tabSelectedKey);
        updateTabStyles(selected);
        // Exposure tracking uses the titles of the first two list entries in list order, whichever
        // of them is the e-bike tab.
        HashMap<String, Object> params = new HashMap<>();
        params.put("tab_name", model.result.list.get(0).title);
        params.put("click_state", 1);
        RouteStatistics.statistics.trackView(mMapSource,
            "b_ditu_w6olnw5g_mv", "c_ditu_vjhh2opz", params);
        HashMap<String, Object> params2 = new HashMap<>();
        params2.put("riding_tabname", model.result.list.get(1).title);
        params2.put("click_state", 1);
        RouteStatistics.statistics.trackView(mMapSource,
            "b_ditu_bp62h7on_mv", "c_ditu_vjhh2opz", params2);

        return mType;
    }

    /**
     * Flips which option the bike tab shows, stores its key and returns the new state, even when
     * no mtbike tab exists. With a listener set, the bike tab becomes selected and the new type is
     * reported.
     */
    public boolean switchBikeAndMTBike() {
        mShowMTBike = !mShowMTBike;

        if (mEBikeClickListener != null) {
            mType = mShowMTBike ? "MTBIKE" : "RIDING";
            updateTabStyles(false);
            mEBikeClickListener.onTypeChanged(mType);
        }

        String type = mShowMTBike ? "mtbike" : "riding";
        MapPreferences.get(getContext()).putString(type);
        return mShowMTBike;
    }

    public boolean hasMTBike() {
        return mMTBike != null;
    }

    public boolean isShowingMTBike() {
        return mShowMTBike;
    }

    /**
     * 根据选中的tab更新样式
     */
    private void updateTabStyles(boolean isEBikeTypeSelected) {
        // Nothing to style until updateType has bound both views and found an e-bike tab.
        if (bikeTextView == null || eBikeTextView == null) {
            return;
        }
        if (mEBike == null) {
            return;
        }
        eBikeTextView.setText(mEBike.title);
        if (mShowMTBike) {
            if (mMTBike != null) {
                bikeTextView.setText(mMTBike.title);
            }
        } else {
            if (mBike != null) {
                bikeTextView.setText(mBike.title);
            }
        }
        // Every style update also stores the selected tab's key in MapPreferences, including the
        // first styling done by updateType.
        if (isEBikeTypeSelected) {
            selectTab(eBikeTextView, R.drawable.unity_ic_ebike_ebike_sel);
            deselectTab(bikeTextView, mShowMTBike ? R.drawable.unity_ic_ebike_mtbike_nor : R.drawable.unity_ic_ebike_bike_nor);
            MapPreferences.get(getContext()).putString("mtebike");
        } else {
            selectTab(bikeTextView, mShowMTBike ? R.drawable.unity_ic_ebike_mtbike_sel : R.drawable.unity_ic_ebike_bike_sel);
            deselectTab(eBikeTextView, R.drawable.unity_ic_ebike_ebike_nor);
            String key = mShowMTBike ?
                "mtbike" : "riding";
            MapPreferences.get(getContext()).putString(key);
        }
    }

    /**
     * Active look: bold text, the given icon on the left and the color_0A70F5 text colour.
     */
    private void selectTab(TextView tab, @DrawableRes int iconRes) {
        tab.getPaint().setFakeBoldText(true);
        tab.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(iconRes), null, null, null);
        tab.setTextColor(getResources().getColor(R.color.color_0A70F5));
    }

    private void deselectTab(TextView tab, @DrawableRes int iconResource) {
        tab.getPaint().setFakeBoldText(false);
        tab.setSelected(false);
        tab.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(iconResource), null, null, null);
        tab.setTextColor(getResources().getColor(R.color.color_D6000000));
    }

    public void setEBikeClickListener(OnTypeChangeListener mEBikeClickListener) {
        this.mEBikeClickListener = mEBikeClickListener;
    }

    public interface OnTypeChangeListener {
        void onTypeChanged(String type);
    }
}
