package com.meituan.android.common.aidata.cep.rule;

import com.meituan.android.common.aidata.data.api.IEvent;

import java.util.List;
import java.util.Map;

/**
 * Told when a rule trigger has seen its whole event sequence.
 */
public interface IRuleTriggerCallback {
    void ruleMatchSucceed(String biz, String feature, String ruleKey, Map<String, Object> params,
                          List<IEvent> events, int triggerType, String uniqueId);
}
