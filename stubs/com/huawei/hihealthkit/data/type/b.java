// Stands in for the health kit SDK's data type table (which can't be had): the shape of the data a type
// id names, by the id's range.
package com.huawei.hihealthkit.data.type;

public class b {
    public enum a {
        POINT, SET, SESSION, SEQUENCE, UNKNOWN
    }

    public static a a(int type) {
        if (type >= 2000 && type < 10000) {
            return a.POINT;
        } else if (type >= 10000 && type < 20000) {
            return a.SET;
        } else if (type >= 20000 && type < 30000) {
            return a.SESSION;
        } else if (type >= 30000 && type < 40000) {
            return a.SEQUENCE;
        }
        return a.UNKNOWN;
    }
}
