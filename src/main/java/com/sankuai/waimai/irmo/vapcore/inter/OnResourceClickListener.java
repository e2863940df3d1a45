package com.sankuai.waimai.irmo.vapcore.inter;

/**
 * Hears a tap on a resource that a mixed VAP animation draws.
 */
public interface OnResourceClickListener {
}
