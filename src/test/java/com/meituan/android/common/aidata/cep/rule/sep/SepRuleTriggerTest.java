/*
 * Builds a SepRuleTrigger from a one-feature config whose rule is an ordered event sequence, feeds
 * it events, and counts the matches its callback reports as "biz/feature".
 */
package com.meituan.android.common.aidata.cep.rule.sep;

import static org.junit.Assert.assertEquals;

import com.meituan.android.common.aidata.cep.rule.IRuleTriggerCallback;
import com.meituan.android.common.aidata.data.api.IEvent;
import com.meituan.android.common.aidata.entity.EventData;
import com.meituan.android.common.aidata.resources.bean.FeatureBean;
import com.meituan.android.common.aidata.resources.config.SepFeatureConfigParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SepRuleTriggerTest {
    /**
     * The scan_pay rule needs, in order, a PV with cid c_home, an MC with bid b_scan and a PV with
     * cid c_pay.
     */
    private static final String CONFIG = "{\"feature_biz_list\":[\"scan\"],"
            + "\"scan\":[{\"feature\":\"scan_pay\",\"biz\":\"scan\",\"sep\":{\"event\":[["
            + "{\"nm\":\"PV\",\"cid\":\"c_home\"},"
            + "{\"nm\":\"MC\",\"bid\":\"b_scan\"},"
            + "{\"nm\":\"PV\",\"cid\":\"c_pay\"}]]}}]}";

    private final List<String> successes = new ArrayList<>();
    private SepRuleTrigger trigger;

    @Before
    public void setUp() {
        List<FeatureBean> features = new SepFeatureConfigParser().parseFeatureConfigs(CONFIG);
        assertEquals(1, features.size());
        trigger = new SepRuleTrigger.RuleTriggerBuilder()
                .addFeatureConfig(features.get(0))
                .addRuleTriggerCallback(new IRuleTriggerCallback() {
                    @Override
                    public void ruleMatchSucceed(String biz, String feature, String ruleKey, Map<String, Object> params,
                                                 List<IEvent> events, int triggerType, String uniqueId) {
                        successes.add(biz + "/" + feature);
                    }
                })
                .build();
        trigger.start();
    }

    @Test
    public void matchingSequenceSucceedsOtherEventsInBetweenIgnored() {
        trigger.run(event("PV", "c_home", null));
        // An MV event in the middle matches no step and does not reset the sequence, so the final
        // PV still completes it exactly once.
        trigger.run(event("MV", "c_home", "b_other"));
        // This MC event also carries cid c_home, which the MC step does not list, and it still
        // matches.
        trigger.run(event("MC", "c_home", "b_scan"));
        trigger.run(event("PV", "c_pay", null));

        assertEquals(1, successes.size());
        assertEquals("scan/scan_pay", successes.get(0));
    }

    @Test
    public void brokenSequenceDoesNotSucceed() {
        trigger.run(event("PV", "c_home", null));
        // b_other in place of b_scan leaves the second step unmet, so the following c_pay PV
        // cannot finish the rule.
        trigger.run(event("MC", "c_home", "b_other"));
        trigger.run(event("PV", "c_pay", null));

        assertEquals(0, successes.size());
    }

    private static EventData event(String nm, String cid, String bid) {
        // Only nm, val_cid and val_bid are set, the three fields the config's steps refer to.
        EventData data = new EventData();
        data.nm = nm;
        data.val_cid = cid;
        data.val_bid = bid;
        return data;
    }
}
