// Stands in for the mini-program engine's chosen-location answer.
package com.meituan.mmp.lib.api.location;

public class LocationParams {
    public double latitude;
    public double longitude;
    public String name;
    public String address;
}
