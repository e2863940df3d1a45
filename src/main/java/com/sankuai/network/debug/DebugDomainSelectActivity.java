/*
 * Debug screen for viewing and editing the per-service domains held in a DomainConfig. onCreate
 * loads the config from DomainConfigManager and fills one DebugDomainItem per service. onDestroy
 * reads each item's current domain back and writes it into the same config object, so edits reach
 * the config only when the activity is destroyed.
 */
package com.sankuai.network.debug;

import android.app.Activity;
import android.os.Bundle;

import com.sankuai.network.DomainConfig;
import com.sankuai.network.DomainConfigManager;
import com.sankuai.network.R;
import com.sankuai.network.debug.widget.DebugDomainItem;

public class DebugDomainSelectActivity extends Activity {
    /**
     * Kept from onCreate so that onDestroy writes into the same instance that was read.
     */
    DomainConfig domainConfig;

    /**
     * Each getter feeds the item with the matching id; adding a service means adding a line here
     * and a line in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain every item id used below, each one a DebugDomainItem, or the
        // casts fail.
        super.setContentView(R.layout.sk_network_debug_domain_select);

        // Fetched once; every domain shown in the items comes from this one object.
        this.domainConfig = DomainConfigManager.getInstance(this).getDomainConfig();

        ((DebugDomainItem) findViewById(R.id.api_item)).setDomain(domainConfig.getApiDomain());
        ((DebugDomainItem) findViewById(R.id.mapi_item)).setDomain(domainConfig.getMapiDomain());
        ((DebugDomainItem) findViewById(R.id.booking_item)).setDomain(domainConfig.getBookingDomain());
        ((DebugDomainItem) findViewById(R.id.tuan_item)).setDomain(domainConfig.getTuanDomain());
        ((DebugDomainItem) findViewById(R.id.pay_item)).setDomain(domainConfig.getPayDomain());
        ((DebugDomainItem) findViewById(R.id.movie_item)).setDomain(domainConfig.getMovieDomain());
        ((DebugDomainItem) findViewById(R.id.membercard_item)).setDomain(domainConfig.getMembercardDomain());
        ((DebugDomainItem) findViewById(R.id.takeaway_item)).setDomain(domainConfig.getTakeawayDomain());
        ((DebugDomainItem) findViewById(R.id.huihui_item)).setDomain(domainConfig.getHuihuiDomain());
        ((DebugDomainItem) findViewById(R.id.beauty_item)).setDomain(domainConfig.getBeautyDomain());
        ((DebugDomainItem) findViewById(R.id.locate_item)).setDomain(domainConfig.getLocateDomain());
        ((DebugDomainItem) findViewById(R.id.config_item)).setDomain(domainConfig.getConfigDomain());
        ((DebugDomainItem) findViewById(R.id.ga_item)).setDomain(domainConfig.getGaDomain());
        ((DebugDomainItem) findViewById(R.id.meituan_item)).setDomain(domainConfig.getMeituanDomain());
    }

    @Override
    protected void onDestroy() {
        // This runs after super.onDestroy; the content view is still set, so findViewById still
        // finds the items.
        super.onDestroy();
        // Each setter takes the value the matching item reports now; this id-to-setter mapping
        // mirrors the one in onCreate, and the two must be changed together.
        this.domainConfig.setApiDomain(((DebugDomainItem) findViewById(R.id.api_item)).getCurrentDomain());
        this.domainConfig.setMapiDomain(((DebugDomainItem) findViewById(R.id.mapi_item)).getCurrentDomain());
        this.domainConfig.setBookingDomain(((DebugDomainItem) findViewById(R.id.booking_item)).getCurrentDomain());
        this.domainConfig.setTuanDomain(((DebugDomainItem) findViewById(R.id.tuan_item)).getCurrentDomain());
        this.domainConfig.setPayDomain(((DebugDomainItem) findViewById(R.id.pay_item)).getCurrentDomain());
        this.domainConfig.setMovieDomain(((DebugDomainItem) findViewById(R.id.movie_item)).getCurrentDomain());
        this.domainConfig.setMembercardDomain(((DebugDomainItem) findViewById(R.id.membercard_item)).getCurrentDomain());
        this.domainConfig.setTakeawayDomain(((DebugDomainItem) findViewById(R.id.takeaway_item)).getCurrentDomain());
        this.domainConfig.setHuihuiDomain(((DebugDomainItem) findViewById(R.id.huihui_item)).getCurrentDomain());
        this.domainConfig.setBeautyDomain(((DebugDomainItem) findViewById(R.id.beauty_item)).getCurrentDomain());
        this.domainConfig.setLocateDomain(((DebugDomainItem) findViewById(R.id.locate_item)).getCurrentDomain());
        this.domainConfig.setConfigDomain(((DebugDomainItem) findViewById(R.id.config_item)).getCurrentDomain());
        this.domainConfig.setGaDomain(((DebugDomainItem) findViewById(R.id.ga_item)).getCurrentDomain());
        this.domainConfig.setMeituanDomain(((DebugDomainItem) findViewById(R.id.meituan_item)).getCurrentDomain());
    }
}
