/*
 * Serializable holder of three click and interval settings: getDefault fills in 3, 0 and 3, and
 * isValid bounds the two click counts.
 */
package com.sankuai.waimai.ai.persona;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class ExperimentalInfo implements Serializable {
    public static final int INCREASE_CLICK_COUNT_DEFAULT = 3;
    public static final int INTERVAL_TIME_MIN = 3;
    public static final int INTERVAL_TIME_MAX = 100;
    public static final int INTERVAL_TIME_DEFAULT = 3;
    public static final int MIN_CLICK_COUNT_DEFAULT = 0;

    public int intervalTime;
    public int minClickCount;
    public int incClickCount;

    /**
     * minClickCount must lie in 0 to 100 and incClickCount in 1 to 100, so the defaults 0 and 3
     * pass and an incClickCount of 0 fails.
     */
    public boolean isValid() {
        return minClickCount >= MIN_CLICK_COUNT_DEFAULT && minClickCount <= INTERVAL_TIME_MAX && incClickCount >= 1 && incClickCount <= INTERVAL_TIME_MAX;
    }

    public static ExperimentalInfo getDefault() {
        ExperimentalInfo result = new ExperimentalInfo();
        result.intervalTime = INTERVAL_TIME_DEFAULT;
        result.minClickCount = MIN_CLICK_COUNT_DEFAULT;
        result.incClickCount = INCREASE_CLICK_COUNT_DEFAULT;
        return result;
    }
}
