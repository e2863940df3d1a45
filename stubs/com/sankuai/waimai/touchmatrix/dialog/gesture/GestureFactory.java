// Stand-in for the touch-matrix SDK's gesture factory: makes the gesture for a dialog's title view.
package com.sankuai.waimai.touchmatrix.dialog.gesture;

import android.view.View;

import com.sankuai.waimai.touchmatrix.dialog.DialogHost;

public interface GestureFactory {
    GestureHandler createGesture(View titleView, DialogHost host);
}
