// Stands in for the neo hybrid container's report-parameter builder.
package com.meituan.android.neohybrid.report;

import java.util.HashMap;
import java.util.Map;

public class ReportParamBuilder {
    private final Map<String, Object> params = new HashMap<>();

    public static ReportParamBuilder add(String key, Object value) {
        return new ReportParamBuilder().and(key, value);
    }

    public ReportParamBuilder and(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public Map<String, Object> build() {
        return new HashMap<>(params);
    }
}
