// Stands in for the web container's preload config: the pages to preload at launch and per level.
package com.sankuai.meituan.android.knb.preload;

import java.util.List;
import java.util.Map;

public class PreloadEntity {
    public List<PreloadLaunchItem> launch;
    public List<PreloadConfigItem> level0;
    public List<PreloadConfigItem> level1;
    public List<PreloadConfigItem> level2;
    public List<PreloadConfigItem> level3;

    public static class PreloadLaunchItem {
        public int level;
        public String name;
        public Map<String, String> query;
    }

    public static class PreloadConfigItem {
        public String name;
        public String url;
    }
}
