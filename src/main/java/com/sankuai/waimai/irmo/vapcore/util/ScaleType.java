package com.sankuai.waimai.irmo.vapcore.util;

/**
 * The built-in ways of fitting the video: stretch to the view, fit inside it centred, or fill it
 * centred and cropped.
 */
public enum ScaleType {
    FIT_XY, FIT_CENTER, CENTER_CROP
}
