package com.sankuai.waimai.irmo.vapcore;

/**
 * The configuration of a VAP video: its size in pixels, frame rate and frame count.
 */
public class AnimConfig {
    public int width;
    public int height;
    public int fps;
    public int totalFrames;
}
