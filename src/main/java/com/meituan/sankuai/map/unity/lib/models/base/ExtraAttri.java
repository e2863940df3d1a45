/*
 * Parcelable holder of extra POI attributes, which Gson fills from snake_case JSON keys through
 * @SerializedName. All four values are strings, the score and the review count included. The
 * parcel constructor reads them in exactly the order writeToParcel writes them, so the two must
 * change together.
 */
package com.meituan.sankuai.map.unity.lib.models.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * POI附加属性信息
 */
public class ExtraAttri implements Parcelable {
    @SerializedName("mt_cityid")
    private String mtCityId;                //poi所在城市id
    @SerializedName("subway_line")
    private String subwayLine;              //poi所在的地铁线路
    @SerializedName("star_score")
    private String starScore;               //POI评分对应星级
    @SerializedName("review_count")
    private String reviewCount;             //POI的评论条数

    /**
     * No-argument constructor leaving every field null until setters or deserialization fill them.
     */
    public ExtraAttri() {

    }

    /**
     * The read order must match writeToParcel: city id, subway line, star score, review count; any
     * mismatch shifts values into the wrong fields.
     */
    protected ExtraAttri(Parcel in) {
        mtCityId = in.readString();
        subwayLine = in.readString();
        starScore = in.readString();
        reviewCount = in.readString();
    }

    public String getMtCityId() {
        return mtCityId;
    }

    public void setMtCityId(String mtCityId) {
        this.mtCityId = mtCityId;
    }


    public String getSubwayLine() {
        return subwayLine;
    }

    public String getStarScore() {
        return starScore;
    }

    public void setStarScore(String starScore) {
        this.starScore = starScore;
    }

    public String getReviewCount() {
        return reviewCount;
    }

    public void setReviewCount(String reviewCount) {
        this.reviewCount = reviewCount;
    }


    /**
     * Debug form listing all four fields with quotes; null values print as null.
     */
    @Override
    public String toString() {
        return "ExtraAttri{" +
                "mtCityId='" + mtCityId + '\'' +
                ", subwayLine='" + subwayLine + '\'' +
                ", starScore='" + starScore + '\'' +
                ", reviewCount='" + reviewCount + '\'' +
                '}';
    }

    /**
     * Returns 0 because only strings are written, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is not used; null strings survive the round trip because Parcel writes and reads them
     * back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mtCityId);
        dest.writeString(subwayLine);
        dest.writeString(starScore);
        dest.writeString(reviewCount);
    }

    /**
     * Rebuilds instances through the protected parcel constructor, as the Parcelable contract
     * requires.
     */
    public static final Creator<ExtraAttri> CREATOR = new Creator<ExtraAttri>() {
        @Override
        public ExtraAttri createFromParcel(Parcel in) {
            return new ExtraAttri(in);
        }

        @Override
        public ExtraAttri[] newArray(int size) {
            return new ExtraAttri[size];
        }
    };

}
