// Stand-in for the platform's city record.
package com.sankuai.meituan.model.dao;

public class City {
    private long id;
    private String name;
    private String pinyin;
    private double latitude;
    private double longitude;
    private boolean oversea;
    private boolean domestic;
    private int rawOffset;
    private int destinationOffset;
    private int standardOffset;

    public City() {
    }

    public City(long id, String name, String pinyin, double latitude, double longitude) {
        this.id = id;
        this.name = name;
        this.pinyin = pinyin;
        this.latitude = latitude;
        this.longitude = longitude;
        this.domestic = true;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public boolean isOversea() {
        return oversea;
    }

    public boolean isDomestic() {
        return domestic;
    }

    public int getRawOffset() {
        return rawOffset;
    }

    public int getDestinationOffset() {
        return destinationOffset;
    }

    public int getStandardOffset() {
        return standardOffset;
    }

    public void setOversea(boolean oversea) {
        this.oversea = oversea;
        this.domestic = !oversea;
    }

    public void setOffsets(int rawOffset, int destinationOffset, int standardOffset) {
        this.rawOffset = rawOffset;
        this.destinationOffset = destinationOffset;
        this.standardOffset = standardOffset;
    }
}
