/*
 * The saved traffic preference is the single source of truth. refreshTraffic reads it, then
 * updates the button's look and the map listener together. A tap only works between start() and
 * stop(); it flips the stored value, refreshes from storage and shows a toast. clear() changes the
 * button and the map but not the preference, so a later start or refreshTraffic restores the saved
 * state.
 */
package com.meituan.sankuai.map.unity.lib.modules.traffic;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.preference.MapPreferences;
import com.meituan.sankuai.map.unity.lib.utils.ToastUtils;

/**
 * The traffic button of a route tab: a tap turns the saved traffic state over and tells the
 * listener; start and refreshTraffic apply the saved state, stop stops following taps, clear takes
 * the traffic off the map.
 */
public class TrafficPresenter {

    public interface TrafficListener {
        void updateMapTraffic(boolean isShow);
    }

    private final Activity activity;
    private final TextView trafficButton;
    private final TrafficListener listener;
    /**
     * False until start() is called, so taps do nothing before start and after stop.
     */
    private boolean started;

    public TrafficPresenter(Activity activity, TextView trafficButton, TrafficListener listener) {
        this.activity = activity;
        this.trafficButton = trafficButton;
        this.listener = listener;
        if (trafficButton != null) {
            trafficButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle();
                }
            });
        }
    }

    public void start() {
        started = true;
        refreshTraffic();
    }

    public void stop() {
        started = false;
    }

    /**
     * The stored preference is left untouched here.
     */
    public void clear() {
        showState(false);
        if (listener != null) {
            listener.updateMapTraffic(false);
        }
    }

    /**
     * This runs whether or not the presenter is started. With no activity it cannot read the
     * preference and does nothing.
     */
    public void refreshTraffic() {
        if (activity == null) {
            return;
        }
        boolean open = MapPreferences.getInstance(activity).isTrafficOpen();
        showState(open);
        if (listener != null) {
            listener.updateMapTraffic(open);
        }
    }

    private void toggle() {
        if (!started || activity == null) {
            return;
        }
        // Inverts the stored value and saves it. refreshTraffic then re-reads it, so the button
        // and map follow what was actually stored, and the toast names the new state.
        boolean open = !MapPreferences.getInstance(activity).isTrafficOpen();
        MapPreferences.getInstance(activity).setTrafficOpen(open);
        refreshTraffic();
        ToastUtils.show(activity, activity.getString(open ? R.string.map_unity_map_traffic_state_open
                : R.string.map_unity_map_traffic_state_close), false);
    }

    /**
     * Marks the button selected and swaps its top drawable. A null button is skipped, so a
     * presenter without a button only drives the map.
     */
    private void showState(boolean open) {
        if (trafficButton == null) {
            return;
        }
        trafficButton.setSelected(open);
        trafficButton.setCompoundDrawablesWithIntrinsicBounds(0,
                open ? R.drawable.c_traffic_state_open : R.drawable.c_traffic_state_close, 0, 0);
    }
}
