/*
 * Administrative area (name, level, code) passed between components as a Parcelable. The parcel
 * constructor reads the three strings in the same order writeToParcel writes them, so any added
 * field must take the same slot in both.
 */
package com.meituan.sankuai.map.unity.lib.models.base;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

/**
 * 行政区划信息(admin_level "5" 为城市)
 */
@Keep
public class Admin implements Parcelable {
    private String name;
    /**
     * Exposed as adminLevel by its accessors while the field keeps its snake-case name.
     */
    private String admin_level;
    private String adcode;

    public Admin() {
    }

    protected Admin(Parcel in) {
        name = in.readString();
        admin_level = in.readString();
        adcode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(admin_level);
        dest.writeString(adcode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Admin> CREATOR = new Creator<Admin>() {
        @Override
        public Admin createFromParcel(Parcel in) {
            return new Admin(in);
        }

        @Override
        public Admin[] newArray(int size) {
            return new Admin[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAdminLevel() {
        return admin_level;
    }

    public void setAdminLevel(String adminLevel) {
        this.admin_level = adminLevel;
    }

    /**
     * No setter; within this code it gets a value only from a parcel or a deserializer.
     */
    public String getAdcode() {
        return adcode;
    }
}
