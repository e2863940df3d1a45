// Stands in for the health kit's wire data type (a parcelable of the device's health app, which can't be
// had): one sample with its type, time span, value and a map of named fields.
package com.huawei.hihealth;

import java.util.HashMap;
import java.util.Map;

public class HiHealthKitData {
    private int type;

    private long startTime;

    private long endTime;

    private double value;

    private Map map = new HashMap();

    public HiHealthKitData() {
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

    public void b(long startTime) {
        this.startTime = startTime;
    }

    public long c() {
        return endTime;
    }

    public void a(long endTime) {
        this.endTime = endTime;
    }

    public Map d() {
        return map;
    }

    public void a(Map map) {
        this.map = map == null ? new HashMap() : map;
    }

    /** The value as a whole number. */
    public int e() {
        return (int) value;
    }

    /** The value with its fraction. */
    public double f() {
        return value;
    }

    public void b(double value) {
        this.value = value;
    }

    public void a(String key, Object fieldValue) {
        map.put(key, fieldValue);
    }

    public String a(String key) {
        Object fieldValue = map.get(key);
        return fieldValue instanceof String ? (String) fieldValue : null;
    }

    public int b(String key) {
        Object fieldValue = map.get(key);
        return fieldValue instanceof Number ? ((Number) fieldValue).intValue() : 0;
    }
}
