// Stands in for the mini-program engine's openLocation arguments.
package com.meituan.mmp.lib.api.location;

public class OpenLocationParams {
    public double latitude;
    public double longitude;
    public int scale;
    public String name;
    public String address;
}
