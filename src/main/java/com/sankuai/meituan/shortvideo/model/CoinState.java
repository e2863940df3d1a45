package com.sankuai.meituan.shortvideo.model;

import android.view.View;

/**
 * The withdraw entry shown on the coin view: its image and what a tap on it does.
 */
public class CoinState {
    private final String imageUrl;
    private final View.OnClickListener onClickListener;

    public CoinState(String imageUrl, View.OnClickListener onClickListener) {
        this.imageUrl = imageUrl;
        this.onClickListener = onClickListener;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }
}
