/*
 * Holds one cached tab request as two strings, a request key and the raw response text, and can be
 * passed through a Parcel. MapTabView compares requestUrl with the query string it builds for the
 * current city, page type and group test, and parses response as a TabListModel only when the two
 * match.
 */
package com.meituan.sankuai.map.unity.lib.modules.travelmodel.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class TabsRequestCacheModel implements Parcelable {
    private String requestUrl;
    private String response;

    public TabsRequestCacheModel() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them; changing either order would
     * swap the two values.
     */
    protected TabsRequestCacheModel(Parcel in) {
        this.requestUrl = in.readString();
        this.response = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.requestUrl);
        dest.writeString(this.response);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TabsRequestCacheModel> CREATOR = new Creator<TabsRequestCacheModel>() {
        @Override
        public TabsRequestCacheModel createFromParcel(Parcel source) {
            return new TabsRequestCacheModel(source);
        }

        @Override
        public TabsRequestCacheModel[] newArray(int size) {
            return new TabsRequestCacheModel[size];
        }
    };

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    @Override
    public String toString() {
        return "TabsRequestCacheModel{" +
                "requestUrl='" + requestUrl + '\'' +
                ", response='" + response + '\'' +
                '}';
    }
}
