package com.meituan.sankuai.map.unity.lib.modules.mapsearch.model;

/**
 * Side of its anchor point on which a collision label is placed.
 */
public enum CollisionDirection {
    LEFT, TOP, RIGHT, BOTTOM
}
