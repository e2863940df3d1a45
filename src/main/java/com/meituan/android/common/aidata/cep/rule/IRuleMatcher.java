package com.meituan.android.common.aidata.cep.rule;

import com.meituan.android.common.aidata.data.api.IEvent;

/**
 * Compares an incoming event with one configured pattern: filterAccept decides whether the event
 * concerns the pattern at all, match whether it fulfils it.
 */
public interface IRuleMatcher {
    boolean filterAccept(IEvent event);

    boolean match(IEvent event);
}
