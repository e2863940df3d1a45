/*
 * Row that combines a departure-time selector with a horizontal list of preference tabs. Both
 * report user taps through DataCenter channels rather than callbacks. updatePreferences refills
 * the tab list the adapter shares and refreshes the list. updateGoTime sets the time text and
 * resets the drop arrow, which a tap on the time area turns upward. getGoTimeContent reads the
 * shown text back to tell whether the "now" string is displayed.
 */
package com.meituan.sankuai.map.unity.lib.modules.route.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.common.DataCenter;
import com.meituan.sankuai.map.unity.lib.models.route.PreferenceTab;
import com.meituan.sankuai.map.unity.lib.modules.route.adapter.PreferenceAdapter;
import com.meituan.sankuai.map.unity.lib.utils.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

public class GoTimeAndPreference extends LinearLayout {
    private View rootView;
    private LinearLayout goTimeLayout;
    private ImageView dropImage;
    private TextView goTimeText;
    private RecyclerView preferenceList;
    /**
     * The same list instance is handed to the adapter, so it is changed in place and never
     * replaced.
     */
    private ArrayList<PreferenceTab> preferenceTabs = new ArrayList<>();
    private PreferenceAdapter preferenceAdapter;
    /**
     * This constructor inflates nothing, so every view field stays null. Only the two-argument
     * constructor builds the children that the other methods use.
     */
    public GoTimeAndPreference(Context context) {
        super(context);
    }

    public GoTimeAndPreference(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_go_time_and_preference, this, true);
        goTimeLayout = (LinearLayout) rootView.findViewById(R.id.ll_go_time);
        goTimeText = (TextView) rootView.findViewById(R.id.tv_go_time);
        dropImage = (ImageView) rootView.findViewById(R.id.img_drop);
        preferenceList = (RecyclerView) rootView.findViewById(R.id.recycler_preference);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        preferenceList.setLayoutManager(manager);
        preferenceAdapter = new PreferenceAdapter(context, preferenceList, preferenceTabs);
        preferenceList.setAdapter(preferenceAdapter);
        preferenceAdapter.setOnPreferenceClickListener(new PreferenceAdapter.OnPreferenceClickListener() {
            @Override
            public void onPreferenceClick(int position) {
                // position comes from the adapter and indexes preferenceTabs directly, so the list
                // and the adapter must stay in step. The chosen tab object itself is published.
                DataCenter.getInstance().with("preference_click").setValue(preferenceTabs.get(position));
            }
        });
        // Publishes the time text currently shown, not a timestamp, and points the arrow up.
        // updateGoTime or resetDropArrow turns it back down.
        goTimeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 通知DataCenter出发时间被点击
                DataCenter.getInstance().with("gotime_click").setValue(goTimeText.getText().toString());
                // 切换箭头方向
                dropImage.setImageResource(R.drawable.drop_up);

            }
        });
    }

    /**
     * preferences must be non-null, because addAll would throw otherwise. def goes to the adapter
     * as the default choice before the full refresh.
     */
    public void updatePreferences(List<PreferenceTab> preferences, String def) {
        if (preferenceTabs != null) {
            preferenceTabs.clear();
            preferenceTabs.addAll(preferences);
        }
        preferenceAdapter.setDefaultPreference(def);
        preferenceAdapter.notifyDataSetChanged();
    }

    /**
     * Resets the arrow first, so setting a time undoes the upward arrow set by a tap. When isNow
     * is true, goTime is ignored. Otherwise the time is formatted by TimeFormatter and shown at 12
     * sp instead of 13, with a different colour.
     */
    public void updateGoTime(boolean isNow, long goTime) {
        resetDropArrow();
        if (isNow) {
            goTimeText.setText(getResources().getString(R.string.now_departure));
            goTimeText.setTextSize(13);
            goTimeText.setTextColor(getResources().getColor(R.color.color_000000_alpha_60));
        } else {
            String goTimeContent = TimeFormatter.formatGoTime(getContext(), goTime);
            goTimeText.setText(goTimeContent);
            goTimeText.setTextSize(12);
            goTimeText.setTextColor(getResources().getColor(R.color.color_000000_alpha_72));
        }
    }

    // 判断当前显示的是否为“现在出发”
    public Boolean getGoTimeContent() {
        // Compares against the resource string at call time, so the check follows the current
        // locale. Any formatted time text returns false.
        if (TextUtils.equals(this.getResources().getString(R.string.now_departure), goTimeText.getText().toString())) {
            return true;
        }
        return false;
    }

    public void resetDropArrow() {
        dropImage.setImageResource(R.drawable.drop_down);
    }

}
