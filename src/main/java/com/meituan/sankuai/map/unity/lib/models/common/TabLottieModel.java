/*
 * Carries one JSON object per travel mode, which Gson reads from the keys "0" to "4", and passes
 * them between Android components as plain strings. convert() must run before the object is
 * parceled, because writeToParcel writes only the string fields. A copy rebuilt from a Parcel
 * therefore has its string fields set and its JsonObject fields null.
 */
package com.meituan.sankuai.map.unity.lib.models.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.meituan.sankuai.map.unity.lib.base.BaseModel;

public class TabLottieModel extends BaseModel implements Parcelable {
    @SerializedName("0")
    public JsonObject taxi;
    @SerializedName("1")
    public JsonObject driving;
    @SerializedName("2")
    public JsonObject transit;
    @SerializedName("3")
    public JsonObject riding;
    @SerializedName("4")
    public JsonObject walking;

    public String taxiStr;
    public String drivingStr;
    public String transitStr;
    public String ridingStr;
    public String walkingStr;


    /**
     * Reads the five strings in the same order writeToParcel writes them; changing one order
     * without the other would swap the modes.
     */
    public TabLottieModel(Parcel source){
        taxiStr = source.readString();
        drivingStr = source.readString();
        transitStr = source.readString();
        ridingStr = source.readString();
        walkingStr = source.readString();
    }

    /**
     * A null JsonObject leaves its string field as it was, so convert never clears a string set
     * earlier.
     */
    public void convert(){
        if(taxi!= null){
            taxiStr = taxi.toString();
        }
        if(driving!= null){
            drivingStr = driving.toString();
        }
        if(transit!= null){
            transitStr = transit.toString();
        }
        if(riding!= null){
            ridingStr = riding.toString();
        }
        if(walking!= null){
            walkingStr = walking.toString();
        }
    }
    
    public static final Creator<TabLottieModel> CREATOR = new Creator<TabLottieModel>() {
        @Override
        public TabLottieModel createFromParcel(Parcel source) {
            return new TabLottieModel(source);
        }

        @Override
        public TabLottieModel[] newArray(int size) {
            return new TabLottieModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(taxiStr);
        dest.writeString(drivingStr);
        dest.writeString(transitStr);
        dest.writeString(ridingStr);
        dest.writeString(walkingStr);
    }
}
