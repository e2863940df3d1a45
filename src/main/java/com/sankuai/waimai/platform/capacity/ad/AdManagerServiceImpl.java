/*
 * Adapts the ad service interface onto the AdLogicManager singleton. Each show or click call
 * unpacks the delegate's id, type, charge info, position, extra and listener and forwards them
 * with an event code, while clearLogic passes the ids straight through.
 */
package com.sankuai.waimai.platform.capacity.ad;

import com.sankuai.waimai.foundation.core.service.ad.AlertDialogDelegate;
import com.sankuai.waimai.foundation.core.service.ad.IAdManagerService;

public class AdManagerServiceImpl implements IAdManagerService {
    public AdManagerServiceImpl() {
    }

    // The last argument is the event type: 3 for show, 2 for click
    @Override
    public void show(AlertDialogDelegate ad) {
        // The ad must not be null, since its getters are called without a check; with no key code
        // or target view, both are passed to the manager as null.
        AdLogicManager.getInstance().handleAdEvent(null, null, ad.getAdId(), ad.getAdType(),
                ad.getChargeInfo(), ad.getPosition(), ad.getExtra(), ad.getListener(), 3);
    }

    @Override
    public void show(String keyCode, Object targetView, AlertDialogDelegate ad) {
        AdLogicManager.getInstance().handleAdEvent(keyCode, targetView, ad.getAdId(), ad.getAdType(),
                ad.getChargeInfo(), ad.getPosition(), ad.getExtra(), ad.getListener(), 3);
    }

    @Override
    public void click(AlertDialogDelegate ad) {
        AdLogicManager.getInstance().handleAdEvent(null, null, ad.getAdId(), ad.getAdType(),
                ad.getChargeInfo(), ad.getPosition(), ad.getExtra(), ad.getListener(), 2);
    }

    @Override
    public void clearLogic(String... ids) {
        AdLogicManager.getInstance().clearLogic(ids);
    }
}
