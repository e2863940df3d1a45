// Stands in for the health kit SDK's set data type (which can't be had): a map of named fields.
package com.huawei.hihealthkit.data;

import java.util.Map;

public class c extends a {
    private final Map map;

    public c(int type, Map map, long startTime, long endTime) {
        super(type, startTime, endTime);
        this.map = map;
    }

    public Map e() {
        return map;
    }
}
