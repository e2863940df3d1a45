package com.sankuai.waimai.irmo.vapcore.util;

import android.support.v4.util.Pair;
import android.widget.FrameLayout;

/**
 * How the video is fitted into the view: the layout params for the texture view, and the size the
 * video is shown at.
 */
public interface IScaleType {

    FrameLayout.LayoutParams getLayoutParams(int layoutWidth, int layoutHeight, int videoWidth, int videoHeight,
            FrameLayout.LayoutParams layoutParams);

    Pair<Integer, Integer> getRealSize();
}
