package com.sankuai.waimai.irmo.vapcore;

import android.graphics.SurfaceTexture;
import android.support.v4.util.Pair;

/**
 * What the player needs from the view it draws into.
 */
public interface IAnimView {

    void prepareTextureView();

    SurfaceTexture getSurfaceTexture();

    Pair<Integer, Integer> getRealSize();
}
