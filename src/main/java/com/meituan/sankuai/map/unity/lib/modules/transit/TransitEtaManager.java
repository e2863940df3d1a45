package com.meituan.sankuai.map.unity.lib.modules.transit;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;

import com.meituan.sankuai.map.unity.lib.modules.route.model.BusEtaDetail;
import com.meituan.sankuai.map.unity.lib.modules.route.viewmodel.TransitViewModel;
import com.meituan.sankuai.map.unity.lib.network.response.APIResponse;

/**
 * Keeps the real-time bus information of a transit page fresh: it asks for it once and then
 * every 5 seconds, each next request sent only after the previous answer came back. An answer
 * with ETA status 1 (no more updates) or status 409 ends the polling. stop() pauses it (the page
 * went to the background), resume() then asks again at once.
 */
public class TransitEtaManager {

    private static final int MSG_POLL = 0;
    private static final long POLL_INTERVAL = 5000L;

    private final TransitViewModel transitViewModel;
    private final Lifecycle lifecycle;
    private EtaListener listener;
    private String origin;
    private String destination;
    private String lineList;
    private boolean stopped;
    private boolean finished;

    private final Handler pollHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_POLL) {
                request();
            }
        }
    };

    public TransitEtaManager(TransitViewModel transitViewModel, Lifecycle lifecycle) {
        this.transitViewModel = transitViewModel;
        this.lifecycle = lifecycle;
    }

    public void register(LifecycleOwner owner, EtaListener etaListener) {
        this.listener = etaListener;
        transitViewModel.getEtaLive().observe(owner, new Observer<APIResponse<BusEtaDetail>>() {
            @Override
            public void onChanged(@Nullable APIResponse<BusEtaDetail> response) {
                onEta(response);
            }
        });
    }

    /**
     * lineList names the bus lines to ask about; with none there is nothing to poll.
     */
    public void requestEta(String origin, String destination, String lineList) {
        this.origin = origin;
        this.destination = destination;
        this.lineList = lineList;
        this.finished = lineList == null || lineList.length() == 0;
        this.stopped = false;
        request();
    }

    /**
     * Asks again at once after stop(); while polling runs it changes nothing.
     */
    public void resume() {
        if (!stopped) {
            return;
        }
        stopped = false;
        request();
    }

    public void stop() {
        stopped = true;
        pollHandler.removeMessages(MSG_POLL);
    }

    private void request() {
        pollHandler.removeMessages(MSG_POLL);
        if (stopped || finished || origin == null || destination == null) {
            return;
        }
        transitViewModel.requestEta(origin, destination, lineList, lifecycle);
    }

    private void onEta(@Nullable APIResponse<BusEtaDetail> response) {
        if (response != null && (response.status == 409 || (response.status == 200 && response.result != null
                && response.result.getEtaStatus() != null && response.result.getEtaStatus().intValue() == 1))) {
            finished = true;
            pollHandler.removeMessages(MSG_POLL);
            return;
        }
        if (response != null && response.status == 200 && response.result != null && listener != null) {
            listener.onEtaUpdate(response.result);
        }
        if (!stopped && !finished) {
            pollHandler.removeMessages(MSG_POLL);
            pollHandler.sendEmptyMessageDelayed(MSG_POLL, POLL_INTERVAL);
        }
    }
}
