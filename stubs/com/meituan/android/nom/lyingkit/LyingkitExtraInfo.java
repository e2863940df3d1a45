// Stand-in for the lying-kit SDK's LyingkitExtraInfo (outside code): the statistics extra of a module,
// its module id and selected channel, parcelled in that order.
package com.meituan.android.nom.lyingkit;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public abstract class LyingkitExtraInfo implements Parcelable {
    protected final String moduleId;
    protected final String selectedChannel;

    public LyingkitExtraInfo(String moduleId, String selectedChannel) {
        this.moduleId = moduleId;
        this.selectedChannel = selectedChannel;
    }

    protected LyingkitExtraInfo(Parcel in) {
        moduleId = in.readString();
        selectedChannel = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(moduleId);
        dest.writeString(selectedChannel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public abstract HashMap<String, Object> getExtraMgeMap();
}
