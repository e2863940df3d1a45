// Stands in for the mini-program engine's getSelectedCityInfo answer.
package com.meituan.mmp.lib.api.location;

public class SelectedCityInfo {
    public long id;
    public String name;
    public String pinyin;
    public double latitude;
    public double longitude;
    public boolean isOversea;
    public boolean isDomestic;
    public int rawOffset;
    public int destinationOffset;
    public int standardOffset;
}
