/*
 * Holds search-suggestion results: the suggested POIs, read from the JSON key sug_infos, plus the
 * coordinate system of their points. It is Parcelable, writing the list and then the coordinate
 * type, and its Parcel constructor reads the same two values in that order.
 */
package com.meituan.sankuai.map.unity.lib.models.poi;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 搜索 sug 建议
 */

@Keep
public class SuggestResult implements Parcelable{

	public static final Creator<SuggestResult> CREATOR = new Creator<SuggestResult>() {
		@Override
		public SuggestResult createFromParcel(Parcel in) {
			return new SuggestResult(in);
		}

		@Override
		public SuggestResult[] newArray(int size) {
			return new SuggestResult[size];
		}
	};
	/**
	 * 返回的坐标系（"gcj02"、"gcj02ll","bd09ll"、"bd09","wgs84ll"、"wgs84"）
	 */
	private String ret_coordtype;
	/**
	 * 建议poi
	 */
	@SerializedName(value = "sug_infos")
	private List<POI> sugInfos;

	public SuggestResult() {
	}

	/**
	 * This must mirror writeToParcel, with the list first and then the string; a null list
	 * round-trips as null.
	 */
	protected SuggestResult(Parcel in) {
		sugInfos = in.createTypedArrayList(POI.CREATOR);
		ret_coordtype = in.readString();
	}

	public List<POI> getSugInfos() {
		return sugInfos;
	}

	public void setSugInfos(List<POI> sugInfos) {
		this.sugInfos = sugInfos;
	}

	@Override
	public String toString() {
		return "PoiResult{" +
			"tips=" + sugInfos +
			", ret_coordtype=" + ret_coordtype +
			'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(sugInfos);
		dest.writeString(ret_coordtype);
	}
}
