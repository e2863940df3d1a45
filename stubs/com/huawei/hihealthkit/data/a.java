// Stands in for the health kit SDK's base health data type (which can't be had): type, time span and
// source device of one sample.
package com.huawei.hihealthkit.data;

public abstract class a {
    private int type;

    private final long startTime;

    private final long endTime;

    private com.huawei.hihealth.device.a device;

    protected a(int type, long startTime, long endTime) {
        this.type = type;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public int a() {
        return type;
    }

    public void a(int type) {
        this.type = type;
    }

    public long b() {
        return startTime;
    }

    public long c() {
        return endTime;
    }

    public com.huawei.hihealth.device.a d() {
        return device;
    }

    public void a(com.huawei.hihealth.device.a device) {
        this.device = device;
    }
}
