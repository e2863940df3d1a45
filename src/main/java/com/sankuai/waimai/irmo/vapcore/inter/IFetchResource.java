package com.sankuai.waimai.irmo.vapcore.inter;

/**
 * Supplies the images and texts that a mixed VAP animation puts into its frames.
 */
public interface IFetchResource {
}
