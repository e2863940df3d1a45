// Stands in for the health kit's device info value type (part of the health kit SDK, which can't be
// had): the unique code, name and model of the device a sample came from.
package com.huawei.hihealth.device;

public class a {
    private final String uniqueCode;

    private final String name;

    private final String model;

    public a(String uniqueCode, String name, String model) {
        this.uniqueCode = uniqueCode;
        this.name = name;
        this.model = model;
    }

    public String a() {
        return uniqueCode;
    }

    public String b() {
        return name;
    }

    public String c() {
        return model;
    }
}
