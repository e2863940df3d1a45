/*
 * Tests whether a tracking event fits one configured step of an event flow. filterAccept is a
 * quick check on the event name alone, while match compares the other pattern fields and ignores
 * any field left empty or zero in the pattern.
 */
package com.meituan.android.common.aidata.cep.rule.sep;

import android.text.TextUtils;

import com.meituan.android.common.aidata.cep.rule.IRuleMatcher;
import com.meituan.android.common.aidata.data.api.IEvent;
import com.meituan.android.common.aidata.entity.EventData;
import com.meituan.android.common.aidata.resources.bean.sep.SepEvent;

public class NmRuleMatcher implements IRuleMatcher {
    private SepEvent eventPattern = null;

    public NmRuleMatcher(SepEvent event) {
        eventPattern = event;
    }

    @Override
    public boolean filterAccept(IEvent event) {
        if (event != null && event instanceof EventData &&
                ((EventData) event).nm != null &&
                ((EventData) event).nm.equals(eventPattern.nm)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean match(IEvent event) {
        if (event != null && event instanceof EventData && eventPattern != null) {
            EventData data = (EventData)event;
            // An empty pattern field puts no limit on the event: optString yields an empty string
            // for a missing key, so a pattern with only bid set accepts any cid, category or
            // referrer.
            if(!TextUtils.isEmpty(eventPattern.cid) && !eventPattern.cid.equals(data.val_cid)) {
                return false;
            }
            if(!TextUtils.isEmpty(eventPattern.bid) && !eventPattern.bid.equals(data.val_bid)) {
                return false;
            }
            if(!TextUtils.isEmpty(eventPattern.category) && !eventPattern.category.equals(data.category)) {
                return false;
            }
            if(!TextUtils.isEmpty(eventPattern.ref_cid) && !eventPattern.ref_cid.equals(data.val_ref)) {
                return false;
            }
            // Integer fields use zero as unset, since optInt gives 0 for a missing key; a pattern
            // with nt 2 rejects an event with nt 1, while nt 0 accepts any.
            if(eventPattern.isAuto > 0 && eventPattern.isAuto != data.isAuto) {
                return false;
            }
            if(eventPattern.nt > 0 && eventPattern.nt != data.nt) {
                return false;
            }
            if(TextUtils.isEmpty(eventPattern.mge_type) || eventPattern.mge_type.equals(data.mge_type)) {
                return true;
            }
        }
        return false;
    }
}
