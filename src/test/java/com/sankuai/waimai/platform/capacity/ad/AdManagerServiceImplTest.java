/*
 * Builds an ad delegate whose listener records adId and event type, passes it through both show
 * overloads and click, and checks the events heard, the keyed event AdLogicManager stores and that
 * clearLogic empties that store.
 */
package com.sankuai.waimai.platform.capacity.ad;

import static org.junit.Assert.assertEquals;

import com.sankuai.waimai.foundation.core.service.ad.AlertDialogDelegate;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class AdManagerServiceImplTest {

    @Test
    public void forwardsShowAndClickToTheAdLogicAndClearsIt() {
        final List<String> heard = new ArrayList<>();
        AlertDialogDelegate ad = new AlertDialogDelegate() {
            public String getAdId() {
                return "ad-7";
            }

            public int getAdType() {
                return 1;
            }

            public String getChargeInfo() {
                return "charge";
            }

            public int getPosition() {
                return 4;
            }

            public String getExtra() {
                return "{}";
            }

            // A new listener per call, but each writes to the shared heard list, so every call
            // lands there.
            public AdEventListener getListener() {
                return new AdEventListener() {
                    @Override
                    public void onAdEvent(String adId, int eventType) {
                        heard.add(adId + ":" + eventType);
                    }
                };
            }
        };
        AdManagerServiceImpl service = new AdManagerServiceImpl();
        service.show(ad);
        service.show("key", "target", ad);
        service.click(ad);
        // Both show overloads must report the same event type and click a different one, in call
        // order.
        assertEquals("[ad-7:3, ad-7:3, ad-7:2]", heard.toString());
        // Index 1 is the event from the keyed show; its position comes from getPosition().
        AdLogicManager.AdEvent keyed = AdLogicManager.getInstance().getEvents().get(1);
        assertEquals("key", keyed.keyCode);
        assertEquals(4, keyed.position);

        service.clearLogic("ad-7");
        // All three events were for ad-7, so clearing that id must leave none.
        assertEquals(0, AdLogicManager.getInstance().getEvents().size());
    }
}
