/*
 * Hosts a single content fragment that fills the window. It copies an inner_source query parameter
 * from the launching URI into InnerSourceConfig, which onResume then attaches to the page
 * statistics. A broadcast receiver shows a toast on a switch to mobile data and another when the
 * network stays unavailable. onCreate reads the source and registers that receiver before adding
 * the fragment, and onDestroy unregisters it. Activity results with known request codes go to the
 * fragment, and back presses pass through a two-press confirmation built from a timestamp, a
 * lazily created SnackToast and a delayed task that hides it.
 */
package com.sankuai.meituan.shortvideo.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.AppUtil;
import com.sankuai.meituan.shortvideo.R;
import com.sankuai.meituan.shortvideo.config.InnerSourceConfig;
import com.sankuai.meituan.shortvideo.config.ShortVideoPrefs;
import com.sankuai.meituan.shortvideo.fragment.ShortVideoUnideepinFragment;
import com.sankuai.meituan.shortvideo.utils.NetworkUtils;
import com.sankuai.meituan.shortvideo.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 宿主Activity
 */
public class ShortVideoPoisonMidActivity extends FragmentActivity {

    private Activity activity;
    private ShortVideoUnideepinFragment contentFragment;
    private ConnectivityReceiver connectivityReceiver;
    /**
     * Holds at most the one delayed offline check that is still pending, because every
     * connectivity broadcast first clears this handler.
     */
    private Handler networkHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;

        // readInnerSource runs before the fragment is added, so the fragment's setup can already
        // read InnerSourceConfig.
        readInnerSource();
        initStatusBar();
        registerNetworkReceiver();

        // 内层内容容器
        contentFragment = ShortVideoUnideepinFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, contentFragment, "mainFragment")
                .commit();
    }

    /**
     * Returns without touching InnerSourceConfig when there is no intent or no data URI, so the
     * value stored earlier stays in effect. A missing or empty parameter is stored as "".
     */
    private void readInnerSource() {
        Intent intent = getIntent();
        if (intent == null) return;
        Uri uri = intent.getData();
        if (uri == null) return;
        String innerSource = uri.getQueryParameter("inner_source");
        if (TextUtils.isEmpty(innerSource)) {
            innerSource = "";
        }
        InnerSourceConfig.setInnerSource(innerSource);
    }

    private void initStatusBar() {
        ShortVideoPrefs.applyStatusBar(this, false);
    }

    @Override
    public void onResume() {
        // Before super.onResume, this sets the statistics for this page: the page name is reset,
        // the channel is set to "group", and a custom map holding the current inner_source is
        // added under the key "custom".
        String pageInfoKey = AppUtil.generatePageInfoKey(this);
        Statistics.resetPageName(pageInfoKey, "");
        Statistics.setDefaultChannelName(pageInfoKey, "group");
        Map<String, Object> val_lab = new HashMap<>();
        Map<String, String> customMap = new HashMap<>();
        customMap.put("inner_source", InnerSourceConfig.getInnerSource());
        val_lab.put("custom", customMap);
        Statistics.setValLab(pageInfoKey, val_lab);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call made in onCreate through registerNetworkReceiver.
        unregisterReceiver(connectivityReceiver);
    }

    /**
     * All three actions reach the receiver, but onReceive acts only on CONNECTIVITY_ACTION. The
     * two Wi-Fi actions are received and ignored.
     */
    private void registerNetworkReceiver() {
        connectivityReceiver = new ConnectivityReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, filter);
    }

    class ConnectivityReceiver extends BroadcastReceiver {
        private ConnectivityReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                // Cancels any offline check still pending from an earlier broadcast. If a new
                // broadcast arrives within 500 ms of a disconnect, the old check never runs.
                networkHandler.removeCallbacksAndMessages(null);
                NetworkInfo netInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                // A connected, available network shows a toast only when its type is TYPE_MOBILE.
                // Any other state schedules a recheck instead of showing an error right away.
                if (NetworkInfo.State.CONNECTED == netInfo.getState() && netInfo.isAvailable()) {
                    // 切换到移动网络时提示
                    if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        if (null != activity) {
                            String netTip = activity.getResources().getString(R.string.short_video_toast_wifi);
                            ToastUtils.show(ShortVideoPoisonMidActivity.this, netTip);
                        }
                    }
                } else {
                    // After 500 ms, NetworkUtils checks the live network again, and the failure
                    // toast is shown only if it is still unavailable.
                    networkHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (NetworkUtils.isNetworkUnavailable(ShortVideoPoisonMidActivity.this)) {
                                if (null != activity) {
                                    String netErr = activity.getResources().getString(R.string.short_video_network_failed);
                                    ToastUtils.show(ShortVideoPoisonMidActivity.this, netErr);
                                }
                            }
                        }
                    }, 500);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10003 refreshes the coin count. Codes 20003, 30003, 40003 and 50003 are
        // passed on to onProgressResult unchanged. Every other code reaches only super.
        if (requestCode == 10003) {
            if (contentFragment != null) {
                contentFragment.updateCoinNum();
            }
        } else if (requestCode == 20003 ||
                requestCode == 30003 ||
                requestCode == 40003 ||
                requestCode == 50003) {
            if (contentFragment != null) {
                contentFragment.onProgressResult(requestCode);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The activity finishes only when confirmExit reports a second press inside the two-second
        // window.
        if (confirmExit()) {
            super.onBackPressed();
        }
    }

    private com.sankuai.meituan.android.ui.widget.SnackToast exitToast;
    /**
     * The time of the last press that only showed the toast. It starts at 0, so the first press
     * always falls outside the window.
     */
    private long lastBackPressTime;

    /**
     * 两秒内连续按两次返回键才退出
     */
    public boolean confirmExit() {
        // The SnackToast is built on the first back press and reused after that.
        if (null == exitToast) {
            exitToast = new com.sankuai.meituan.android.ui.widget.SnackToast(this, getText(R.string.short_video_exit_message), -1);
        }
        // Example: a press at time T shows the toast, records T and schedules the reset for
        // T+2000. A press at T+1500 has a gap of 1500 ms, which is under 2000, so it hides the
        // toast, cancels the reset and returns true. A press at T+2500 counts as a new first
        // press.
        if (System.currentTimeMillis() - lastBackPressTime < 2000) {
            // 销毁toast，直接销毁
            exitToast.dismiss();
            exitHandler.removeCallbacks(exitResetTask);
            return true;
        } else {
            exitToast.show();
            lastBackPressTime = System.currentTimeMillis();
            exitHandler.postDelayed(exitResetTask, 2000);
            return false;
        }
    }

    private Handler exitHandler = new Handler();
    /**
     * Hides the toast two seconds after a first press. It returns early if the activity is already
     * destroyed by the time it runs.
     */
    private Runnable exitResetTask = new Runnable() {
        @Override
        public void run() {
            if (isDestroyed()) {
                return;
            }
            exitToast.dismiss();
        }
    };
}
