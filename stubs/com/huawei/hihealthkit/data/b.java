// Stands in for the health kit SDK's point data type (which can't be had): one measured value.
package com.huawei.hihealthkit.data;

public class b extends a {
    private final double value;

    private final int unit;

    public b(int type, long startTime, long endTime, double value, int unit) {
        super(type, startTime, endTime);
        this.value = value;
        this.unit = unit;
    }

    public double e() {
        return value;
    }
}
