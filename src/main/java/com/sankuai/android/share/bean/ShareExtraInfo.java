/*
 * Holds the statistics info for a share, built from a module id and the selected channel and
 * passed around as a Parcelable; all storage and parceling is handled by LyingkitExtraInfo.
 */
package com.sankuai.android.share.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.meituan.android.nom.lyingkit.LyingkitExtraInfo;

import java.util.HashMap;

/**
 * 分享功能的统计信息
 */
public final class ShareExtraInfo extends LyingkitExtraInfo {

    /**
     * Lets Android rebuild instances from a Parcel by routing each one to the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<ShareExtraInfo> CREATOR = new Parcelable.Creator<ShareExtraInfo>() {
        @Override
        public ShareExtraInfo createFromParcel(Parcel in) {
            return new ShareExtraInfo(in);
        }

        @Override
        public ShareExtraInfo[] newArray(int size) {
            return new ShareExtraInfo[size];
        }
    };

    public ShareExtraInfo(@NonNull String shareModuleId, @NonNull String shareSelectedChannel) {
        super(shareModuleId, shareSelectedChannel);
    }

    protected ShareExtraInfo(Parcel in) {
        super(in);
    }

    /**
     * Writes only what the parent writes, so this stays in step with the Parcel constructor, which
     * reads through super.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public HashMap<String, Object> getExtraMgeMap() {
        HashMap<String, Object> emptyMap = new HashMap<>();
        return null;
    }
}
