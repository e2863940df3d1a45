// Stands in for the health kit's aggregate query value type (a parcelable of the device's health app,
// which can't be had): the sample type to aggregate.
package com.huawei.hihealth;

public class HiHealthAggregateQuery {
    private final int sampleType;

    public HiHealthAggregateQuery(int sampleType) {
        this.sampleType = sampleType;
    }

    public int a() {
        return sampleType;
    }
}
