package com.sankuai.waimai.foundation.core.service.ad;

/**
 * An ad shown in an alert dialog: what the ad service needs to record its show and click events.
 */
public interface AlertDialogDelegate {

    String getAdId();

    int getAdType();

    String getChargeInfo();

    int getPosition();

    String getExtra();

    /** Told about each event recorded for this ad; may be null. */
    AdEventListener getListener();

    interface AdEventListener {
        void onAdEvent(String adId, int eventType);
    }
}
