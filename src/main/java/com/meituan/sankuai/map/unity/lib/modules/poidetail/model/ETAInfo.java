/*
 * Travel estimate model with a distance, a duration treated as seconds, and optional transit legs.
 * initDuration turns the first transit's duration (or the overall one) into hour and minute
 * strings, rounding to the nearest minute. The distance getters delegate formatting to
 * DistanceFormatter.
 */
package com.meituan.sankuai.map.unity.lib.modules.poidetail.model;

import android.support.annotation.Keep;

import com.meituan.sankuai.map.unity.lib.base.BaseModel;
import com.meituan.sankuai.map.unity.lib.utils.DistanceFormatter;

import java.util.List;

@Keep
public class ETAInfo extends BaseModel {
    public int distance;

    public int duration;

    public String etaInfo;

    public String durationH;

    public String durationM;

    public String roadInfo;

    public List<TransitInfo2> transits;


    public boolean roadInfoFlag = false;


    public boolean drivingFlag = false;

    public class TransitInfo2 extends BaseModel{
        public int duration;
        public int distance;
    }

    public String getDistanceString() {
        return DistanceFormatter.formatDistance(distance);
    }

    public String getDistanceKmString(){
        return DistanceFormatter.formatDistanceKm(distance);
    }

    public void initDuration() {
        int durationH;
        int durationM;
        int ETADuration = (int) duration;

        // When transit legs exist, the first leg's duration replaces the overall duration.
        if (transits != null && transits.size() > 0) {
            ETADuration = (int) transits.get(0).duration;
        }

        // Under an hour, only durationM is written and durationH keeps any earlier value. Below 30
        // s the minute count is forced to 1; otherwise it is rounded to the nearest minute. For
        // example, 89 s gives 1 and 90 s gives 2.
        if (ETADuration < 3600) {
            if (ETADuration < 30) {
                durationM = 1;
                this.durationM = "" + durationM;
            } else {
                if (ETADuration % 60 < 30) {
                    durationM = ETADuration / 60;
                    this.durationM = "" + durationM;
                } else {
                    durationM = ETADuration / 60 + 1;
                    this.durationM = "" + durationM;
                }
            }
        } else {
            // Example: 3,725 s gives durationH "1" and a 125 s remainder, which rounds to
            // durationM "2". A remainder under 30 s writes no minutes, so 3,610 s sets only
            // durationH "1".
            durationH = ETADuration / 3600;
            this.durationH = "" + durationH;
            ETADuration = ETADuration % 3600;
            if (ETADuration < 30) {
            } else {
                if (ETADuration % 60 < 30) {
                    durationM = ETADuration / 60;
                    this.durationM = "" + durationM;
                } else {
                    durationM = ETADuration / 60 + 1;
                    this.durationM = "" + durationM;
                }
            }
        }

    }
}
