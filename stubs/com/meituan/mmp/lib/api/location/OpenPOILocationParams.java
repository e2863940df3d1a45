// Stands in for the mini-program engine's openPOILocation arguments.
package com.meituan.mmp.lib.api.location;

public class OpenPOILocationParams {
    public String poiId;
    public String overseas;
    public double latitude;
    public double longitude;
    public int scale;
}
