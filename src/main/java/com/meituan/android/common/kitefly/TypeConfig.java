package com.meituan.android.common.kitefly;

/**
 * Holds the report config in force; null until one is given.
 */
class TypeConfig {
    static volatile ConfigBean configBean;
}
