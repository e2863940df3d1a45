package com.sankuai.waimai.niffler;

/**
 * The niffler ad SDK's core as the host hands it over.
 */
public interface NifflerCore {
}
