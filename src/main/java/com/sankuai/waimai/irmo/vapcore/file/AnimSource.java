package com.sankuai.waimai.irmo.vapcore.file;

import java.io.Closeable;

/**
 * The data of a VAP animation, closed once playback is over.
 */
public interface AnimSource extends Closeable {
}
