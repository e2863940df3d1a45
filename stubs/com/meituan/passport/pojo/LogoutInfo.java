// Stand-in for the sign-in SDK's LogoutInfo: why the server ended a session (code and source).
package com.meituan.passport.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class LogoutInfo implements Parcelable {
    public int code;
    public String source;

    public LogoutInfo(int code, String source) {
        this.code = code;
        this.source = source;
    }

    protected LogoutInfo(Parcel in) {
        code = in.readInt();
        source = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(source);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LogoutInfo> CREATOR = new Creator<LogoutInfo>() {
        @Override
        public LogoutInfo createFromParcel(Parcel in) {
            return new LogoutInfo(in);
        }

        @Override
        public LogoutInfo[] newArray(int size) {
            return new LogoutInfo[size];
        }
    };
}
