package com.meituan.android.common.aidata.data.api;

/**
 * An event fed to the rule triggers.
 */
public interface IEvent {
}
