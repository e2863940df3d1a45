// Stands in for the health kit's query value type (a parcelable of the device's health app, which can't
// be had): the sample type and the time window of a read.
package com.huawei.hihealth;

public class HiHealthDataQuery {
    private final int sampleType;

    private final long startTime;

    private final long endTime;

    public HiHealthDataQuery(int sampleType, long startTime, long endTime) {
        this.sampleType = sampleType;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public int a() {
        return sampleType;
    }

    public long b() {
        return startTime;
    }

    public long c() {
        return endTime;
    }
}
