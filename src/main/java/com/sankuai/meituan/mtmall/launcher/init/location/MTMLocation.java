/*
 * Response model that LocationApi's GET is parsed into: a data block with coordinates, IP and
 * source, plus a nested reverse-geocode block holding region names and an adcode.
 */
package com.sankuai.meituan.mtmall.launcher.init.location;

import android.support.annotation.Keep;

@Keep
public class MTMLocation {

    public Data data;

    @Keep
    public class Data {

        public Rgeo rgeo;
        public String ip;
        public String fromwhere;
        public double lng;
        public double lat;
    }

    @Keep
    public class Rgeo {
        public String country;
        public long adcode;
        public String province;
        public String city;
        public String district;
    }
}
