/*
 * Checks that separate DynamicResourcesMap instances hand out one shared map, by writing a list
 * through one instance and finding the same list through another.
 */
package com.sankuai.waimai.platform;

import static org.junit.Assert.assertSame;

import com.sankuai.waimai.dyres.DialogShowCondition;

import org.junit.Test;

import java.util.Collections;

public class DynamicResourcesMapTest {
    @Test
    public void everyProviderGivesTheOneSharedMap() {
        DynamicResourcesMap first = new DynamicResourcesMap();
        first.getResourceMap().put("home", Collections.singletonList(new DialogShowCondition("coupon", true)));
        assertSame(first.getResourceMap(), new DynamicResourcesMap().getResourceMap());
        assertSame(first.getResourceMap().get("home"), new DynamicResourcesMap().getResourceMap().get("home"));
        // The entry is removed so the shared map carries no state into other tests.
        first.getResourceMap().remove("home");
    }
}
