package com.sankuai.waimai.platform.capacity.ad;

import com.sankuai.waimai.foundation.core.service.ad.AlertDialogDelegate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Plain stand-in for the ad logic (an ad service): keeps each ad event it is handed, per ad id,
 * tells the ad's listener, and drops an ad's events when its logic is cleared. Nothing is sent.
 */
public final class AdLogicManager {

    private static final AdLogicManager INSTANCE = new AdLogicManager();

    private final List<AdEvent> events = Collections.synchronizedList(new ArrayList<AdEvent>());

    public static AdLogicManager getInstance() {
        return INSTANCE;
    }

    public void handleAdEvent(String keyCode, Object targetView, String adId, int adType, String chargeInfo,
            int position, String extra, AlertDialogDelegate.AdEventListener listener, int eventType) {
        events.add(new AdEvent(keyCode, targetView, adId, adType, chargeInfo, position, extra, eventType));
        if (listener != null) {
            listener.onAdEvent(adId, eventType);
        }
    }

    public void clearLogic(String... ids) {
        if (ids == null) {
            return;
        }
        synchronized (events) {
            for (String id : ids) {
                for (int i = events.size() - 1; i >= 0; i--) {
                    String adId = events.get(i).adId;
                    if (adId == null ? id == null : adId.equals(id)) {
                        events.remove(i);
                    }
                }
            }
        }
    }

    public List<AdEvent> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    /** One recorded event: 3 is a show, 2 a click. */
    public static final class AdEvent {
        public final String keyCode;
        public final Object targetView;
        public final String adId;
        public final int adType;
        public final String chargeInfo;
        public final int position;
        public final String extra;
        public final int eventType;

        AdEvent(String keyCode, Object targetView, String adId, int adType, String chargeInfo, int position,
                String extra, int eventType) {
            this.keyCode = keyCode;
            this.targetView = targetView;
            this.adId = adId;
            this.adType = adType;
            this.chargeInfo = chargeInfo;
            this.position = position;
            this.extra = extra;
            this.eventType = eventType;
        }
    }
}
