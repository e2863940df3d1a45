package com.meituan.android.common.aidata.cep.rule;

import com.meituan.android.common.aidata.entity.EventData;

/**
 * Base of the rule triggers: start and stop switch the trigger on and off around the subclass'
 * onStart and onStop; run is fed every event.
 */
public abstract class IRuleTrigger {
    protected final String mKey;
    private volatile boolean mStarted = false;

    public IRuleTrigger(String key) {
        mKey = key;
    }

    public void start() {
        onStart();
        mStarted = true;
    }

    public void stop() {
        mStarted = false;
        onStop();
    }

    public boolean iStarted() {
        return mStarted;
    }

    public abstract void onStart();

    public abstract void run(EventData eventData);

    public abstract void onStop();
}
