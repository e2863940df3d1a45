// Stands in for the web container's preload task: a page kept ready (level, name, query).
package com.sankuai.meituan.android.knb.preload;

public class PreloadTask {
    public final int level;
    public final String name;
    public final Object query;

    public PreloadTask(int level, String name, Object query) {
        this.level = level;
        this.name = name;
        this.query = query;
    }
}
