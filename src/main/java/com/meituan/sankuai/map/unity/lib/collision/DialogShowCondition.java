package com.meituan.sankuai.map.unity.lib.collision;

/**
 * A pending condition for showing a dialog over the route map; once cancelled it no longer holds.
 */
public class DialogShowCondition {
    private boolean cancelled;

    public void cancel() {
        cancelled = true;
    }
}
