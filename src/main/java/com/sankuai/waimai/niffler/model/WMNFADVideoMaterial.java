package com.sankuai.waimai.niffler.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * A rewarded video ad: the video to play and after how many seconds it may be closed (-1: no close
 * countdown).
 */
@Keep
public class WMNFADVideoMaterial implements Serializable {
    public String videoUrl;
    public int closeTime = -1;
}
